package org.nordator.gui.browser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Answers the next dialog that shows, from a watcher thread, as a user would. */
final class DialogAnswer {

    private DialogAnswer() {
    }

    /** Runs the answer on the next showing dialog; the future gets the dialog's title. */
    static CompletableFuture<String> next(Consumer<JDialog> answer) {
        CompletableFuture<String> title = new CompletableFuture<>();
        Thread watcher = new Thread(() -> {
            for (int i = 0; i < 400 && !title.isDone(); i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog dialog && dialog.isShowing()) {
                        SwingUtilities.invokeLater(() -> answer.accept(dialog));
                        title.complete(dialog.getTitle());
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        return title;
    }

    /** Gives the option pane of the dialog the input and the chosen option. */
    static Consumer<JDialog> choose(Object input, int option) {
        return dialog -> {
            JOptionPane pane = find(dialog, JOptionPane.class);
            if (input != null) {
                pane.setInputValue(input);
            }
            pane.setValue(option);
        };
    }

    static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

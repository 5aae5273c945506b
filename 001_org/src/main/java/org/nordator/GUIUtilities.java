package org.nordator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntSupplier;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.nordator.localization.Bundles;
import org.nordator.log.Log;
import org.nordator.swing.ModernTabbedPane;
import org.torvavex.swing.GUIUtils;
import org.torvavex.util.MiscUtils;

/**
 * Dialog helpers on JOptionPane, parented to the main frame when there is one, and shown on the
 * event thread whichever thread asks.
 */
public final class GUIUtilities {

    private GUIUtilities() {
    }

    /** The program's frame: the first showing JFrame, null when none shows. */
    public static Frame getParentFrame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame && frame.isShowing()) {
                return frame;
            }
        }
        return null;
    }

    /** The icon org/nordator/icons/NAME.png; null when there is no such image. */
    public static ImageIcon loadIcon(String name) {
        var url = GUIUtilities.class.getResource("/org/nordator/icons/" + name + ".png");
        return url != null ? new ImageIcon(url) : null;
    }

    /**
     * Logs the error and shows its message. The source class goes to the log only; the context
     * (such as the host of a failed connection) is not used.
     */
    public static void displayExceptionErrorDialog(String message, Throwable e, Class<?> source, Object... context) {
        Log.error(source.getSimpleName() + ": " + message, e);
        show(() -> {
            JOptionPane.showMessageDialog(getParentFrame(), message, Bundles.getCommon("error"), JOptionPane.ERROR_MESSAGE);
            return 0;
        });
    }

    public static void displayWarningMessage(String message) {
        show(() -> {
            JOptionPane.showMessageDialog(getParentFrame(), message, Bundles.getCommon("warning"), JOptionPane.WARNING_MESSAGE);
            return 0;
        });
    }

    /** @return JOptionPane.YES_OPTION or NO_OPTION (or CLOSED_OPTION) */
    public static int displayWarningYesNoMessage(String message) {
        return show(() -> JOptionPane.showConfirmDialog(getParentFrame(), message, Bundles.getCommon("warning"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE));
    }

    /** Asks yes or no on the message, with the component (e.g. a check box) below it. */
    public static int displayConfirmDialog(String message, Component component) {
        return show(() -> JOptionPane.showConfirmDialog(getParentFrame(), new Object[]{message, component},
                Bundles.getCommon("confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE));
    }

    /**
     * The title made unique among the tabs of the open windows' tabbed panes: a title already
     * taken gets " (2)", " (3)"... Blank titles come back as they are.
     */
    public static String getUniqueTitle(String title) {
        if (MiscUtils.isNull(title)) {
            return title;
        }
        Set<String> titles = new HashSet<>();
        for (Window window : Window.getWindows()) {
            collectTabTitles(window, titles);
        }
        String result = title;
        for (int i = 2; titles.contains(result); i++) {
            result = title + " (" + i + ")";
        }
        return result;
    }

    private static void collectTabTitles(Container container, Set<String> titles) {
        if (container instanceof ModernTabbedPane pane) {
            for (int i = 0; i < pane.getTabCount(); i++) {
                titles.add(pane.getTitleAt(i));
            }
        }
        for (Component child : container.getComponents()) {
            if (child instanceof Container childContainer) {
                collectTabTitles(childContainer, titles);
            }
        }
    }

    private static int show(IntSupplier dialog) {
        int[] result = new int[1];
        GUIUtils.invokeAndWait(() -> result[0] = dialog.getAsInt());
        return result[0];
    }

}

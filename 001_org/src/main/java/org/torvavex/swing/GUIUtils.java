package org.torvavex.swing;

import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.nordator.log.Log;

/**
 * Event-thread helpers.
 */
public final class GUIUtils {

    private GUIUtils() {
    }

    /** Runs the task on the event thread and waits for it; on the event thread it runs at once. */
    public static void invokeAndWait(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Log.error(e.getCause().getMessage(), e.getCause());
        }
    }

    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    public static boolean isDoubleClick(MouseEvent e) {
        return e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e);
    }

}

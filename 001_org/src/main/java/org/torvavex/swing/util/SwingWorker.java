package org.torvavex.swing.util;

import javax.swing.SwingUtilities;

import org.nordator.log.Log;

/**
 * Runs construct() on its own named thread, then finished() on the event thread.
 */
public abstract class SwingWorker {

    private final String name;
    private Thread thread;

    protected SwingWorker(String name) {
        this.name = name;
    }

    /** The work, off the event thread. */
    public abstract Object construct();

    /** Called on the event thread once construct() has returned or failed. */
    public void finished() {
    }

    public void start() {
        thread = new Thread(() -> {
            try {
                construct();
            } catch (RuntimeException e) {
                Log.error(name + ": " + e.getMessage(), e);
            } finally {
                SwingUtilities.invokeLater(this::finished);
            }
        }, name);
        thread.start();
    }

    public void interrupt() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Starts a worker named so that runs the task. */
    public static SwingWorker run(String name, Runnable task) {
        SwingWorker worker = new SwingWorker(name) {
            @Override
            public Object construct() {
                task.run();
                return null;
            }
        };
        worker.start();
        return worker;
    }

}

package org.torvavex.swing.util;

import org.nordator.log.Log;

/**
 * Runs construct() on its own named thread.
 */
public abstract class SwingWorker {

    private final String name;

    protected SwingWorker(String name) {
        this.name = name;
    }

    /** The work, off the event thread. */
    public abstract Object construct();

    public void start() {
        new Thread(() -> {
            try {
                construct();
            } catch (RuntimeException e) {
                Log.error(name + ": " + e.getMessage(), e);
            }
        }, name).start();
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

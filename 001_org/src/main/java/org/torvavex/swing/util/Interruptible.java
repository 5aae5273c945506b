package org.torvavex.swing.util;

/**
 * Work that can be asked to stop, and tells whether it has stopped.
 */
public interface Interruptible {

    void interrupt();

    boolean interrupted();

}

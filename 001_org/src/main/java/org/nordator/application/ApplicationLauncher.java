package org.nordator.application;

import javax.swing.SwingUtilities;

import org.nordator.gui.MainFrame;

/**
 * Creates and shows the main frame.
 */
public final class ApplicationLauncher {

    /**
     * Builds the main frame on the event thread and shows it.
     */
    public void startup() {
        SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
    }

}

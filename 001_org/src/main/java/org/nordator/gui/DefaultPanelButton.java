package org.nordator.gui;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A dialog button that reports its action command to the given listener.
 */
public class DefaultPanelButton extends JButton {

    public DefaultPanelButton(ActionListener listener, String text, String actionCommand) {
        super(text);
        setActionCommand(actionCommand);
        addActionListener(listener);
    }

}

package org.nordator.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.nordator.GUIUtilities;

/**
 * The program's dialog, owned by the main frame when there is one. Dialogs build themselves with
 * the hooks below, called from their own constructors, then show with display().
 */
public class BaseDialog extends JDialog {

    public BaseDialog(String title, boolean modal) {
        this(title, modal, true);
    }

    public BaseDialog(String title, boolean modal, boolean resizable) {
        super(GUIUtilities.getParentFrame(), title, modal);
        setResizable(resizable);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Hook: creates the components. Empty here. */
    protected void initComponents() {
    }

    /** Hook: lays the components out. Empty here. */
    protected void arrangeComponents() {
    }

    /** Hook: wires listeners and first values once laid out. Empty here. */
    protected void postInitActions() {
    }

    /** Makes the panel the dialog's content, with an empty border of the given width around it. */
    public void setup(JPanel panel, int border) {
        panel.setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
        setContentPane(panel);
    }

    /** Shows the component as the dialog's content. */
    public void addDisplayComponent(Component component) {
        getContentPane().add(component, BorderLayout.CENTER);
    }

    /** Sizes the dialog to its content, centres it on its owner and shows it. */
    public void display() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** Closes the dialog. */
    public void finished() {
        dispose();
    }

}

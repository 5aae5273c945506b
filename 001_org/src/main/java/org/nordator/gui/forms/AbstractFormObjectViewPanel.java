package org.nordator.gui.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.print.Printable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.nordator.localization.Bundles;

/**
 * Base of the screens that show one database object: an edit button above the content panel.
 */
public abstract class AbstractFormObjectViewPanel extends JPanel {

    /** Subclasses add what editing does; read-only forms hide it. */
    protected final JButton editButton;

    private final JPanel contentPanel = new JPanel(new BorderLayout());

    protected AbstractFormObjectViewPanel() {
        super(new BorderLayout());
        editButton = new JButton(Bundles.getCommon("edit"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(editButton);
        add(buttonPanel, BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
    }

    protected void setContentPanel(JComponent content) {
        contentPanel.removeAll();
        contentPanel.add(content, BorderLayout.CENTER);
        contentPanel.revalidate();
    }

    /** The text of the key under the screen's own class name. */
    protected String bundleString(String key) {
        return Bundles.get(getClass(), key);
    }

    /** The name the screen's layout is known by. */
    public abstract String getLayoutName();

    /** What printing the screen prints; null when it offers nothing. */
    public abstract Printable getPrintable();

}

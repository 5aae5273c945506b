/*
 * Cut, copy and paste popup for a text component. The constructor calls initializeComponents,
 * initializeListeners and initializeLayout in that order, so a subclass can override each step to
 * create, wire and add extra items.
 */
package org.nordator.swing.popup;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.nordator.localization.Bundles;
import org.torvavex.swing.menu.MenuItemFactory;

public class DefaultTextPopup extends JPopupMenu {

    /**
     * Shared with subclasses, which cast it to richer types.
     */
    protected final JTextComponent textComponent;

    private JMenuItem cut;
    private JMenuItem copy;
    private JMenuItem paste;

    public DefaultTextPopup(JTextComponent textComponent) {
        this.textComponent = textComponent;
        initializeComponents();
        initializeListeners();
        initializeLayout();
    }

    protected void initializeComponents() {
        this.cut = MenuItemFactory.createMenuItem(Bundles.get("common.cut"));
        this.copy = MenuItemFactory.createMenuItem(Bundles.get("common.copy"));
        this.paste = MenuItemFactory.createMenuItem(Bundles.get("common.paste"));
    }

    protected void initializeListeners() {
        // Each item delegates to the text component's own clipboard method.
        cut.addActionListener(e -> textComponent.cut());
        copy.addActionListener(e -> textComponent.copy());
        paste.addActionListener(e -> textComponent.paste());
    }

    protected void initializeLayout() {
        add(cut);
        add(copy);
        add(paste);
    }
}

/*
 * Extends the text popup for an RSyntaxTextArea with a reformat item and a line-wrap checkbox,
 * adding to each of the parent's three construction steps after the parent's part. Reformat works
 * only when the component is also a TextEditor, and the checkbox sets line wrap from its own
 * state.
 */
package org.nordator.swing.popup;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.nordator.gui.text.TextEditor;
import org.nordator.localization.Bundles;
import org.torvavex.swing.menu.MenuItemFactory;

public class SyntaxTextPopup extends DefaultTextPopup {

    private JMenuItem reformat;
    private JCheckBoxMenuItem wrapLines;

    public SyntaxTextPopup(RSyntaxTextArea textComponent) {
        super(textComponent);
    }

    @Override
    protected void initializeComponents() {
        // Runs from the parent constructor before this class's field initializers; the two fields
        // have no initializers, so the items assigned here persist.
        super.initializeComponents();
        this.reformat = MenuItemFactory.createMenuItem(Bundles.get("common.reformat"));
        this.wrapLines = MenuItemFactory.createCheckBoxMenuItem(Bundles.get("common.wrapLines"));
    }

    @Override
    protected void initializeListeners() {
        super.initializeListeners();
        reformat.addActionListener(e -> reformatText());
        wrapLines.addActionListener(e -> toggleTextWrapping());
    }

    @Override
    protected void initializeLayout() {
        super.initializeLayout();
        // Separators place reformat and wrap lines in groups of their own below cut, copy and
        // paste.
        addSeparator();
        add(reformat);
        addSeparator();
        add(wrapLines);
    }

    private void toggleTextWrapping() {
        // The checkbox has already toggled when the action fires, so the area follows the box's
        // new state.
        if (textComponent instanceof RSyntaxTextArea) {
            ((RSyntaxTextArea) textComponent).setLineWrap(wrapLines.getState());
        }
    }

    private void reformatText() {
        // On a plain RSyntaxTextArea, reformat does nothing.
        if (textComponent instanceof TextEditor) {
            ((TextEditor) textComponent).formatText();
        }
    }
}

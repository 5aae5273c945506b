/*
 * Lets the user rename a tab of a ModernTabbedPane in place by swapping its tab component for a
 * text field. applyFor registers mouse and change listeners on the pane, and a left double-click
 * on a tab calls startEditing, which saves the tab's component and title, installs the field and
 * selects its text. Enter or focus loss commits through stopEditing, Escape reverts through
 * cancelEditing, and a change event from the pane also commits. Both paths put the saved component
 * back and call releaseResources, which clears the shared editing state so that later events find
 * nothing to do.
 */
package org.nordator.swing.extension;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import org.nordator.GUIUtilities;
import org.nordator.gui.WidgetFactory;
import org.nordator.swing.ModernTabbedPane;
import org.nordator.swing.ModernTextField;
import org.torvavex.util.MiscUtils;

/**
 * One instance holds at most one edit at a time, and the fields below are shared between all the
 * listener callbacks.
 */
public final class EditableExtension implements Extension<ModernTabbedPane>, ChangeListener, MouseListener, FocusListener, KeyListener {

    private final ModernTextField editorComponent;
    /**
     * Tab content classes that may be renamed; while the set is empty, every tab qualifies.
     */
    private final Set<Class<?>> allowedClasses;

    /**
     * State of the edit in progress: the pane, the tab's original tab component and title (saved
     * so they can be restored), the editing flag, and the edited index, which is -1 when idle.
     */
    private ModernTabbedPane tabbedPane;
    private Component lastComponent;
    private String lastTitle;
    private boolean editing;
    private int tabIndex;

    public EditableExtension() {
        this.allowedClasses = new HashSet<>();
        this.editorComponent = WidgetFactory.createTextField("editorComponent");
        Document document = editorComponent.getDocument();
        if (document instanceof AbstractDocument) {
            AbstractDocument abstractDocument = (AbstractDocument) document;
            // Caps the title at 64 characters, whether it is typed or pasted.
            abstractDocument.setDocumentFilter(new DocumentLengthFilter(64));
        }
        // The field's own focus and key events drive commit and cancel.
        editorComponent.addFocusListener(this);
        editorComponent.addKeyListener(this);
    }

    public void addAllowedClass(Class<?> aClass) {
        allowedClasses.add(aClass);
    }

    /**
     * Starts an edit on a fresh instance bound to the given pane, after checking that the index
     * lies inside the pane's tab range; a null pane or bad index does nothing. The fresh instance
     * has no allowed classes, so any tab qualifies, and its field listeners still handle Enter,
     * Escape and focus loss.
     */
    public static void startEditing(ModernTabbedPane tabbedPane, int tabIndex) {
        if ((tabbedPane == null) || (tabIndex < 0) || (tabIndex >= tabbedPane.getTabCount())) {
            return;
        }
        EditableExtension instance = new EditableExtension();
        instance.tabbedPane = tabbedPane;
        instance.tabIndex = tabIndex;
        instance.startEditing();
    }

    private void startEditing() {
        // The test uses the tab's content component from getComponentAt, not its header component;
        // a tab whose content matches none of the classes is left alone and editing stays false.
        if (!allowedClasses.isEmpty()) {
            Component component = tabbedPane.getComponentAt(tabIndex);
            if (allowedClasses.stream().noneMatch(c -> c.isInstance(component))) {
                return;
            }
        }
        // Saved before the field replaces it, so that both exit paths can put it back.
        this.lastComponent = tabbedPane.getTabComponentAt(tabIndex);
        this.lastTitle = tabbedPane.getTitleAt(tabIndex);
        this.editing = true;

        tabbedPane.setTabComponentAt(tabIndex, editorComponent);
        // Focus is requested before the text is set; the field's focusLost later commits the edit.
        editorComponent.requestFocusInWindow();
        editorComponent.setText(lastTitle);
        editorComponent.selectAll();
    }

    private void stopEditing() {
        if (!editing) {
            return;
        }
        // Text equal to the old title after MiscUtils.trim counts as a cancel, so the pane is not
        // retitled.
        String value = MiscUtils.trim(editorComponent.getText());
        if (Objects.equals(value, lastTitle)) {
            cancelEditing();
            return;
        }
        // The new title goes through GUIUtilities.getUniqueTitle; when MiscUtils.isNull accepts
        // its result, the edit is cancelled and the old title kept.
        String title = GUIUtilities.getUniqueTitle(value);
        if (MiscUtils.isNull(title)) {
            this.cancelEditing();
            return;
        }
        // The saved component is restored before the title is set, and the tooltip gets the same
        // text.
        tabbedPane.setTabComponentAt(tabIndex, lastComponent);
        tabbedPane.setToolTipTextAt(tabIndex, title);
        tabbedPane.setTitleAt(tabIndex, title);
        releaseResources();
    }

    private void cancelEditing() {
        if (!editing) {
            return;
        }
        // The title is never changed while editing, so restoring the component alone reverts the
        // tab.
        tabbedPane.setTabComponentAt(tabIndex, lastComponent);
        releaseResources();
    }

    /**
     * Clearing editing makes any later stopEditing or cancelEditing call return at once, for
     * example a focusLost that arrives after Enter has already committed.
     */
    private void releaseResources() {
        this.lastComponent = null;
        this.lastTitle = null;
        this.editing = false;
        this.tabIndex = -1;
    }

    @Override
    public void applyFor(ModernTabbedPane tabbedPane) {
        // Keeps this pane for the mouse handler, so one instance serves one pane.
        this.tabbedPane = tabbedPane;
        tabbedPane.addMouseListener(this);
        tabbedPane.addChangeListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        stopEditing();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A double-click while a title is being edited leaves that edit alone.
        if (!editing && e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1) {
            // tabIndex is overwritten only here and only while idle; the range check keeps
            // startEditing from touching a tab that does not exist.
            tabIndex = tabbedPane.tabIndexForPosition(e.getX(), e.getY());
            if ((tabIndex > -1) && (tabIndex < tabbedPane.getTabCount())) {
                startEditing();
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        stopEditing();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        final int keyCode = e.getKeyCode();
        // Both keys are handled on release.
        if (keyCode == KeyEvent.VK_ENTER) {
            stopEditing();
        }
        if (keyCode == KeyEvent.VK_ESCAPE) {
            cancelEditing();
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Limits the document to maxLength characters, truncating inserted text instead of rejecting
     * the whole insert.
     */
    private static class DocumentLengthFilter extends DocumentFilter {

        private final int maxLength;

        DocumentLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        String substring(String value, int limit) {
            // A limit at or below zero yields an empty string.
            return value.length() > limit ? value.substring(0, Math.max(0, limit)) : value;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            if (string == null) {
                return;
            }
            // With maxLength 64 and 60 characters present, inserting ten keeps the first four; a
            // full document beeps and inserts nothing.
            int limit = maxLength - fb.getDocument().getLength();
            if (limit < 1) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            string = substring(string, limit);
            fb.insertString(offset, string, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            // Null text is passed through, so a plain removal of the span still happens.
            if (text == null) {
                fb.replace(offset, length, null, attrs);
                return;
            }
            // The replaced span frees room: with 64 characters present, replacing a 5-character
            // selection by 8 characters keeps the first 5. A negative limit inserts empty text but
            // still removes the span.
            int limit = maxLength - fb.getDocument().getLength() + length;
            fb.replace(offset, length, substring(text, limit), attrs);
        }
    }
}

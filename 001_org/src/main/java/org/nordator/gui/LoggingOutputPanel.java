/*
 * Shows a growing, read-only styled log in a scrolling text pane. Each public append method hands
 * its message and one of three attribute sets to the private append. That method adds the text and
 * a newline at the document's end, then moves the caret there. clear empties the pane.
 */
package org.nordator.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A read-only log of a running task: plain messages, actions (such as queries) in a fixed-width
 * font and errors in red, one entry a line. Call it on the event thread.
 */
public class LoggingOutputPanel extends JPanel {

    private final JTextPane textPane = new JTextPane();
    /**
     * Left empty, so plain entries take the pane's default font and colour.
     */
    private final SimpleAttributeSet plain = new SimpleAttributeSet();
    private final SimpleAttributeSet action = new SimpleAttributeSet();
    private final SimpleAttributeSet error = new SimpleAttributeSet();

    public LoggingOutputPanel() {
        super(new BorderLayout());
        textPane.setEditable(false);
        StyleConstants.setFontFamily(action, "Monospaced");
        StyleConstants.setForeground(action, new Color(0, 0, 160));
        StyleConstants.setForeground(error, Color.RED);
        add(new JScrollPane(textPane), BorderLayout.CENTER);
    }

    public void append(String message) {
        append(message, plain);
    }

    public void appendActionFixedWidth(String message) {
        append(message, action);
    }

    public void appendError(String message) {
        append(message, error);
    }

    public void clear() {
        textPane.setText("");
    }

    private void append(String message, SimpleAttributeSet style) {
        StyledDocument document = textPane.getStyledDocument();
        try {
            // Inserting at the current length always appends after the last entry.
            document.insertString(document.getLength(), message + "\n", style);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        // Putting the caret at the new end keeps the view on the latest entry.
        textPane.setCaretPosition(document.getLength());
    }

}

package org.nordator.gui.text;

import java.awt.event.InputEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeListener;

import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Scroll pane with line numbers for a SQL text area. Its font model holds the area's font size
 * (Ctrl + mouse wheel changes it); panes sharing one model keep the same size.
 */
public class TextAreaScrollPane extends RTextScrollPane {

    private final SQLTextArea textArea;
    private final ChangeListener fontListener = e -> applyFontSize();
    private BoundedRangeModel fontModel;

    public TextAreaScrollPane(SQLTextArea textArea) {
        super(textArea);
        this.textArea = textArea;
        setFontModel(new DefaultBoundedRangeModel(textArea.getFont().getSize(), 0, 6, 48));
        textArea.addMouseWheelListener(e -> {
            if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
                fontModel.setValue(fontModel.getValue() - e.getWheelRotation());
                e.consume();
            }
        });
    }

    public BoundedRangeModel getFontModel() {
        return fontModel;
    }

    public void setFontModel(BoundedRangeModel fontModel) {
        if (this.fontModel != null) {
            this.fontModel.removeChangeListener(fontListener);
        }
        this.fontModel = fontModel;
        fontModel.addChangeListener(fontListener);
        applyFontSize();
    }

    private void applyFontSize() {
        textArea.setFont(textArea.getFont().deriveFont((float) fontModel.getValue()));
    }

}

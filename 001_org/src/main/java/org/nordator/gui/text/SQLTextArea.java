package org.nordator.gui.text;

import javax.swing.JPopupMenu;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.nordator.swing.popup.SyntaxTextPopup;

import com.github.vertical_blank.sqlformatter.SqlFormatter;

/**
 * Text area with SQL highlighting, whose right-click popup is SyntaxTextPopup.
 */
public class SQLTextArea extends RSyntaxTextArea implements TextEditor {

    public SQLTextArea() {
        setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_SQL);
        setCodeFoldingEnabled(false);
    }

    @Override
    protected JPopupMenu createPopupMenu() {
        return new SyntaxTextPopup(this);
    }

    /** Lays the SQL out anew; a read-only area keeps its text. */
    @Override
    public void formatText() {
        if (isEditable()) {
            setText(SqlFormatter.format(getText()));
        }
    }

}

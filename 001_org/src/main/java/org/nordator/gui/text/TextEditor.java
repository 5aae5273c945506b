package org.nordator.gui.text;

/**
 * A text component whose text can be reformatted.
 */
public interface TextEditor {

    void formatText();

}

package org.torvavex.swing;

import javax.swing.JTextField;

/**
 * A read-only text field for showing values; its text can still be selected and copied.
 */
public class DisabledField extends JTextField {

    public DisabledField() {
        setEditable(false);
    }

}

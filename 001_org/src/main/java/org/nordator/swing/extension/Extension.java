/*
 * Behaviour attached to a Swing component by applyFor, switchable by setEnabled.
 */
package org.nordator.swing.extension;

import javax.swing.JComponent;

interface Extension<T extends JComponent> {

    void applyFor(T component);

    void setEnabled(boolean enabled);
}

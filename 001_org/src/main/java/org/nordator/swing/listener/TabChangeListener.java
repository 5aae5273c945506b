/*
 * Callback receiving the index of a tab that changed.
 */
package org.nordator.swing.listener;

public interface TabChangeListener {

    void tabChanged(int tabIndex);
}

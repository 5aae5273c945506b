/*
 * Context menu for folder nodes in the connections tree: it keeps the inherited default items,
 * then adds a separator and rename and delete entries bound to treePanel.
 */
package org.nordator.gui.browser;

/**
 * Popup menu for folder nodes of the connections tree.
 */
public class BrowserTreeFolderPopupMenu extends BrowserTreeDefaultPopupMenu {
    
    public BrowserTreeFolderPopupMenu(ConnectionsTreePanel treePanel) {
        super(treePanel);
        this.addSeparator();
        this.add(this.createMenuItem(
                this.bundleString("RenameFolder"), "renameFolder", treePanel));
        // The delete entry dispatches the "deleteConnection" action command, not a folder-specific
        // one.
        this.add(this.createMenuItem(
                bundleString("DeleteFolder"), "deleteConnection", treePanel));
    }
    
}

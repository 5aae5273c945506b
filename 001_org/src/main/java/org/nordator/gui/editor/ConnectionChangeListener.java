/*
 * Callback receiving the database connection that has just become current.
 */
package org.nordator.gui.editor;

import org.nordator.database.connection.DatabaseConnection;

public interface ConnectionChangeListener {
	void connectionChanged(DatabaseConnection dc);
}

/*
 * Defines the contract for a panel that edits one database driver: it takes and returns the
 * driver, reacts to name edits and saves, reporting success as a boolean.
 */
package org.nordator.gui.drivers;

import org.nordator.database.mediators.DatabaseDriver;
import org.nordator.localization.Bundles;

public interface DriverPanel {
	final String TITLE = Bundles.getCommon("driver");
	final String FRAME_ICON = "icon_db_driver";

	boolean saveDrivers();

	void driverNameChanged();

	void setDriver(DatabaseDriver driver);

	DatabaseDriver getDriver();

}

package org.nordator.gui.resultset;

import org.torvavex.util.MiscUtils;

/**
 * A result column as the driver describes it: its column name, label and source table.
 */
public class ResultSetColumnHeader {

	private final String name;
	private final String label;
	private final String tableName;
	private boolean editable = true;

	public ResultSetColumnHeader(String name, String label, String tableName) {
		this.name = name;
		this.label = label;
		this.tableName = tableName;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	/** The source table the driver reports; null or empty for an expression. */
	public String getTableName() {
		return tableName;
	}

	/** The table column name, or the label when the driver gives no column name. */
	public String getNameForQuery() {
		return MiscUtils.notNull(name) ? name : label;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}

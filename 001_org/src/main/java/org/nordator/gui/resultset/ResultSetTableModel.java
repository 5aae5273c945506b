package org.nordator.gui.resultset;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.nordator.database.connection.DatabaseConnection;
import org.torvavex.util.MiscUtils;

/**
 * The rows of a result set as {@link RecordDataItem}s, with one {@link ResultSetColumnHeader} per
 * column. Cells are editable only once the model is table-backed, editable as a whole, and the
 * column's header is editable.
 */
public class ResultSetTableModel extends AbstractTableModel {

	/** Rows read when no limit is set. */
	private static final int DEFAULT_RECORD_LIMIT = 1000;

	private final DatabaseConnection databaseConnection;
	private final boolean holdMetaData;

	private final List<ResultSetColumnHeader> columnHeaders = new ArrayList<>();
	private final List<List<RecordDataItem>> rows = new ArrayList<>();

	private int recordLimit = DEFAULT_RECORD_LIMIT;
	private boolean sourceTableMetadata;
	private boolean tableBacked;
	private boolean cellsEditable;

	/**
	 * @param holdMetaData whether the headers keep the source tables the driver reports
	 */
	public ResultSetTableModel(boolean holdMetaData) {
		this(null, holdMetaData);
	}

	public ResultSetTableModel(DatabaseConnection databaseConnection, boolean holdMetaData) {
		this.databaseConnection = databaseConnection;
		this.holdMetaData = holdMetaData;
	}

	public DatabaseConnection getDatabaseConnection() {
		return databaseConnection;
	}

	/** A limit of zero or less reads every row. */
	public void setRecordLimit(int recordLimit) {
		this.recordLimit = recordLimit;
	}

	/** Replaces headers and rows with the result set's; the result set is not closed. */
	public void createTable(ResultSet resultSet) throws SQLException {
		columnHeaders.clear();
		rows.clear();
		sourceTableMetadata = false;

		ResultSetMetaData metaData = resultSet.getMetaData();
		int columnCount = metaData.getColumnCount();
		for (int i = 1; i <= columnCount; i++) {
			String tableName = holdMetaData ? MiscUtils.trimEnd(metaData.getTableName(i)) : null;
			sourceTableMetadata |= MiscUtils.notNull(tableName);
			columnHeaders.add(new ResultSetColumnHeader(
					MiscUtils.trimEnd(metaData.getColumnName(i)),
					MiscUtils.trimEnd(metaData.getColumnLabel(i)),
					tableName));
		}

		while ((recordLimit <= 0 || rows.size() < recordLimit) && resultSet.next()) {
			List<RecordDataItem> row = new ArrayList<>(columnCount);
			for (int i = 1; i <= columnCount; i++) {
				row.add(new RecordDataItem(resultSet.getObject(i)));
			}
			rows.add(row);
		}
		fireTableStructureChanged();
	}

	/** True when the driver reported a source table for at least one column. */
	public boolean hasSourceTableMetadata() {
		return sourceTableMetadata;
	}

	/** The one table every column comes from, or null when they differ or none is reported. */
	public String getSingleSourceTableName() {
		String tableName = null;
		for (ResultSetColumnHeader header : columnHeaders) {
			if (MiscUtils.isNull(header.getTableName())
					|| (tableName != null && !tableName.equals(header.getTableName()))) {
				return null;
			}
			tableName = header.getTableName();
		}
		return tableName;
	}

	/** Marks the rows as those of one database table, which edits are written back to. */
	public void setTableBacked(boolean tableBacked) {
		this.tableBacked = tableBacked;
	}

	public void setCellsEditable(boolean cellsEditable) {
		this.cellsEditable = cellsEditable;
	}

	/** Whether a column of this name (ignoring case) is in the result. */
	public boolean hasColumn(String columnName) {
		return columnIndex(columnName) > -1;
	}

	/** The index of the column of this name (ignoring case); -1 when it is not in the result. */
	public int columnIndex(String columnName) {
		for (int i = 0; i < columnHeaders.size(); i++) {
			if (MiscUtils.equalsIgnoreCase(columnName, columnHeaders.get(i).getNameForQuery())) {
				return i;
			}
		}
		return -1;
	}

	public List<ResultSetColumnHeader> getColumnHeaders() {
		return columnHeaders;
	}

	/** The headers in table column order; this model hides no column, so all of them. */
	public List<ResultSetColumnHeader> getVisibleColumnHeaders() {
		return columnHeaders;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnHeaders.size();
	}

	@Override
	public String getColumnName(int column) {
		return columnHeaders.get(column).getLabel();
	}

	@Override
	public Object getValueAt(int row, int column) {
		return rows.get(row).get(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return tableBacked && cellsEditable && columnHeaders.get(column).isEditable();
	}

	/** Keeps the new value in the cell's item; the read value stays for the write-back. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		rows.get(row).get(column).setNewValue(value);
		fireTableCellUpdated(row, column);
	}
}

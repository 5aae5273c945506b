package org.nordator.gui.editor;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.spi.DefaultStatementExecutor;
import org.nordator.database.objects.DatabaseColumn;
import org.nordator.database.objects.DatabaseTable;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.impl.AbstractDatabaseObject;
import org.nordator.database.objects.impl.ColumnConstraint;
import org.nordator.gui.browser.ConnectionsTreePanel;
import org.nordator.gui.resultset.ForeignKeyLookup;
import org.nordator.gui.resultset.RecordDataItem;
import org.nordator.gui.resultset.ResultSetColumnHeader;
import org.nordator.gui.resultset.ResultSetTable;
import org.nordator.gui.resultset.ResultSetTableModel;
import org.nordator.log.Log;
import org.nordator.sql.DerivedQuery;
import org.nordator.sql.SqlStatementResult;
import org.torvavex.util.MiscUtils;

/**
 * Adds foreign key drop-down lookups to a result table. For each foreign key of the bound table,
 * the child columns present in the result model are paired with their referenced columns by
 * position, and one lazy lookup is registered on every mapped column. The first time a lookup
 * needs data, the referenced table is read in full through a private statement executor, and the
 * values of each referenced column are collected in constraint order. That executor is shared by
 * every lookup of this provider, so loading is synchronized and its resources are released after
 * each load.
 */
public final class ForeignKeysProvider {

	private final DefaultStatementExecutor executor;

	private final DatabaseConnection dbConnection;
	private final ResultSetTableModel tableModel;
	private final ResultSetTable resultSetTable;

	public ForeignKeysProvider(
			DatabaseConnection dbConnection,
			ResultSetTable resultSetTable,
			ResultSetTableModel tableModel) {
		// The public constructor gives the provider its own executor, labelled with this
		// instance's hash code; the package-private constructor lets a caller supply one instead.
		this(dbConnection, resultSetTable, tableModel, new DefaultStatementExecutor(dbConnection, true));
		this.executor.markAsIndividualConnection("ForeignKeysProvider#" + hashCode());
	}

	ForeignKeysProvider(
			DatabaseConnection dbConnection,
			ResultSetTable resultSetTable,
			ResultSetTableModel tableModel,
			DefaultStatementExecutor executor) {
		// Each argument is required; a null one fails construction with a NullPointerException.
		this.resultSetTable = Objects.requireNonNull(resultSetTable);
		this.dbConnection = Objects.requireNonNull(dbConnection);
		this.tableModel = Objects.requireNonNull(tableModel);
		this.executor = Objects.requireNonNull(executor);
	}

	/**
	 * A null table or a table without foreign keys leaves the result table unchanged, as does a
	 * constraint whose child columns are all absent from the result.
	 */
	public void setForeignKeyTable(DatabaseTable databaseTable) {

		if (databaseTable == null) {
			return;
		}

		List<ColumnConstraint> foreignKeys = databaseTable.getForeignKeys();
		if (foreignKeys == null || foreignKeys.isEmpty()) {
			return;
		}

		for (ColumnConstraint constraint : foreignKeys) {
			List<ForeignKeyLookup.ColumnMapping> columnMappings = columnMappings(constraint);
			if (columnMappings.isEmpty()) {
				continue;
			}

			// The supplier defers the query until the lookup asks for data, and all columns of one
			// constraint share the same lookup.
			ForeignKeyLookup lookup = new ForeignKeyLookup(columnMappings, () -> loadForeignData(constraint));

			for (ForeignKeyLookup.ColumnMapping mapping : columnMappings) {
				resultSetTable.setForeignKeyTable(
						mapping.childColumnIndex(),
						mapping.referenceColumnIndex(),
						lookup);
			}
		}
	}

	/**
	 * Returns null when the referenced name does not resolve to a database object or when the
	 * query fails; failures are logged, not thrown.
	 */
	private synchronized ForeignKeyLookup.Data loadForeignData(ColumnConstraint constraint) {
		String referencedTable = MiscUtils.trimEnd(constraint.getReferencedTable());
		try {
			NamedObject namedObject =
					ConnectionsTreePanel.getTableOrViewFromHost(dbConnection, referencedTable);
			if (!(namedObject instanceof AbstractDatabaseObject referenceTable)) {
				return null;
			}
		
			String query = buildQueryForTableModel(referencedTable, referenceTable.getColumns());
			SqlStatementResult statementResult = executor.execute(DerivedQuery.SELECT, query);

			try (ResultSet resultSet = statementResult.getResultSet()) {
				ResultSetTableModel foreignTableModel = new ResultSetTableModel(false);
				// The record limit is set before createTable, which reads the result set into this
				// model.
				foreignTableModel.setRecordLimit(-1);
				foreignTableModel.createTable(resultSet);
				return new ForeignKeyLookup.Data(
						foreignTableModel,
						itemsForeign(foreignTableModel, constraint.getReferenceColumnDisplayList()));
			}
		} catch (Exception e) {
	        Log.error(e.getMessage(), e);
	    } finally {
			// Runs on success and on failure, so every call leaves the shared executor free for
			// the next load.
			executor.releaseResources();
		}

		return null;
	}

	/**
	 * Builds one value list per referenced column, in constraint order; a column missing from the
	 * foreign model still adds an empty list, so list i stays aligned with reference index i used
	 * by the column mappings.
	 */
	private Vector<Vector<Object>> itemsForeign(
			ResultSetTableModel foreignTableModel, List<String> columnDisplayList) {
		Vector<Vector<Object>> items = new Vector<>();
		
		for (String columnName : columnDisplayList) {
			Vector<Object> columnItems = new Vector<>();
			int columnIndex = columnIndex(foreignTableModel, columnName);
			if (columnIndex > -1) {
				for (int row = 0; row < foreignTableModel.getRowCount(); row++) {
					RecordDataItem item = (RecordDataItem) foreignTableModel.getValueAt(row, columnIndex);
					columnItems.add(item != null ? item.getValue() : null);
				}
			}
			items.add(columnItems);
		}
		return items;
	}

	/**
	 * Pairs columns by position up to the shorter list; a child column absent from the result is
	 * skipped but keeps its reference index, so with child [A, B], reference [X, Y] and only B
	 * visible at index 3, the sole mapping is (3, 1, "Y").
	 */
	private List<ForeignKeyLookup.ColumnMapping> columnMappings(ColumnConstraint constraint) {
		List<ForeignKeyLookup.ColumnMapping> mappings = new ArrayList<>();
		List<String> childColumns = constraint.getColumnDisplayList();
		List<String> referenceColumns = constraint.getReferenceColumnDisplayList();
		int columnsCount = Math.min(childColumns.size(), referenceColumns.size());
		
		for (int i = 0; i < columnsCount; i++) {
			int childColumnIndex = columnIndex(tableModel, childColumns.get(i));
			if (childColumnIndex > -1) {
				mappings.add(new ForeignKeyLookup.ColumnMapping(
						childColumnIndex,
						i,
						referenceColumns.get(i)));
			}
		}
		return mappings;
	}

	/**
	 * Returns the visible-column position of the first header whose name or label equals the given
	 * name ignoring case, or -1.
	 */
	private int columnIndex(ResultSetTableModel model, String columnName) {
		List<ResultSetColumnHeader> headers = model.getVisibleColumnHeaders();
		for (int i = 0; i < headers.size(); i++) {
			ResultSetColumnHeader header = headers.get(i);
			if (columnName.equalsIgnoreCase(header.getName())
					|| columnName.equalsIgnoreCase(header.getLabel())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * For columns ID and ARR, where ARR has dimensions, on table T this yields roughly "SELECT ID,
	 * 'SQL type not supported' AS ARR FROM T", with names formatted for the connection; a constant
	 * text takes the place of each such column's value.
	 */
	private String buildQueryForTableModel(
			String referencedTable, List<DatabaseColumn> columns) {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");

		int columnsCount = columns.size();
		for (int i = 0; i < columnsCount; i++) {
			DatabaseColumn databaseColumn = columns.get(i);
			
			if (databaseColumn.getDimensions() != null) {
				builder.append("'SQL type not supported' AS ");
			}
			builder.append(formattedName(databaseColumn.getName()));
			if (i < columnsCount - 1) {
				builder.append(", ");
			}
		}

		builder.append(" FROM ");
		builder.append(formattedName(referencedTable));
		return builder.toString();
	}

	private String formattedName(String name) {
		return MiscUtils.getFormattedObject(name, dbConnection);
	}
}

/*
 * Presents a query editor bound to one DatabaseConnection: the run button passes the text to
 * execute, which classifies it with DerivedQuery, runs it on a DefaultStatementExecutor and either
 * fills the ResultSetTable or reports the update count in the status area. A SELECT sets
 * tableModel, lastQuery and editableTable together in showResultSet, and save reads all three to
 * build one UPDATE per changed row on a connection from ConnectionMediator, then runs lastQuery
 * again. Each execute first clears editableTable and disables the save button, so save only ever
 * acts on the result on screen.
 */
package org.nordator.gui.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.database.mediators.spi.DefaultStatementExecutor;
import org.nordator.database.objects.DatabaseTable;
import org.nordator.gui.WidgetFactory;
import org.nordator.gui.resultset.RecordDataItem;
import org.nordator.gui.resultset.ResultSetTable;
import org.nordator.gui.resultset.ResultSetTableModel;
import org.nordator.gui.text.SQLTextArea;
import org.nordator.gui.text.TextAreaScrollPane;
import org.nordator.localization.Bundles;
import org.nordator.log.Log;
import org.nordator.sql.DerivedQuery;
import org.nordator.sql.SqlStatementResult;
import org.torvavex.util.MiscUtils;

/**
 * A query editor for one connection: runs the statement in the text area and shows a SELECT's
 * rows, which can be edited and saved when they are a single table's with its primary key.
 */
public class QueryEditorPanel extends JPanel {

	private final DatabaseConnection databaseConnection;
	/**
	 * Its resources are released in execute's finally block, so the rows must be taken into
	 * tableModel inside the try, before that release.
	 */
	private final DefaultStatementExecutor executor;

	private final SQLTextArea queryTextArea;
	private final ResultSetTable resultSetTable;
	private final JButton saveButton;
	/** Wraps a long status, such as a server's error, onto more lines beside the buttons. */
	private final JTextArea statusArea;

	/**
	 * Replaced by each SELECT; save reads its RecordDataItem cells, so it must belong to the same
	 * result as lastQuery and editableTable.
	 */
	private ResultSetTableModel tableModel;
	/** The SELECT whose rows the table shows. */
	private String lastQuery;
	/** The table edits are written to; null while the result is read-only. */
	private DatabaseTable editableTable;

	public QueryEditorPanel(DatabaseConnection databaseConnection) {
		super(new BorderLayout());
		this.databaseConnection = databaseConnection;
		executor = new DefaultStatementExecutor(databaseConnection);

		queryTextArea = WidgetFactory.createSqlTextArea("queryTextArea", true);
		resultSetTable = new ResultSetTable();
		JButton runButton = WidgetFactory.createButton("runButton", bundleString("run"));
		saveButton = WidgetFactory.createButton("saveButton", bundleString("save"));
		statusArea = new JTextArea(" ");
		statusArea.setEditable(false);
		statusArea.setLineWrap(true);
		statusArea.setWrapStyleWord(true);
		statusArea.setOpaque(false);
		runButton.addActionListener(e -> execute(queryTextArea.getText()));
		saveButton.addActionListener(e -> save());
		saveButton.setEnabled(false);

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonsPanel.add(runButton);
		buttonsPanel.add(saveButton);
		// one line of text sits level with the buttons' text
		int top = 5 + (runButton.getPreferredSize().height - statusArea.getFontMetrics(statusArea.getFont()).getHeight()) / 2;
		statusArea.setBorder(BorderFactory.createEmptyBorder(top, 0, 5, 5));
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(buttonsPanel, BorderLayout.WEST);
		northPanel.add(statusArea, BorderLayout.CENTER);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				new TextAreaScrollPane(queryTextArea), new JScrollPane(resultSetTable));
		// When the split pane grows or shrinks, 30% of the change goes to the query area and the
		// rest to the results.
		splitPane.setResizeWeight(0.3d);
		add(northPanel, BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
	}

	public String getTitle() {
		return bundleString("title", databaseConnection.getName());
	}

	/**
	 * Runs the query as one statement. A SELECT's rows replace the table's and are made editable
	 * when EditableResultSetSupport finds one table behind them; other statements show their
	 * update count.
	 */
	public void execute(String sql) {
		// Cancelled rather than stopped, so a half-typed value is dropped instead of marking a
		// cell of the old result as changed.
		if (resultSetTable.isEditing()) {
			resultSetTable.getCellEditor().cancelCellEditing();
		}
		// Cleared before running, so a failing or non-SELECT statement leaves the old rows visible
		// but no longer savable.
		editableTable = null;
		saveButton.setEnabled(false);

		String query = MiscUtils.trim(sql);
		// Blank input returns here and leaves the status as it was.
		if (MiscUtils.isNull(query)) {
			return;
		}
		int type = new DerivedQuery(query).getQueryType();
		boolean select = type == DerivedQuery.SELECT;
		try {
			SqlStatementResult result = executor.execute(type, query);
			// A server error returned inside the result and a thrown SQLException both end up as
			// the status text.
			if (result.isException()) {
				setStatus(result.getSqlException().getMessage());
			} else if (select) {
				showResultSet(result.getResultSet(), query);
			} else {
				setStatus(bundleString("updated", result.getUpdateCount()));
			}
		} catch (SQLException e) {
			Log.error(e.getMessage(), e);
			setStatus(e.getMessage());
		} finally {
			executor.releaseResources();
		}
	}

	private void showResultSet(ResultSet resultSet, String query) throws SQLException {
		tableModel = new ResultSetTableModel(databaseConnection, true);
		tableModel.createTable(resultSet);
		resultSetTable.setModel(tableModel);

		lastQuery = query;
		// A null result leaves the rows read-only and the save button disabled below.
		editableTable = EditableResultSetSupport.configureEditableTable(tableModel, query, databaseConnection);
		if (editableTable != null) {
			new ForeignKeysProvider(databaseConnection, resultSetTable, tableModel)
					.setForeignKeyTable(editableTable);
		}
		saveButton.setEnabled(editableTable != null);
		// The read-only message gets an empty string where the editable one gets the table name.
		setStatus(bundleString(editableTable != null ? "editable" : "readOnly",
				tableModel.getRowCount(), editableTable != null ? editableTable.getName() : ""));
	}

	/**
	 * Writes each changed row back with one UPDATE of its changed columns, keyed by the primary
	 * key's read values, all in one transaction; then runs the query again to show what was saved.
	 */
	public void save() {
		if (editableTable == null) {
			return;
		}
		if (resultSetTable.isEditing()) {
			// Stopped rather than cancelled, so the value being typed is committed and counted as
			// a change.
			resultSetTable.getCellEditor().stopCellEditing();
		}

		// The primary key's column names mapped to model column indices, in key order, for every
		// row's WHERE clause.
		List<Integer> keyColumns = new ArrayList<>();
		for (String keyColumn : editableTable.getPrimaryKeyColumnNames()) {
			keyColumns.add(tableModel.columnIndex(keyColumn));
		}

		int updated = 0;
		try (Connection connection = ConnectionMediator.getConnection(databaseConnection)) {
			// With auto-commit off, all rows' UPDATEs commit or roll back together; it is restored
			// before try-with-resources closes the connection.
			connection.setAutoCommit(false);
			try {
				for (int row = 0; row < tableModel.getRowCount(); row++) {
					updated += updateRow(connection, row, keyColumns);
				}
				connection.commit();
			} catch (SQLException e) {
				connection.rollback();
				// Rethrown to the outer catch, which logs it, shows it and returns before
				// rerunning, so the edited cells stay on screen.
				throw e;
			} finally {
				connection.setAutoCommit(true);
			}
		} catch (Exception e) {
			Log.error(e.getMessage(), e);
			setStatus(e.getMessage());
			return;
		}
		// Rerunning resets the status, so the saved count is set afterwards; e.g. two edited rows,
		// each matching one key, show a count of 2.
		execute(lastQuery);
		setStatus(bundleString("saved", updated));
	}

	private int updateRow(Connection connection, int row, List<Integer> keyColumns) throws SQLException {
		// SET values are added before key values, matching the placeholder order; e.g. a changed
		// NAME on row ID 7 gives "UPDATE T SET NAME = ? WHERE ID = ?" with values [new name, 7].
		List<String> columns = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (int column = 0; column < tableModel.getColumnCount(); column++) {
			RecordDataItem item = (RecordDataItem) tableModel.getValueAt(row, column);
			if (item.isChanged()) {
				columns.add(formattedName(tableModel.getColumnHeaders().get(column).getNameForQuery()) + " = ?");
				values.add(item.getNewValue());
			}
		}
		if (columns.isEmpty()) {
			// A row with no changed cell sends no statement and adds nothing to the count.
			return 0;
		}

		List<String> keys = new ArrayList<>();
		for (int column : keyColumns) {
			keys.add(formattedName(tableModel.getColumnHeaders().get(column).getNameForQuery()) + " = ?");
			values.add(((RecordDataItem) tableModel.getValueAt(row, column)).getValue());
		}

		String sql = "UPDATE " + formattedName(editableTable.getName())
				+ " SET " + String.join(", ", columns)
				+ " WHERE " + String.join(" AND ", keys);
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++) {
				statement.setObject(i + 1, values.get(i));
			}
			return statement.executeUpdate();
		}
	}

	private String formattedName(String name) {
		return MiscUtils.getFormattedObject(name, databaseConnection);
	}

	private void setStatus(String text) {
		statusArea.setText(text);
	}

	private static String bundleString(String key, Object... args) {
		return Bundles.get(QueryEditorPanel.class, key, args);
	}
}

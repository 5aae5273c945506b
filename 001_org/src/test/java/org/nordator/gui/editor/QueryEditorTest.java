/*
 * Drives the query editor against a Firebird database that is created once for the class. In the
 * first test, the main frame opens an editor, runs a mistyped query and then a valid one, edits
 * cells in the result grid, saves, and reads the rows back. The other tests build a
 * ResultSetTableModel directly from a query. They ask EditableResultSetSupport which table, if
 * any, the result can be written back to, and they ask ForeignKeysProvider which values a
 * foreign-key cell offers. All tests share the static connection and the rows inserted in
 * createDatabase, and only the first test changes them.
 */
package org.nordator.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.nordator.FirebirdTestSupport;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.database.objects.DatabaseTable;
import org.nordator.gui.MainFrame;
import org.nordator.gui.resultset.ResultSetTable;
import org.nordator.gui.resultset.ResultSetTableModel;

class QueryEditorTest {

	/**
	 * This is set once in createDatabase. The other tests need only that CUSTOMERS has rows, not
	 * their values, so the edits made by editsRowsAndSavesThem do not affect them.
	 */
	private static DatabaseConnection dc;

	@BeforeAll
	static void createDatabase() throws Exception {
		dc = FirebirdTestSupport.newDatabase("editor");
		// Each table covers one case: CUSTOMERS has a foreign key to CITIES and a computed LABEL;
		// NOTES has no primary key; "Cities" differs from CITIES only by quoting; OFFICES
		// references the two-column key of REGIONS.
		FirebirdTestSupport.execute(dc,
				"CREATE TABLE CITIES (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(30))",
				"CREATE TABLE CUSTOMERS (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(30),"
						+ " CITY_ID INTEGER REFERENCES CITIES (ID), LABEL COMPUTED BY (NAME || '!'))",
				"CREATE TABLE NOTES (ID INTEGER, TEXT VARCHAR(30))",
				"CREATE TABLE \"Cities\" (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(30))",
				"CREATE TABLE REGIONS (COUNTRY CHAR(2) NOT NULL, CODE CHAR(1) NOT NULL, PRIMARY KEY (COUNTRY, CODE))",
				"CREATE TABLE OFFICES (ID INTEGER NOT NULL PRIMARY KEY, COUNTRY CHAR(2), REGION CHAR(1),"
						+ " FOREIGN KEY (COUNTRY, REGION) REFERENCES REGIONS (COUNTRY, CODE))");
		// There are two cities, so a city cell has a choice. There are two customers, both in city
		// 1. REGIONS holds N and S for NO, which the REGION editor must list.
		FirebirdTestSupport.execute(dc,
				"INSERT INTO CITIES VALUES (1, 'Oslo')",
				"INSERT INTO CITIES VALUES (2, 'Bergen')",
				"INSERT INTO CUSTOMERS (ID, NAME, CITY_ID) VALUES (1, 'Ann', 1)",
				"INSERT INTO CUSTOMERS (ID, NAME, CITY_ID) VALUES (2, 'Bob', 1)",
				"INSERT INTO NOTES VALUES (1, 'note')",
				"INSERT INTO REGIONS VALUES ('NO', 'N')",
				"INSERT INTO REGIONS VALUES ('NO', 'S')",
				"INSERT INTO OFFICES VALUES (1, 'NO', 'N')");
	}

	@Test
	void editsRowsAndSavesThem(@TempDir Path settings) throws Exception {
		System.setProperty("app.settings.directory", settings.toString());
		// All Swing work runs inside one invokeAndWait, and the database is read only after it
		// returns.
		SwingUtilities.invokeAndWait(() -> {
			MainFrame frame = new MainFrame();
			try {
				frame.getTreePanel().addConnection(dc);
				JTree tree = frame.getTreePanel().getTree();
				Object root = tree.getModel().getRoot();
				// This selects the first connection under the tree root. The first item of the
				// second menu must then open a QueryEditorPanel as the selected tab, or the cast
				// below fails.
				tree.setSelectionPath(new TreePath(new Object[] {root, tree.getModel().getChild(root, 0)}));
				frame.getJMenuBar().getMenu(1).getItem(0).doClick();

				QueryEditorPanel panel = (QueryEditorPanel) frame.getTabbedPane().getSelectedComponent();
				frame.setVisible(true);
				// FORM in place of FROM makes the server reject the query, so the status area
				// shows the server's error text.
				panel.execute("SELECT * FORM CUSTOMERS");
				JTextArea status = find(panel, JTextArea.class);
				// wraps the message at the status's width as painting does, which lays the panel out again
				int height = status.getPreferredSize().height;
				frame.validate();
				assertTrue(status.getText().contains("Token unknown - line 1, column 10; FORM"), status.getText());
				assertTrue(status.getVisibleRect().height >= height);
				// The valid query replaces the error with a result grid, which find then locates.
				panel.execute("SELECT ID, NAME, CITY_ID FROM CUSTOMERS ORDER BY ID");
				ResultSetTable table = find(panel, ResultSetTable.class);
				// Because of ORDER BY ID, row 0 is Ann and row 1 is Bob. Column 1 is NAME and
				// column 2 is CITY_ID.
				table.setValueAt("Anna", 0, 1);
				table.setValueAt("Bobby", 1, 1);
				// CITY_ID references CITIES, so its editor is a combo box; choosing 2 moves Bob to
				// Bergen.
				assertTrue(table.editCellAt(1, 2));
				((JComboBox<?>) table.getEditorComponent()).setSelectedItem(2);
				panel.save();
			} finally {
				// The frame is disposed in finally so that a failing assertion does not leave it
				// open.
				frame.dispose();
			}
		});
		// The rows are read through a new connection, so this shows what save actually wrote.
		assertEquals(List.of("1 Anna 1", "2 Bobby 2"),
				rows("SELECT ID, NAME, CITY_ID FROM CUSTOMERS ORDER BY ID"));
	}

	/**
	 * Each query must be refused: a join, a two-table select, grouping, FOR UPDATE, WITH LOCK,
	 * DISTINCT, a table without a primary key, and a select that leaves out the key column.
	 */
	@ParameterizedTest
	@ValueSource(strings = {
			"SELECT C.ID, C.NAME FROM CUSTOMERS C JOIN CITIES T ON T.ID = C.CITY_ID",
			"SELECT C.ID, C.NAME FROM CUSTOMERS C, CITIES T",
			"SELECT CITY_ID, COUNT(*) FROM CUSTOMERS GROUP BY CITY_ID",
			"SELECT ID, NAME FROM CUSTOMERS FOR UPDATE",
			"SELECT ID, NAME FROM CUSTOMERS WITH LOCK",
			"SELECT DISTINCT ID, NAME FROM CUSTOMERS",
			"SELECT * FROM NOTES",
			"SELECT NAME FROM CUSTOMERS"})
	void leavesResultsReadOnly(String query) throws Exception {
		ResultSetTableModel model = model(query);
		// Null means there is no table to write back to. isCellEditable(0, 0) needs a row, and
		// every query here returns at least one.
		assertNull(EditableResultSetSupport.configureEditableTable(model, query, dc));
		assertFalse(model.isCellEditable(0, 0));
	}

	@Test
	void makesComputedColumnsNonEditable() throws Exception {
		// LABEL is COMPUTED BY, so of the three columns only it is expected to stay read-only.
		String query = "SELECT ID, NAME, LABEL FROM CUSTOMERS";
		ResultSetTableModel model = model(query);
		assertNotNull(EditableResultSetSupport.configureEditableTable(model, query, dc));
		assertTrue(model.isCellEditable(0, 1));
		assertFalse(model.isCellEditable(0, 2));

		// a quoted name is not taken for the same name in capitals
		query = "SELECT ID, NAME FROM \"Cities\"";
		// The returned table keeps the quoted case, "Cities", and is not taken for CITIES.
		assertEquals("Cities", EditableResultSetSupport.configureEditableTable(model(query), query, dc).getName());
	}

	@Test
	void offersReferencedValuesForAKeyShownInPart() throws Exception {
		// REGION is the second column of a two-column foreign key whose first column, COUNTRY, is
		// not selected.
		String query = "SELECT ID, REGION FROM OFFICES";
		ResultSetTableModel model = model(query);
		DatabaseTable offices = EditableResultSetSupport.configureEditableTable(model, query, dc);
		ResultSetTable table = new ResultSetTable();
		table.setModel(model);
		// editCellAt below shows that the provider gives REGION a combo box editor.
		new ForeignKeysProvider(dc, table, model).setForeignKeyTable(offices);

		assertTrue(table.editCellAt(0, 1));
		JComboBox<?> regions = (JComboBox<?>) table.getEditorComponent();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < regions.getItemCount(); i++) {
			items.add(regions.getItemAt(i));
		}
		// Both codes stored under NO are offered, and the current value N is preselected.
		assertEquals(List.of("N", "S"), items);
		assertEquals("N", regions.getSelectedItem());
	}

	/**
	 * The model is used after try-with-resources closes the result set, so createTable must
	 * already hold the rows that the callers read.
	 */
	private static ResultSetTableModel model(String query) throws Exception {
		try (Connection connection = ConnectionMediator.getConnection(dc);
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(query)) {
			ResultSetTableModel model = new ResultSetTableModel(dc, true);
			model.createTable(resultSet);
			return model;
		}
	}

	/**
	 * Each row is joined as three strings separated by spaces, for example 1, Anna, 1 becomes "1
	 * Anna 1"; the query needs at least three columns.
	 */
	private static List<String> rows(String query) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection connection = ConnectionMediator.getConnection(dc);
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(query)) {
			while (resultSet.next()) {
				rows.add(resultSet.getString(1) + " " + resultSet.getString(2) + " " + resultSet.getString(3));
			}
		}
		return rows;
	}

	/**
	 * A depth-first search that returns the first component of the given type. A subtree that
	 * contains a match is searched twice: once to test and once to return.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container child && find(child, type) != null) {
				return find(child, type);
			}
		}
		return null;
	}
}

/*
 * Drives one pooled Firebird connection end to end. It connects through ConnectionMediator, runs
 * single statements and a multi-statement script through DefaultStatementExecutor, and queries the
 * results. It then reads JDBC metadata to check that a pooled connection stays locked while a
 * metadata result set is open. A listener registered on the static mediator records connect and
 * disconnect events, and it is removed in finally so it cannot see other tests' connections.
 */
package org.nordator.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.nordator.FirebirdTestSupport;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.database.mediators.spi.DefaultStatementExecutor;
import org.nordator.gui.editor.ConnectionChangeListener;
import org.nordator.sql.DerivedQuery;
import org.nordator.sql.SqlStatementResult;
import org.torvavex.util.MiscUtils;

/**
 * Every connection is a PooledConnection; statements, metadata and scripts run on them.
 */
class PooledConnectionScenarioTest {

    /**
     * Tests the splitter on three traps: a semicolon inside a comment, a semicolon inside a string
     * literal, and SET TERM switching the terminator to ^. The switch keeps the procedure body's
     * inner semicolons from ending the CREATE PROCEDURE statement.
     */
    private static final String SCRIPT = """
            /* items; the table */
            CREATE TABLE ITEMS (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20));
            INSERT INTO ITEMS VALUES (1, 'one; two');
            SET TERM ^ ;
            CREATE PROCEDURE ITEM_COUNT RETURNS (N INTEGER) AS
            BEGIN
              SELECT COUNT(*) FROM ITEMS INTO :N;
              SUSPEND;
            END^
            SET TERM ; ^
            """;

    @Test
    void connectRunStatementsReadMetadataAndRunAScript() throws SQLException {
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("pooled_scenario");
        // The listener receives each connection the mediator reports as changed. One connect plus
        // one disconnect should give [dc, dc] at the end.
        List<DatabaseConnection> changes = new ArrayList<>();
        ConnectionChangeListener listener = changes::add;
        ConnectionMediator.addConnectionChangeListener(listener);
        try {
            ConnectionMediator.connect(dc);
            assertTrue(dc.isConnected());
            assertFalse(dc.isInterBase());

            DefaultStatementExecutor executor = new DefaultStatementExecutor(dc);
            assertFalse(executor.execute(DerivedQuery.OTHER, "CREATE TABLE NOTES (TEXT VARCHAR(10))").isException());
            runScript(executor, SCRIPT);
            // ITEM_COUNT is selectable through SUSPEND, so it can be joined like a table. The
            // single row pairs 'one; two' with a count of 1.
            SqlStatementResult result = executor.execute(DerivedQuery.SELECT, "SELECT I.NAME, C.N FROM ITEMS I, ITEM_COUNT C");
            ResultSet rows = result.getResultSet();
            assertTrue(rows.next());
            assertEquals("one; two", rows.getString(1));
            assertEquals(1, rows.getInt(2));
            executor.releaseResources();

            try (Connection connection = ConnectionMediator.getConnection(dc)) {
                // The mediator must hand out a PooledConnection whose getMetaData returns the
                // pooled wrapper.
                PooledConnection pooled = assertInstanceOf(PooledConnection.class, connection);
                DatabaseMetaData metaData = assertInstanceOf(PooledDatabaseMetaData.class, connection.getMetaData());
                ResultSet tables = metaData.getTables(null, null, "%", new String[] {"TABLE"});
                // The open metadata result set holds a lock on the connection until column() reads
                // it and closes it.
                assertTrue(pooled.isLocked());
                assertEquals(List.of("ITEMS", "NOTES"), column(tables, "TABLE_NAME"));
                assertFalse(pooled.isLocked());
                // getColumns locks the connection again, and reading and closing the result set in
                // column() releases that lock as well.
                assertEquals(List.of("ID", "NAME"), column(metaData.getColumns(null, null, "ITEMS", "%"), "COLUMN_NAME"));
                assertFalse(pooled.isLocked());
            }
            ConnectionMediator.disconnect(dc);
            assertFalse(dc.isConnected());
            assertEquals(List.of(dc, dc), changes);
        } finally {
            ConnectionMediator.removeConnectionChangeListener(listener);
        }
    }

    /** As the migration's ScriptRunner runs a script. */
    private static void runScript(DefaultStatementExecutor executor, String script) throws SQLException {
        // An SQL error comes back inside the result rather than being thrown, so it is rethrown
        // here to stop the script at the first failing statement.
        for (DerivedQuery query : FirebirdTestSupport.split(script)) {
            try (PreparedStatement statement = executor.getPreparedStatement(query.getDerivedQuery())) {
                SqlStatementResult result = executor.execute(query.getQueryType(), statement);
                if (result.isException()) {
                    throw result.getSqlException();
                }
            }
        }
    }

    /** Reads one column of every row, then closes the result set. */
    private static List<String> column(ResultSet resultSet, String name) throws SQLException {
        List<String> values = new ArrayList<>();
        // Closing the result set even when reading fails is what releases the connection's lock.
        // trimEnd strips the trailing padding of fixed-width name columns.
        try (resultSet) {
            while (resultSet.next()) {
                values.add(MiscUtils.trimEnd(resultSet.getString(name)));
            }
        }
        return values;
    }

}

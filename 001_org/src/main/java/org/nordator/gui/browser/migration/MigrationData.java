package org.nordator.gui.browser.migration;

import java.util.List;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.objects.NamedObject;

/**
 * Data shared between the {@link MigrationStagePanel}.
 */
final class MigrationData {

    /**
     * Master connection.
     */
    private DatabaseConnection masterConnection;

    /**
     * Connection for the new, migrated database.
     */
    private DatabaseConnection newConnection;

    /**
     * Number of already executed query entries, skipped when the execution is resumed.
     */
    private int interruptedQueryIndex = 0;

    /**
     * Database DDL queries.
     */
    private List<String> sqlQueriesForConstraints;

    /**
     * Database DDL queries.
     */
    private List<String> sqlQueriesForObjects;

    /**
     * Database table metadata.
     */
    private List<NamedObject> tables;

    /**
     * Returns the master connection.
     *
     * @return the master connection
     */
    public DatabaseConnection getMasterConnection() {
        return masterConnection;
    }

    /**
     * Sets the master connection.
     *
     * @param masterConnection the master connection to set
     */
    public void setMasterConnection(DatabaseConnection masterConnection) {
        this.masterConnection = masterConnection;
    }

    /**
     * Returns the new connection.
     *
     * @return the new connection
     */
    public DatabaseConnection getNewConnection() {
        return newConnection;
    }

    /**
     * Sets the new connection.
     *
     * @param newConnection the new connection to set
     */
    public void setNewConnection(DatabaseConnection newConnection) {
        this.newConnection = newConnection;
    }

    /**
     * Sets the last executed query index to be able to resume the execution after an interruption.
     *
     * @param interruptedQueryIndex the interrupted query index to set
     */
    public void setInterruptedQueryIndex(int interruptedQueryIndex) {
        this.interruptedQueryIndex = interruptedQueryIndex;
    }

    /**
     * Returns the number of query entries already executed.
     *
     * @return the interrupted query index
     */
    public int getInterruptedQueryIndex() {
        return interruptedQueryIndex;
    }

    /**
     * Returns SQL queries for constraint creation.
     *
     * @return SQL queries for constraint creation
     */
    public List<String> getSqlQueriesForConstraints() {
        // The entries already run before an interruption are skipped. For example, 5 stored
        // queries with an index of 2 return only the last 3. The result is a new unmodifiable
        // list.
        return sqlQueriesForConstraints.stream().skip(interruptedQueryIndex).toList();
    }

    /**
     * Sets SQL queries for constraint creation.
     *
     * @param sqlQueriesForConstraints SQL queries for constraint creation to set
     */
    public void setSqlQueriesForConstraints(List<String> sqlQueriesForConstraints) {
        // Both query lists share one skip index, so it applies to whichever list the running stage
        // reads.
        this.sqlQueriesForConstraints = sqlQueriesForConstraints;
    }

    /**
     * Returns SQL queries for database object creation.
     *
     * @return SQL queries for database object creation
     */
    public List<String> getSqlQueriesForObjects() {
        // Uses the same skip as the constraint list. The index is reset to 0 when an executable
        // stage finishes, so the next stage starts from its first entry.
        return sqlQueriesForObjects.stream().skip(interruptedQueryIndex).toList();
    }

    /**
     * Sets SQL queries for database object creation.
     *
     * @param sqlQueriesForObjects SQL queries for database object creation to set
     */
    public void setSqlQueriesForObjects(List<String> sqlQueriesForObjects) {
        this.sqlQueriesForObjects = sqlQueriesForObjects;
    }

    /**
     * Returns meta data of the tables in the master connection.
     *
     * @return meta data of the tables in the master connection
     */
    public List<NamedObject> getTables() {
        // Returns the stored list itself; it is null until setTables is called.
        return tables;
    }

    /**
     * Sets meta data of the tables in the master connection.
     *
     * @param tables meta data of the tables in the master connection
     */
    public void setTables(List<NamedObject> tables) {
        this.tables = tables;
    }

}

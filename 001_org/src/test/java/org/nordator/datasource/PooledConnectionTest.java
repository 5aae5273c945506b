/*
 * Checks two behaviours of the connection pool on a fresh database. Each open metadata result set
 * keeps its pooled connection locked, even after the connection is closed, so the pool hands out a
 * different connection until every lock is released. The second check is that a wrong password
 * makes connectQuietly return false without throwing.
 */
package org.nordator.datasource;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.nordator.FirebirdTestSupport;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;

class PooledConnectionTest {

    @Test
    void metadataResultSetsLockTheConnectionUntilEachIsClosed() throws SQLException {
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("pooled");
        // The mediator hands out PooledConnection instances, so the cast exposes isLocked.
        PooledConnection connection = (PooledConnection) ConnectionMediator.getConnection(dc);
        // Each metadata result set takes its own lock, so two locks are held from here on.
        ResultSet tables = connection.getMetaData().getTables(null, null, "%", null);
        ResultSet columns = connection.getMetaData().getColumns(null, null, "RDB$RELATIONS", "%");
        connection.close();

        // returned to the pool, but locked: the pool hands out another one
        Connection other = ConnectionMediator.getConnection(dc);
        assertNotSame(connection, other);
        other.close();

        // closing the statement releases its result set's lock, closing the result set then
        // releases nothing more
        tables.getStatement().close();
        tables.close();
        // Still locked, because the columns result set is open.
        assertTrue(connection.isLocked());
        columns.close();
        assertFalse(connection.isLocked());
        // Once unlocked, the same connection is what the pool hands out again.
        assertSame(connection, ConnectionMediator.getConnection(dc));
        ConnectionMediator.disconnect(dc);
    }

    @Test
    void connectQuietlyReturnsFalseOnAWrongPassword() {
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("pooled");
        dc.setPassword(dc.getPassword() + "-wrong");
        // Returns false rather than throwing, and leaves the connection marked as not connected.
        assertFalse(ConnectionMediator.connectQuietly(dc));
        assertFalse(dc.isConnected());
    }

}

package org.nordator.database.mediators;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.datasource.PooledConnection;
import org.nordator.gui.editor.ConnectionChangeListener;
import org.nordator.log.Log;
import org.torvavex.jdbc.DataSourceException;

/**
 * Opens and closes database connections. Each connected {@link DatabaseConnection} has a pool of
 * {@link PooledConnection}s; every connection the program uses is drawn from it.
 */
public final class ConnectionMediator {

    /** Pools of the connected connections by connection id. */
    private static final Map<String, List<PooledConnection>> POOLS = new HashMap<>();

    private static final List<ConnectionChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ConnectionMediator() {
    }

    /**
     * Opens the pool with its first connection and tells the listeners. Does nothing when
     * already connected.
     */
    public static void connect(DatabaseConnection dc) throws DataSourceException {
        synchronized (POOLS) {
            if (isConnected(dc)) {
                return;
            }
            List<PooledConnection> pool = new ArrayList<>();
            pool.add(open(dc));
            POOLS.put(dc.getId(), pool);
        }
        Log.info("Connected to " + dc.getName());
        fireConnectionChanged(dc);
    }

    /**
     * Connects without letting the failure out.
     *
     * @return {@code true} if the connection is open
     */
    public static boolean connectQuietly(DatabaseConnection dc) {
        try {
            connect(dc);
            return true;
        } catch (Exception e) {
            Log.warning("Connection to " + dc.getName() + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Closes every connection of the pool and tells the listeners.
     */
    public static void disconnect(DatabaseConnection dc) {
        List<PooledConnection> pool;
        synchronized (POOLS) {
            pool = POOLS.remove(dc.getId());
        }
        if (pool == null) {
            return;
        }
        for (PooledConnection connection : pool) {
            connection.closeConnection();
        }
        Log.info("Disconnected from " + dc.getName());
        fireConnectionChanged(dc);
    }

    public static boolean isConnected(DatabaseConnection dc) {
        synchronized (POOLS) {
            return POOLS.containsKey(dc.getId());
        }
    }

    /**
     * Returns a pooled connection, in auto-commit mode, that nobody else uses: one the pool
     * holds free, else a new one. Connects first when needed. Closing it returns it to the pool.
     */
    public static Connection getConnection(DatabaseConnection dc) throws DataSourceException {
        connect(dc);
        synchronized (POOLS) {
            List<PooledConnection> pool = POOLS.get(dc.getId());
            if (pool == null) {
                throw new DataSourceException("Not connected: " + dc.getName());
            }
            PooledConnection connection = pool.stream().filter(PooledConnection::isFree).findFirst().orElse(null);
            if (connection == null) {
                connection = open(dc);
                pool.add(connection);
            }
            try {
                connection.setAutoCommit(true);
            } catch (SQLException e) {
                throw new DataSourceException(e);
            }
            connection.setInUse(true);
            return connection;
        }
    }

    public static void addConnectionChangeListener(ConnectionChangeListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeConnectionChangeListener(ConnectionChangeListener listener) {
        LISTENERS.remove(listener);
    }

    private static void fireConnectionChanged(DatabaseConnection dc) {
        for (ConnectionChangeListener listener : LISTENERS) {
            listener.connectionChanged(dc);
        }
    }

    private static PooledConnection open(DatabaseConnection dc) throws DataSourceException {
        Properties properties = new Properties();
        properties.putAll(dc.getConnectionProperties());
        properties.setProperty("user", dc.getUserName());
        properties.setProperty("password", dc.getPassword());
        try {
            Class.forName(dc.getJDBCDriver().getClassName());
            return new PooledConnection(DriverManager.getConnection(dc.getJdbcUrl(), properties));
        } catch (SQLException | ClassNotFoundException e) {
            throw new DataSourceException(e);
        }
    }

}

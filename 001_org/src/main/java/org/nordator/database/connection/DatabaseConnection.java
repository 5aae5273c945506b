/*
 * Holds the settings of one saved database connection and builds its Jaybird URL from them, while
 * connection state lives in ConnectionMediator, which keys each pool by this object's id.
 * isConnected and isInterBase both ask the mediator, and isInterBase borrows a pooled connection
 * for one metadata query.
 */
package org.nordator.database.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.UUID;

import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.database.mediators.DatabaseDriver;
import org.nordator.log.Log;
import org.torvavex.util.MiscUtils;

/**
 * A saved connection to a database; {@link ConnectionMediator} opens it and keeps its pool.
 */
public class DatabaseConnection {

    private String id;
    private String name;
    private String host;
    private String port;
    private String source;
    private String userName;
    private String password;
    private String charset;
    private String folderId;
    /**
     * Starts as the default DatabaseDriver; ConnectionMediator loads its class by name before each
     * open.
     */
    private DatabaseDriver jdbcDriver = new DatabaseDriver();
    private Properties connectionProperties = new Properties();

    public DatabaseConnection() {
        this(null);
    }

    public DatabaseConnection(String name) {
        // Each new instance gets a random UUID; ConnectionMediator keys pools by this id, so two
        // instances with the same id share one pool and one connected state.
        this.id = UUID.randomUUID().toString();
        this.name = name;
    }

    public boolean isConnected() {
        return ConnectionMediator.isConnected(this);
    }

    /**
     * Decided from the server product the driver reports; false while not connected.
     */
    public boolean isInterBase() {
        if (!isConnected()) {
            return false;
        }
        // Try-with-resources closes the borrowed connection, which returns it to the pool rather
        // than ending the session; the check is a case-insensitive substring match on the product
        // name, and a SQL failure is logged and answers false.
        try (Connection connection = ConnectionMediator.getConnection(this)) {
            String product = connection.getMetaData().getDatabaseProductName();
            return product != null && product.toLowerCase().contains("interbase");
        } catch (SQLException e) {
            Log.error(e.getMessage(), e);
            return false;
        }
    }

    public String getJdbcUrl() {
        String url = "jdbc:firebird://" + host + ":" + port + "/" + source;
        return MiscUtils.isNull(charset) ? url : url + "?charSet=" + charset;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /** Null for a connection at the top level of the browser. */
    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public DatabaseDriver getJDBCDriver() {
        return jdbcDriver;
    }

    public void setJDBCDriver(DatabaseDriver jdbcDriver) {
        this.jdbcDriver = jdbcDriver;
    }

    /** Extra driver properties, e.g. createDatabaseIfNotExist=true. */
    public Properties getConnectionProperties() {
        // The live Properties object, so callers change it in place; ConnectionMediator copies it
        // for each open and then sets user and password over the copy, so those two keys here are
        // overridden.
        return connectionProperties;
    }

}

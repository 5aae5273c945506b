package org.nordator;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;

/**
 * Test helper: new databases on the Firebird server named by the FIREBIRD_* variables.
 */
public final class FirebirdTestSupport {

    private FirebirdTestSupport() {
    }

    /**
     * A connection to a new empty database file in $FIREBIRD_DATA, created when it connects.
     */
    public static DatabaseConnection newDatabase(String prefix) {
        String file = prefix + "_" + UUID.randomUUID().toString().substring(0, 8) + ".fdb";
        DatabaseConnection dc = new DatabaseConnection(prefix);
        dc.setHost(env("FIREBIRD_HOST"));
        dc.setPort(env("FIREBIRD_PORT"));
        dc.setSource(Path.of(env("FIREBIRD_DATA"), file).toString());
        dc.setUserName(env("FIREBIRD_USER"));
        dc.setPassword(env("FIREBIRD_PASSWORD"));
        dc.setCharset("UTF8");
        dc.getConnectionProperties().setProperty("createDatabaseIfNotExist", "true");
        return dc;
    }

    /**
     * Runs the statements one by one in auto-commit mode, so each is committed.
     */
    public static void execute(DatabaseConnection dc, String... sql) {
        try (Connection connection = ConnectionMediator.getConnection(dc);
             Statement statement = connection.createStatement()) {
            for (String query : sql) {
                statement.execute(query);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static String env(String name) {
        String value = System.getenv(name);
        if (value == null) {
            throw new IllegalStateException(name + " is not set");
        }
        return value;
    }

}

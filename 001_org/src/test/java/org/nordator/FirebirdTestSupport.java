package org.nordator;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.sql.DerivedQuery;
import org.nordator.sql.QueryTokenizer;
import org.torvavex.util.MiscUtils;

/**
 * Test helper: new databases on the Firebird server named by the FIREBIRD_* variables, and
 * scripts split into statements.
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

    /** Splits the script as the migration's ScriptRunner does; each statement trimmed. */
    public static List<DerivedQuery> split(String script) {
        QueryTokenizer tokenizer = new QueryTokenizer();
        tokenizer.extractTokens(script);
        List<DerivedQuery> queries = new ArrayList<>();
        int startIndex = 0;
        while (MiscUtils.notNull(script)) {
            QueryTokenizer.QueryTokenized tokenized =
                    tokenizer.tokenizeFirstQuery(script, script.toLowerCase(), startIndex, ";");
            startIndex = tokenized.startIndex;
            script = tokenized.script;
            queries.add(new DerivedQuery(MiscUtils.trim(tokenized.query.getDerivedQuery())));
        }
        return queries;
    }

    private static String env(String name) {
        String value = System.getenv(name);
        if (value == null) {
            throw new IllegalStateException(name + " is not set");
        }
        return value;
    }

}

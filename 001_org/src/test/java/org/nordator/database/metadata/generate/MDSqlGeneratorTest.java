/*
 * Builds one Firebird database from SOURCE once for the whole class and checks the SQL generators
 * against it on a live server. Every test loads metadata through DefaultDatabaseHost, asks
 * MDSqlGenerator for a create, drop or alter script, and runs the script with run(), which splits
 * each entry the way the migration does. The static source database is shared and only read after
 * setup. Each test that changes anything first makes its own copy with copy(), so the tests do not
 * depend on one another's order.
 */
package org.nordator.database.metadata.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.nordator.FirebirdTestSupport;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.database.metadata.MDOptions;
import org.nordator.database.metadata.Metadata;
import org.nordator.database.metadata.util.MDController;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.impl.DefaultDatabaseHost;
import org.nordator.sql.DerivedQuery;

/**
 * On the server: a database with an object of every kind Firebird 3 has is copied, altered
 * and dropped through the generators.
 */
public class MDSqlGeneratorTest {

    /**
     * Overrides nothing and is passed to every generator call in this class.
     */
    static final MDController CONTROLLER = new MDController() { };

    /**
     * Run in this order, each committed on its own, so each statement can use what came before.
     * The collation comes before DEPT, the domain before EMP, and the tables before their
     * constraints. PK_DEPT comes before FK_EMP_DEPT, which references DEPT (ID). F_BONUS is first
     * created plain so that P_BONUSES can call it, then redefined to call P_BONUSES, which makes
     * the function and the procedure depend on each other. The package header precedes its body,
     * and SET GENERATOR moves SEQ_EMP from its start of 100 to 110.
     */
    static final String[] SOURCE = {
        "CREATE COLLATION UNICODE_CI_X FOR UTF8 FROM UNICODE CASE INSENSITIVE",
        "CREATE DOMAIN D_POSITIVE AS INTEGER DEFAULT 1 NOT NULL CHECK (VALUE > 0)",
        "CREATE TABLE DEPT (ID INTEGER NOT NULL, NAME VARCHAR(40) CHARACTER SET UTF8 COLLATE UNICODE_CI_X, CODE CHAR(4) NOT NULL)",
        "CREATE TABLE EMP (ID INTEGER NOT NULL, DEPT_ID INTEGER, SALARY NUMERIC(10,2) DEFAULT 0, QTY D_POSITIVE,"
            + " NOTE BLOB SUB_TYPE TEXT, DOUBLE_SALARY COMPUTED BY (SALARY * 2))",
        "ALTER TABLE DEPT ADD CONSTRAINT PK_DEPT PRIMARY KEY (ID)",
        "ALTER TABLE DEPT ADD CONSTRAINT UQ_DEPT_CODE UNIQUE (CODE)",
        "ALTER TABLE EMP ADD CONSTRAINT PK_EMP PRIMARY KEY (ID)",
        "ALTER TABLE EMP ADD CONSTRAINT FK_EMP_DEPT FOREIGN KEY (DEPT_ID) REFERENCES DEPT (ID) ON DELETE CASCADE",
        "ALTER TABLE EMP ADD CONSTRAINT CHK_EMP_SALARY CHECK (SALARY >= 0)",
        "CREATE GLOBAL TEMPORARY TABLE TMP_IDS (ID INTEGER) ON COMMIT PRESERVE ROWS",
        "CREATE DESCENDING INDEX IDX_DEPT_NAME ON DEPT (NAME)",
        "CREATE VIEW V_EMP (ID, DEPT_NAME, DOUBLE_SALARY) AS"
            + " SELECT E.ID, D.NAME, E.DOUBLE_SALARY FROM EMP E JOIN DEPT D ON D.ID = E.DEPT_ID",
        "CREATE SEQUENCE SEQ_EMP START WITH 100 INCREMENT BY 5",
        "SET GENERATOR SEQ_EMP TO 110",
        "CREATE EXCEPTION E_NO_DEPT 'No such department'",
        "CREATE ROLE R_CLERK",
        "DECLARE EXTERNAL FUNCTION ABS_UDF DOUBLE PRECISION RETURNS DOUBLE PRECISION BY VALUE"
            + " ENTRY_POINT 'IB_UDF_abs' MODULE_NAME 'ib_udf'",
        "CREATE FUNCTION F_BONUS (AMOUNT NUMERIC(10,2)) RETURNS NUMERIC(10,2) AS BEGIN RETURN AMOUNT / 10; END",
        "CREATE PROCEDURE P_BONUSES (DEPT INTEGER) RETURNS (ID INTEGER, BONUS NUMERIC(10,2)) AS\nBEGIN\n"
            + "  FOR SELECT ID, SALARY FROM EMP WHERE DEPT_ID = :DEPT INTO :ID, :BONUS DO\n"
            + "  BEGIN\n    BONUS = F_BONUS(BONUS);\n    SUSPEND;\n  END\nEND",
        "CREATE OR ALTER FUNCTION F_BONUS (AMOUNT NUMERIC(10,2)) RETURNS NUMERIC(10,2) AS\nDECLARE N INTEGER;\n"
            + "BEGIN\n  IF (AMOUNT < 0) THEN EXCEPTION E_NO_DEPT;\n  SELECT COUNT(*) FROM P_BONUSES(0) INTO N;\n"
            + "  RETURN AMOUNT / 10;\nEND",
        "CREATE PACKAGE PKG_UTIL AS BEGIN FUNCTION NEXT_ID RETURNS BIGINT; END",
        "CREATE PACKAGE BODY PKG_UTIL AS BEGIN FUNCTION NEXT_ID RETURNS BIGINT AS BEGIN"
            + " RETURN NEXT VALUE FOR SEQ_EMP; END END",
        "CREATE TRIGGER EMP_BI FOR EMP ACTIVE BEFORE INSERT OR UPDATE POSITION 0 AS\nBEGIN\n"
            + "  IF (NEW.ID IS NULL) THEN NEW.ID = NEXT VALUE FOR SEQ_EMP;\nEND",
        "CREATE TRIGGER TR_DDL ACTIVE BEFORE CREATE TABLE OR DROP TABLE POSITION 0 AS BEGIN END",
        "CREATE TRIGGER TR_ANY_DDL ACTIVE AFTER ANY DDL STATEMENT POSITION 1 AS BEGIN END",
        "CREATE TRIGGER TR_CONNECT ACTIVE ON CONNECT POSITION 0 AS DECLARE X INTEGER; BEGIN X = 1; END"
    };

    /**
     * Set once in createSource and read by every test, none of which alters it.
     */
    static DatabaseConnection source;

    @BeforeAll
    static void createSource() {
        source = FirebirdTestSupport.newDatabase("metadata_src");
        FirebirdTestSupport.execute(source, SOURCE);
    }

    /** Runs generated scripts as the migration does: each entry split into statements. */
    public static void run(DatabaseConnection dc, List<String> queries) throws SQLException {
        // Opens a connection for each call, and each list entry may hold several statements. The
        // first SQLException stops everything after it and reaches the test.
        try (Connection connection = ConnectionMediator.getConnection(dc);
             Statement statement = connection.createStatement()) {
            for (String script : queries) {
                for (DerivedQuery query : FirebirdTestSupport.split(script)) {
                    statement.execute(query.getDerivedQuery());
                }
            }
        }
    }

    static Metadata load(DatabaseConnection dc) {
        return DefaultDatabaseHost.from(dc).loadMetadata();
    }

    /** objects() then constraints(), copied since the next run clears them. */
    static List<String> script(MDSqlGenerator generator) throws InterruptedException {
        // Objects go before constraints, so tables exist before keys that reference them are
        // added.
        List<String> script = new ArrayList<>(generator.objects());
        script.addAll(generator.constraints());
        return script;
    }

    /**
     * With no flags, MDOptions is built from an empty array; each flag passed adds one option.
     */
    static List<String> create(DatabaseConnection dc, int... flags) throws InterruptedException {
        return script(MDSqlGenerator.create(load(dc), new MDOptions(flags), CONTROLLER));
    }

    /**
     * Each call makes a new database file and fills it by running the source's create script.
     */
    static DatabaseConnection copy() throws Exception {
        DatabaseConnection copy = FirebirdTestSupport.newDatabase("metadata_copy");
        run(copy, create(source));
        return copy;
    }

    @Test
    void createdScriptMakesACopyWithTheSameObjects() throws Exception {
        Metadata metadata = load(source);
        // Indices into NamedObject.META_TYPES that SOURCE must fill, and the assertion message is
        // the type's name. Indices 13, 16, 17 and 19 are not required here.
        for (int type : new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 18}) {
            assertTrue(metadata.hasObjects(type), NamedObject.META_TYPES[type]);
        }
        // Equal create scripts mean that everything the generator reads from the source came
        // through in the copy.
        assertEquals(create(source), create(copy()));
    }

    @Test
    void dropScriptEmptiesTheCopy() throws Exception {
        DatabaseConnection copy = copy();
        List<String> drop = new ArrayList<>();
        MDSqlGenerator generator = MDSqlGenerator.drop(load(copy), new MDOptions(), CONTROLLER);
        // Reversed from script(): constraints are dropped first, so foreign keys are gone before
        // the tables they point at.
        drop.addAll(generator.constraints());
        drop.addAll(generator.objects());
        run(copy, drop);
        Metadata metadata = load(copy);
        for (int type = 0; type < NamedObject.META_TYPES.length; type++) {
            // Types 13 and 19 are exempt from the emptiness check; every other type must have no
            // objects left.
            if (type != 13 && type != 19) {
                assertFalse(metadata.hasObjects(type), NamedObject.META_TYPES[type]);
            }
        }
    }

    @Test
    void alterScriptGivesTheMastersChanges() throws Exception {
        DatabaseConnection copy = copy();
        // Five changes to the copy, each to a different object, so the alter script should hold
        // five entries.
        FirebirdTestSupport.execute(copy, "ALTER TABLE TMP_IDS ADD EXTRA INTEGER",
                "ALTER EXCEPTION E_NO_DEPT 'Changed'", "ALTER SEQUENCE SEQ_EMP INCREMENT BY 7",
                "ALTER DOMAIN D_POSITIVE SET DEFAULT 2 DROP NOT NULL DROP CONSTRAINT",
                "ALTER TABLE EMP ALTER SALARY DROP DEFAULT");
        Metadata metadata = load(copy);
        Metadata master = load(source);
        // For every object in the copy, each master object of the same type and name is added as a
        // modification, with the copy's object first. The script must then turn the copy back into
        // the master.
        for (int type = 0; type < NamedObject.META_TYPES.length; type++) {
            for (NamedObject object : metadata.getObjects(type)) {
                master.getObjects(type).stream().filter(o -> o.getName().equals(object.getName()))
                        .forEach(o -> metadata.addModification(object, o));
            }
        }
        // Copied because the generator's list is cleared by its next run.
        List<String> alter = List.copyOf(MDSqlGenerator.alter(metadata, new MDOptions(), CONTROLLER).objects());
        // Only the tail of each entry is checked, so the lines that come before the statement in
        // an entry are not pinned. The order asserted is domain, EMP, TMP_IDS, sequence,
        // exception.
        assertEquals(5, alter.size(), alter.toString());
        assertTrue(alter.get(0).endsWith("\nALTER DOMAIN D_POSITIVE SET DEFAULT 1 SET NOT NULL ADD CHECK (VALUE > 0);"), alter.get(0));
        assertTrue(alter.get(1).endsWith("\nALTER TABLE EMP ALTER SALARY SET DEFAULT 0;"), alter.get(1));
        assertTrue(alter.get(2).endsWith("\nALTER TABLE TMP_IDS DROP EXTRA;"), alter.get(2));
        // Restores both values from SOURCE: the start of 100 with step 5, then the current value
        // of 110.
        assertTrue(alter.get(3).endsWith("\nALTER SEQUENCE SEQ_EMP RESTART WITH 100 INCREMENT BY 5;\nSET GENERATOR SEQ_EMP TO 110;"), alter.get(3));
        assertTrue(alter.get(4).endsWith("\nCREATE OR ALTER EXCEPTION E_NO_DEPT 'No such department';"), alter.get(4));
        run(copy, alter);
        // After the alter script runs, the copy must again produce the source's create script.
        assertEquals(create(source), create(copy));
    }

    @Test
    void eachOptionLeavesOutWhatItNames() throws Exception {
        String all = String.join("\n", create(source));
        Map<Integer, String> leftOut = Map.of(
                2, "COMPUTED BY",
                8, "PRIMARY KEY (",
                16, "FOREIGN KEY (DEPT_ID) REFERENCES DEPT (ID) ON DELETE CASCADE",
                32, "UNIQUE (CODE)",
                64, "CHECK (SALARY >= 0)",
                4096, "ADD CONSTRAINT");
        // Each text must first be present in the full script, or its absence below would prove
        // nothing.
        leftOut.forEach((flag, text) -> assertTrue(all.contains(text), text));
        for (Map.Entry<Integer, String> entry : leftOut.entrySet()) {
            String script = String.join("\n", create(source, entry.getKey()));
            assertFalse(script.contains(entry.getValue()), entry.getKey() + ": " + entry.getValue());
            // Each option must also make the script strictly shorter than the full one.
            assertEquals(all.length() > script.length(), true, entry.getKey().toString());
        }
        assertTrue(String.join("\n", create(source, 4096)).contains("ALTER TABLE DEPT ADD PRIMARY KEY (ID);"));
    }
}

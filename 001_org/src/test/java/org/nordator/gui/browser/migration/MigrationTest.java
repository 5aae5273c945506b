package org.nordator.gui.browser.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.nordator.gui.browser.ConnectionsTreePanelTest.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.nordator.FirebirdTestSupport;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.gui.BaseDialog;

/**
 * Job 5: the migration wizard copies a Firebird database into a new one; its dialogs are answered
 * "yes" (ticking the drop check box) by a watcher thread that records their messages.
 */
class MigrationTest {

    private static final String[] MASTER = {
        "CREATE DOMAIN D_NAME AS VARCHAR(40) NOT NULL",
        "CREATE SEQUENCE SEQ_ITEM",
        "CREATE EXCEPTION E_BAD 'bad customer'",
        "CREATE TABLE CUSTOMER (ID INTEGER NOT NULL, NAME D_NAME, EMAIL VARCHAR(60),"
            + " CONSTRAINT PK_CUSTOMER PRIMARY KEY (ID), CONSTRAINT UQ_CUSTOMER_EMAIL UNIQUE (EMAIL))",
        "CREATE TABLE ITEM (ID INTEGER NOT NULL, CUSTOMER_ID INTEGER, PRICE NUMERIC(10,2), QTY SMALLINT,"
            + " CREATED TIMESTAMP, NOTE BLOB SUB_TYPE TEXT, PHOTO BLOB, TOTAL COMPUTED BY (PRICE * QTY),"
            + " CONSTRAINT PK_ITEM PRIMARY KEY (ID),"
            + " CONSTRAINT FK_ITEM_CUSTOMER FOREIGN KEY (CUSTOMER_ID) REFERENCES CUSTOMER (ID) ON DELETE CASCADE,"
            + " CONSTRAINT CK_ITEM_QTY CHECK (QTY > 0))",
        "CREATE VIEW V_TOTALS (CUSTOMER_ID, TOTAL) AS SELECT CUSTOMER_ID, SUM(TOTAL) FROM ITEM GROUP BY CUSTOMER_ID",
        "CREATE TRIGGER ITEM_BI FOR ITEM BEFORE INSERT AS BEGIN"
            + " IF (NEW.ID IS NULL) THEN NEW.ID = NEXT VALUE FOR SEQ_ITEM; END",
        "CREATE PROCEDURE ITEMS_OF (CID INTEGER) RETURNS (ID INTEGER) AS BEGIN IF (CID < 0) THEN EXCEPTION E_BAD;"
            + " FOR SELECT ID FROM ITEM WHERE CUSTOMER_ID = :CID INTO :ID DO SUSPEND; END",
        "INSERT INTO CUSTOMER VALUES (1, 'Ann', 'ann@example.org')",
        "INSERT INTO CUSTOMER VALUES (2, 'Bob', NULL)",
        "INSERT INTO ITEM (CUSTOMER_ID, PRICE, QTY, CREATED, NOTE, PHOTO)"
            + " VALUES (1, 2.50, 4, '2026-12-17 10:00:00', 'first; note', x'00FF10')",
        "INSERT INTO ITEM (CUSTOMER_ID, PRICE, QTY) VALUES (2, 10, 1)"
    };

    /** Every user object, column and (not null aside) constraint of a database, by name. */
    private static final String OBJECTS = """
            SELECT 'R ' || TRIM(RDB$RELATION_NAME) FROM RDB$RELATIONS WHERE RDB$SYSTEM_FLAG = 0
            UNION ALL SELECT 'F ' || TRIM(RDB$RELATION_NAME) || '.' || TRIM(RDB$FIELD_NAME)
              FROM RDB$RELATION_FIELDS WHERE RDB$SYSTEM_FLAG = 0
            UNION ALL SELECT 'P ' || TRIM(RDB$PROCEDURE_NAME) FROM RDB$PROCEDURES WHERE RDB$SYSTEM_FLAG = 0
            UNION ALL SELECT 'T ' || TRIM(RDB$TRIGGER_NAME) FROM RDB$TRIGGERS WHERE RDB$SYSTEM_FLAG = 0
            UNION ALL SELECT 'G ' || TRIM(RDB$GENERATOR_NAME) FROM RDB$GENERATORS WHERE RDB$SYSTEM_FLAG = 0
            UNION ALL SELECT 'E ' || TRIM(RDB$EXCEPTION_NAME) FROM RDB$EXCEPTIONS WHERE RDB$SYSTEM_FLAG = 0
            UNION ALL SELECT 'D ' || TRIM(RDB$FIELD_NAME) FROM RDB$FIELDS
              WHERE RDB$SYSTEM_FLAG = 0 AND RDB$FIELD_NAME NOT STARTING 'RDB$'
            UNION ALL SELECT 'C ' || TRIM(RDB$CONSTRAINT_NAME) || ' ' || TRIM(RDB$CONSTRAINT_TYPE)
              FROM RDB$RELATION_CONSTRAINTS WHERE RDB$CONSTRAINT_TYPE <> 'NOT NULL'
            """;

    private static final List<String> MESSAGES = new CopyOnWriteArrayList<>();
    private static volatile boolean watching = true;

    @BeforeAll
    static void answerDialogs() {
        Thread watcher = new Thread(() -> {
            while (watching) {
                SwingUtilities.invokeLater(MigrationTest::answerShowingDialogs);
                sleep();
            }
        }, "dialog answerer");
        watcher.setDaemon(true);
        watcher.start();
    }

    @AfterAll
    static void stopAnswering() {
        watching = false;
    }

    @BeforeEach
    void clearMessages() {
        MESSAGES.clear();
    }

    @Test
    void migratesADatabaseThroughTheSixStages() throws Exception {
        DatabaseConnection master = FirebirdTestSupport.newDatabase("migration_master");
        FirebirdTestSupport.execute(master, MASTER);
        ConnectionMediator.disconnect(master);
        BaseDialog dialog = new BaseDialog(MigrationPanel.TITLE, false);
        MigrationPanel panel = onEdt(() -> new MigrationPanel(dialog, master));
        dialog.addDisplayComponent(panel);
        MigrationStagePanel[] stages = stages(panel);
        for (int i = 1; i < stages.length; i++) {
            SwingUtilities.invokeAndWait(panel::next);
            awaitStage(stages[i]);
        }
        assertTrue(MESSAGES.isEmpty(), MESSAGES::toString);
        DatabaseConnection copy = stages[0].migrationData.getNewConnection();
        assertEquals(master.getSource().replace(".fdb", "_migrated.fdb"), copy.getSource());
        assertTrue(rows(copy, OBJECTS).contains("C FK_ITEM_CUSTOMER FOREIGN KEY|"));
        assertEquals(rows(master, OBJECTS), rows(copy, OBJECTS));
        for (String select : new String[]{"SELECT * FROM CUSTOMER ORDER BY ID", "SELECT * FROM ITEM ORDER BY ID",
                "SELECT GEN_ID(SEQ_ITEM, 0) FROM RDB$DATABASE"}) {
            assertEquals(rows(master, select), rows(copy, select));
        }

        SwingUtilities.invokeAndWait(dialog::finished);
        assertFalse(dialog.isDisplayable());
        assertTrue(MESSAGES.isEmpty(), MESSAGES::toString);
    }

    @Test
    void resumingAfterAnInterruptedScriptSkipsTheEntriesAlreadyRun() throws Exception {
        MigrationData data = new MigrationData();
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("migration_resume");
        data.setNewConnection(dc);
        data.setSqlQueriesForObjects(List.of("CREATE TABLE A (X INTEGER)",
                "CREATE TABLE B (Y INTEGER); CREATE INDEX B_Y ON B (Y)",
                "CREATE VIEW V AS SELECT * FROM LATER",
                "CREATE VIEW W AS SELECT * FROM LAST"));
        MSRestoreMetadata stage = new MSRestoreMetadata(data);
        stage.runStage();
        awaitCondition(() -> stage.stageInterrupted && !stage.stageRunning);
        assertEquals(1, MESSAGES.size());

        // Each time the stage is not finished, it asks to run again and runs what is left.
        FirebirdTestSupport.execute(dc, "CREATE TABLE LATER (Z INTEGER)");
        assertFalse(stage.stageFinished());
        awaitCondition(() -> MESSAGES.size() == 3 && !stage.stageRunning);
        FirebirdTestSupport.execute(dc, "CREATE TABLE LAST (Z INTEGER)");
        assertFalse(stage.stageFinished());
        awaitCondition(() -> stage.stageFinished && !stage.stageRunning);
        assertEquals(4, rows(dc, "SELECT 1 FROM RDB$RELATIONS WHERE RDB$RELATION_NAME IN ('A', 'B', 'V', 'W')").size());
    }

    @Test
    void cancelWithDropRemovesTheNewDatabase() throws Exception {
        MigrationData data = new MigrationData();
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("migration_drop");
        FirebirdTestSupport.execute(dc, "CREATE TABLE A (X INTEGER)");
        data.setNewConnection(dc);
        MSRestoreMetadata stage = new MSRestoreMetadata(data);
        stage.interrupt();
        assertTrue(stage.interrupted());
        awaitCondition(() -> !Files.exists(Path.of(dc.getSource())));
        assertTrue(MESSAGES.getFirst().startsWith("Do you want to cancel"), MESSAGES::toString);
    }

    @Test
    void theFirstStageRefusesAConnectionThatCannotConnect() throws Exception {
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("migration_none");
        dc.getConnectionProperties().clear();
        MigrationData data = new MigrationData();
        MSSelectConnection stage = onEdt(() -> new MSSelectConnection(data, dc));
        assertFalse(onEdt(stage::stageFinished));
        assertNull(data.getMasterConnection());
        assertEquals(List.of("Can't connect to the selected database."), MESSAGES);
    }

    // --- helpers ---

    private static void answerShowingDialogs() {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof JDialog dialog
                    && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane
                    && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                Object message = pane.getMessage();
                if (message instanceof Object[] parts) {
                    message = parts[0];
                    if (parts[1] instanceof JCheckBox check) {
                        check.setSelected(true);
                    }
                }
                MESSAGES.add(String.valueOf(message));
                pane.setValue(JOptionPane.YES_OPTION);
            }
        }
    }

    private static MigrationStagePanel[] stages(Container panel) {
        List<MigrationStagePanel> stages = new ArrayList<>();
        collect(panel, stages);
        return stages.toArray(MigrationStagePanel[]::new);
    }

    private static void collect(Container container, List<MigrationStagePanel> stages) {
        for (Component child : container.getComponents()) {
            if (child instanceof MigrationStagePanel stage) {
                stages.add(stage);
            } else if (child instanceof Container inner) {
                collect(inner, stages);
            }
        }
    }

    /** Waits until an executable stage has run to its end, failing if it was interrupted. */
    private static void awaitStage(MigrationStagePanel stage) throws InterruptedException {
        if (stage instanceof MigrationExecutableStagePanel executable) {
            awaitCondition(() -> executable.stageInterrupted || executable.stageFinished && !executable.stageRunning);
            assertFalse(executable.stageInterrupted, MESSAGES::toString);
        }
    }

    private static void awaitCondition(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    private static List<String> rows(DatabaseConnection dc, String query) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = ConnectionMediator.getConnection(dc);
             ResultSet resultSet = connection.createStatement().executeQuery(query)) {
            while (resultSet.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    row.append(resultSet.getString(i)).append('|');
                }
                rows.add(row.toString());
            }
        }
        rows.sort(null);
        return rows;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}

/*
 * Exercises the ERD designer's panels and dialogs as they are joined together. The tests cover
 * opening a database's tables from the main frame, copying and pasting tables under scripted
 * conflict decisions, the line style and page layout dialogs, printing, exporting and importing
 * logical relationships, and GRC import. Most tests load the same hand-built GRC model. describe
 * turns the dependency panel's relationships into comparable strings, so expectations are plain
 * lists. Dialogs are opened with invokeLater and found by polling from the test thread; each one
 * is then driven on the event thread and checked to be closed. record, text, integer and bounds
 * build the GRC bytes as tagged, length-prefixed, little-endian records.
 */
package org.nordator.gui.erd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.nordator.FirebirdTestSupport;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.gui.MainFrame;
import org.nordator.gui.erd.ErdDependanciesPanel.Kind;
import org.nordator.gui.erd.ErdPasteConflictDialog.ConflictAction;
import org.nordator.gui.erd.ErdPasteConflictDialog.Decision;

/**
 * The ERD designer's screens as the program joins them, under Xvfb.
 */
class ErdViewerPanelTest {

    /**
     * A folder for each test that holds GRC files, the JSON file and the settings folder.
     */
    @TempDir
    Path dir;

    @Test
    void opensTablesOfADatabaseWithForeignKeysViewDependenciesAndSystemTableTemplates() {
        // DEPT_EMP is a view over DEPT and EMP, giving four tables and dependency lines from the
        // view to both.
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("erd");
        FirebirdTestSupport.execute(dc,
                "CREATE TABLE DEPT (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(30))",
                "CREATE TABLE EMP (ID INTEGER NOT NULL PRIMARY KEY, DEPT_ID INTEGER REFERENCES DEPT(ID))",
                "CREATE TABLE TASK (ID INTEGER NOT NULL PRIMARY KEY, EMP_ID INTEGER REFERENCES EMP(ID))",
                "CREATE VIEW DEPT_EMP AS SELECT D.NAME, E.ID FROM DEPT D JOIN EMP E ON E.DEPT_ID = D.ID");
        // The settings property is not restored by this test.
        System.setProperty("app.settings.directory", dir.toString());
        MainFrame frame = new MainFrame();
        frame.getTreePanel().addConnection(dc);
        JTree tree = frame.getTreePanel().getTree();
        tree.setSelectionPath(new TreePath(new Object[] {tree.getModel().getRoot(),
                tree.getModel().getChild(tree.getModel().getRoot(), 0)}));
        JMenu tools = frame.getJMenuBar().getMenu(1);
        // This clicks every item of the second menu whose text matches the localized MainFrame.erd
        // label, so the menu position does not matter.
        for (int i = 0; i < tools.getItemCount(); i++) {
            if (tools.getItem(i).getText().equals(bundle("MainFrame.erd"))) {
                tools.getItem(i).doClick();
            }
        }
        ErdViewerPanel viewer = (ErdViewerPanel) frame.getTabbedPane().getSelectedComponent();
        // The frame is disposed at once; the viewer is then checked as a plain component.
        frame.dispose();

        assertEquals(4, viewer.getAllTables().length);
        assertEquals(List.of("PHYSICAL EMP.DEPT_ID>DEPT.ID", "PHYSICAL TASK.EMP_ID>EMP.ID",
                "VIEW DEPT_EMP.null>DEPT.null", "VIEW DEPT_EMP.null>EMP.null"), describe(viewer));
        // a pasted view keeps its dependency lines
        Stream.of(viewer.getAllTables()).forEach(table -> table.setSelected(table.isView()));
        // Only the view is copied, then pasted twice with one decision each. REPLACE swaps in the
        // copy, and KEEP_BOTH adds DEPT_EMP_1. Both must keep their lines to DEPT and EMP, with
        // DEPT_EMP_1's lines listed first.
        viewer.copySelectedTables();
        viewer.pasteTables(script(new ArrayList<>(), new Decision(ConflictAction.REPLACE, false)));
        viewer.pasteTables(script(new ArrayList<>(), new Decision(ConflictAction.KEEP_BOTH, false)));
        assertEquals(List.of("PHYSICAL EMP.DEPT_ID>DEPT.ID", "PHYSICAL TASK.EMP_ID>EMP.ID", "VIEW DEPT_EMP_1.null>DEPT.null",
                "VIEW DEPT_EMP_1.null>EMP.null", "VIEW DEPT_EMP.null>DEPT.null", "VIEW DEPT_EMP.null>EMP.null"), describe(viewer));

        // Opened with three system tables. The expected lines are LOGICAL, not PHYSICAL, and link
        // RDB$RELATION_FIELDS to the other two tables.
        ErdViewerPanel system = new ErdViewerPanel(dc, List.of("RDB$RELATIONS", "RDB$RELATION_FIELDS", "RDB$FIELDS"));
        assertEquals(List.of("LOGICAL RDB$RELATION_FIELDS.RDB$RELATION_NAME>RDB$RELATIONS.RDB$RELATION_NAME",
                "LOGICAL RDB$RELATION_FIELDS.RDB$FIELD_SOURCE>RDB$FIELDS.RDB$FIELD_NAME"), describe(system));
    }

    @Test
    void lineStylesChosenInTheDialogAreDrawnAndSavedAsPreferences() throws Exception {
        // The depends panel of an empty viewer is enough for the dialog to apply styles to.
        ErdDependanciesPanel panel = new ErdViewerPanel().getDependsPanel();
        // setProperty returns the previous value, which finally restores.
        String settings = System.setProperty("app.settings.directory", dir.toString());
        try {
            // Index 2 of the physical style combo and index 0 of the bend combo are chosen, then
            // OK must apply both and close the dialog.
            inDialog(() -> new ErdLineStyleDialog(panel), dialog -> {
                ((JComboBox<?>) find(dialog, "physicalRelationshipStyleCombo")).setSelectedIndex(2);
                ((JComboBox<?>) find(dialog, "bendLineCombo")).setSelectedIndex(0);
                button(dialog, bundle("common.ok.button")).doClick();
            });
        } finally {
            if (settings == null) {
                System.clearProperty("app.settings.directory");
            } else {
                System.setProperty("app.settings.directory", settings);
            }
        }

        assertEquals(2, panel.getPhysicalRelationshipStyle().getLineStyle());
        // what a restarted program reads back from the settings folder
        Properties saved = new Properties();
        // user.properties in the settings folder is where the choices are expected to be saved.
        try (Reader reader = Files.newBufferedReader(dir.resolve("user.properties"))) {
            saved.load(reader);
        }
        // read parses the saved properties the way a restarted program would, so the stored style
        // and bend must equal the dialog's choices.
        ErdLineStylePreferences.Settings stored = ErdLineStylePreferences.read(saved);
        assertEquals(2, stored.physicalRelationshipStyle().getLineStyle());
        assertEquals(0, stored.lineBend());
    }

    @Test
    void fitToPagesLayoutPlansAndPrintsTheChosenPages() throws Exception {
        ErdViewerPanel viewer = new ErdViewerPanel();
        viewer.showModel(GrcErdImporter.read(grc(dir, false)));
        // Fit to pages with two pages across and the layout map switched on, then OK. For this
        // model the plan must come out as 2 columns by 1 row.
        inDialog(() -> new ErdPageLayoutDialog(viewer), dialog -> {
            button(dialog, bundle("ErdPageLayoutDialog.FitToPages")).doClick();
            ((JSpinner) find(dialog, "pagesAcrossSpinner")).setValue(2);
            button(dialog, bundle("ErdPageLayoutDialog.PrintLayoutMap")).doClick();
            button(dialog, bundle("common.ok.button")).doClick();
        });

        ErdPagePlan plan = viewer.createPagePlan(viewer.getPageLayout());
        assertEquals(List.of(2, 1), List.of(plan.getColumns(), plan.getRows()));
        assertTrue(viewer.isPageMarginDisplayed() && viewer.shouldPrintPageLayoutMap());
        // One image the size of the compact page format is reused for every page. print is called
        // with page indices from 0 until it stops returning PAGE_EXISTS.
        PageFormat format = ErdPageLayout.compactPageFormat(viewer.getErdPageFormat());
        BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        int pages = 0;
        while (viewer.print(page.createGraphics(), format, pages) == Printable.PAGE_EXISTS) {
            pages++;
        }
        // the layout map, then one page per grid page that shows a table or note
        assertEquals(1 + plan.getPrintablePageCount(), pages);
    }

    @Test
    void logicalRelationshipsAreExportedAndImportedBack() throws Exception {
        ErdViewerPanel viewer = new ErdViewerPanel();
        viewer.showModel(GrcErdImporter.read(grc(dir, false)));
        Path file = dir.resolve("relationships.json");
        // One relationship with lower-case emp.id as its source. It is imported, then exported
        // over the same file, so the second viewer reads what export wrote. The expected "EMP.id"
        // shows that the table is matched to EMP while the column text stays as given.
        Files.writeString(file, "[{\"name\":\"R\",\"sourceTable\":\"emp\",\"sourceColumn\":\"id\","
                + "\"targetTable\":\"DEPT\",\"targetColumn\":\"ID\"}]");
        viewer.importLogicalRelationships(file.toFile());
        viewer.exportLogicalRelationships(file.toFile());

        ErdViewerPanel other = new ErdViewerPanel();
        other.showModel(GrcErdImporter.read(grc(dir, false)));
        other.importLogicalRelationships(file.toFile());
        assertEquals(List.of("PHYSICAL EMP.DEPT_ID>DEPT.ID", "LOGICAL EMP.id>DEPT.ID"), describe(other));
    }

    @Test
    void grcFileIsShownWithItsTablesForeignKeyAndNote() throws Exception {
        ErdViewerPanel viewer = new ErdViewerPanel();
        viewer.importGrc(grc(dir, false));

        // The file holds one foreign key, so there is one PHYSICAL line. The second table sits at
        // x 300, the first coordinate of its bounds record.
        assertEquals(List.of("PHYSICAL EMP.DEPT_ID>DEPT.ID"), describe(viewer));
        assertEquals(3, viewer.getDependsPanel().getComponentCount());
        assertEquals(300, viewer.getAllTables()[1].getX());
    }

    @Test
    void pastedTablesFollowTheResolversDecisions() throws Exception {
        ErdViewerPanel viewer = new ErdViewerPanel();
        viewer.importGrc(grc(dir, false));
        // Both tables are selected and copied, then pasted three times onto themselves, so every
        // name conflicts.
        for (ErdTable table : viewer.getAllTables()) {
            table.setSelected(true);
        }
        viewer.copySelectedTables();
        List<String> asked = new ArrayList<>();

        // CANCEL at the first conflict, DEPT, ends the paste with nothing added.
        viewer.pasteTables(script(asked, new Decision(ConflictAction.CANCEL, false)));
        // REPLACE for DEPT and SKIP for EMP still leave exactly two tables.
        viewer.pasteTables(script(asked, new Decision(ConflictAction.REPLACE, false), new Decision(ConflictAction.SKIP, false)));
        assertEquals(2, viewer.getAllTables().length);
        // KEEP_BOTH with apply-to-all is given for DEPT and reused for EMP, so the resolver is
        // asked only once and DEPT_1 and EMP_1 are added.
        viewer.pasteTables(script(asked, new Decision(ConflictAction.KEEP_BOTH, true)));

        // Each entry is a conflict name and whether apply-to-all was offered: true for DEPT, which
        // has EMP after it, and false for EMP, the last conflict.
        assertEquals(List.of("DEPT true", "DEPT true", "EMP false", "DEPT true"), asked);
        assertEquals(List.of("DEPT", "DEPT_1", "EMP", "EMP_1"),
                Stream.of(viewer.getAllTables()).map(ErdTable::getTableName).sorted().toList());
    }

    @Test
    void grcImportSizesTheTablesAlreadyShownForItsFonts() throws Exception {
        // A table with only a name and no size is shown before the import, which must give it its
        // preferred size.
        ErdTableFileData shown = new ErdTableFileData();
        shown.setTableName("ORDER_SUMMARY");
        ErdViewerPanel viewer = new ErdViewerPanel();
        viewer.showModel(new ErdSaveFileFormat(new ErdTableFileData[] {shown}, "shown"));
        viewer.importGrc(grc(dir, false));

        ErdTable table = viewer.getAllTables()[0];
        assertEquals(table.getPreferredSize(), table.getSize());
    }

    /**
     * Returns one scripted decision per question and logs each name with its showApplyToAll flag.
     * A question beyond the script makes removeFirst throw NoSuchElementException.
     */
    private static ErdPasteConflictDialog.Resolver script(List<String> asked, Decision... decisions) {
        List<Decision> left = new ArrayList<>(List.of(decisions));
        return (name, showApplyToAll) -> {
            asked.add(name + " " + showApplyToAll);
            return left.removeFirst();
        };
    }

    /**
     * A view's line has null columns, which gives strings such as "VIEW DEPT_EMP.null>DEPT.null".
     */
    static List<String> describe(ErdViewerPanel viewer) {
        return viewer.getDependsPanel().relationships().stream().map(r -> r.kind() + " " + r.source().getTableName() + "."
                + r.sourceColumn() + ">" + r.target().getTableName() + "." + r.targetColumn()).toList();
    }

    /**
     * A GRC file made by hand: tables DEPT (ID, primary key) and EMP (ID, DEPT_ID referencing
     * DEPT) and a note; truncated, it stops inside the second table.
     */
    static java.io.File grc(Path dir, boolean truncated) throws Exception {
        // Each table is a record 50 that nests a text record 51, a bounds record 65, a record 250
        // with one record 300 per column, and a record 252 holding a record 350. EMP's record 350
        // adds records 353 and 352, which name DEPT and ID.
        byte[] dept = record(50, record(51, text("DEPT")), record(65, bounds(20, 30)),
                record(250, record(300, record(311, text("ID")), record(301, integer(2)))),
                record(252, record(350, record(354, integer(0)), record(351, text("ID")))));
        byte[] emp = record(50, record(51, text("EMP")), record(65, bounds(300, 30)),
                record(250, record(300, record(311, text("ID")), record(301, integer(2))),
                        record(300, record(311, text("DEPT_ID")), record(301, integer(2)))),
                record(252, record(350, record(354, integer(1)), record(351, text("DEPT_ID")),
                        record(353, text("DEPT")), record(352, text("ID")))));
        byte[] note = record(700, record(701, text("Staff")), record(710, bounds(20, 200)));
        // All three objects sit in a record 12 inside the outer record 10, whose length covers the
        // whole rest of the file.
        byte[] data = record(10, record(12, dept, emp, note));
        Path file = dir.resolve(truncated ? "damaged.grc" : "model.grc");
        // The truncated copy drops the note and 20 more bytes, cutting into EMP's record while EMP
        // and the outer records still declare their full lengths.
        Files.write(file, truncated ? java.util.Arrays.copyOf(data, data.length - note.length - 20) : data);
        return file.toFile();
    }

    /**
     * The layout is a 2-byte tag, a 4-byte value length and then the value, all little-endian. For
     * example, record(51, text("ID")) is 8 bytes: tag 51, length 2, then "ID". Several values are
     * concatenated into one value, which is how records nest.
     */
    private static byte[] record(int tag, byte[]... values) {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        for (byte[] part : values) {
            value.writeBytes(part);
        }
        return ByteBuffer.allocate(6 + value.size()).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) tag).putInt(value.size()).put(value.toByteArray()).array();
    }

    private static byte[] text(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] integer(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /**
     * Writes 32 bytes: the point and the point shifted by 100 and 80. For example, bounds(300, 30)
     * writes 300, 30, 400, 110.
     */
    private static byte[] bounds(double x, double y) {
        return ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putDouble(x).putDouble(y)
                .putDouble(x + 100).putDouble(y + 80).array();
    }

    /**
     * Labels come from the localized bundle, so button and menu matching follows the current
     * language.
     */
    private static String bundle(String key) {
        return org.nordator.localization.Bundles.get(key);
    }

    /** Opens a modal dialog on the event thread, acts on it there once shown, and waits until it closes. */
    private static void inDialog(Runnable open, Consumer<JDialog> action) throws Exception {
        // invokeLater leaves the test thread free to find and drive the dialog even if opening it
        // blocks until the dialog closes.
        SwingUtilities.invokeLater(open);
        JDialog dialog = null;
        // Polls every 50 ms for at most 200 rounds, about ten seconds, and keeps the last showing
        // JDialog. If none appears, action receives null.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog shown && shown.isShowing()) {
                    dialog = shown;
                }
            }
        }
        JDialog found = dialog;
        // The second invokeAndWait runs after events queued by the action, so the closing check
        // sees their effect.
        SwingUtilities.invokeAndWait(() -> action.accept(found));
        SwingUtilities.invokeAndWait(() -> assertTrue(!found.isShowing()));
    }

    /**
     * A depth-first search by component name that returns null when nothing matches; callers then
     * throw on the cast result.
     */
    private static Component find(Container container, String name) {
        for (Component component : container.getComponents()) {
            Component found = name.equals(component.getName()) ? component
                    : component instanceof Container child ? find(child, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same search, matching a button's exact text.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            AbstractButton found = component instanceof AbstractButton button && text.equals(button.getText()) ? button
                    : component instanceof Container child ? button(child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}

/*
 * Checks three ERD designer rules without opening a window: which imported logical relationships
 * are kept, how printable grid pages are numbered, and the message given for a GRC file that is
 * cut short. The model comes from the hand-built file that ErdViewerPanelTest.grc writes into the
 * temporary folder.
 */
package org.nordator.gui.erd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the ERD designer's screens rest on.
 */
class ErdRulesTest {

    /**
     * A new folder for each test, into which grc writes its file.
     */
    @TempDir
    Path dir;

    @Test
    void importedRelationshipsNeedBothColumnsAndMustBeNew() throws Exception {
        ErdViewerPanel viewer = new ErdViewerPanel();
        viewer.showModel(GrcErdImporter.read(ErdViewerPanelTest.grc(dir, false)));
        ErdLogicalRelationship existing = relationship("EMP", "ID", "DEPT", "ID");
        ErdLogicalRelationship template = relationship("DEPT", "ID", "EMP", "ID");
        // The six candidates are: an unknown source column, an unknown target table, a match for
        // the existing relationship written with quotes and lower case, a match for the template,
        // a new valid one, and that same one in lower case. Only the fifth is expected to remain.
        List<ErdLogicalRelationship> input = new ArrayList<>(List.of(
                relationship("EMP", "NOPE", "DEPT", "ID"),
                relationship("EMP", "DEPT_ID", "NOTHERE", "ID"),
                relationship("\"EMP\"", "id", "dept", "ID"),
                relationship("DEPT", "ID", "EMP", "ID"),
                relationship("EMP", "DEPT_ID", "DEPT", "ID"),
                relationship("emp", "dept_id", "dept", "id")));
        // The fifth candidate is marked as a template before filtering, and the kept result must
        // report isTemplate as false.
        input.get(4).setTemplate(true);

        List<ErdLogicalRelationship> kept = ErdLogicalRelationshipImporter.applicableRelationships(
                input, viewer.getAllTables(), List.of(existing), List.of(template));

        assertEquals(List.of(input.get(4)), kept);
        assertEquals(false, kept.getFirst().isTemplate());
    }

    @Test
    void printablePagesAreNumberedInRowMajorOrder() {
        // On a 2 by 2 grid, only grid pages 1 and 2 print. Printable pages are numbered from 1 in
        // row-major order and skipped pages get 0. Print index 1 maps back to grid page 2, and
        // index 2 is past the two printable pages, so it throws.
        ErdPagePlan plan = new ErdPagePlan(1, 100, 100, 2, 2).withPrintablePages(new boolean[]{false, true, true, false});

        assertEquals(List.of(0, 1, 2, 0), List.of(plan.getPrintPageNumber(0), plan.getPrintPageNumber(1),
                plan.getPrintPageNumber(2), plan.getPrintPageNumber(3)));
        assertEquals(2, plan.getGridPageIndex(1));
        assertThrows(IndexOutOfBoundsException.class, () -> plan.getGridPageIndex(2));
    }

    @Test
    void truncatedGrcFileIsRefused() {
        // The truncated file ends inside the second table, so a declared record length reaches
        // past the end of the file.
        IOException error = assertThrows(IOException.class,
                () -> new ErdViewerPanel().importGrc(ErdViewerPanelTest.grc(dir, true)));
        assertEquals("Invalid GRC file: record length is outside the file", error.getMessage());
    }

    private static ErdLogicalRelationship relationship(String sourceTable, String sourceColumn, String targetTable, String targetColumn) {
        return new ErdLogicalRelationship(null, sourceTable, sourceColumn, targetTable, targetColumn);
    }

}

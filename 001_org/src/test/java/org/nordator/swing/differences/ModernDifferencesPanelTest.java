/*
 * Loads two five-line texts into a shown ModernDifferencesPanel and reads its private delta list
 * by reflection. The test checks each delta's type and, for each side, its character offset and
 * line count.
 */
package org.nordator.swing.differences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.github.difflib.patch.DeltaType;

class ModernDifferencesPanelTest {

    @Test
    void deltasGiveEachSidesLineOffsetAndLineCount() throws Exception {
        ModernDifferencesPanel panel = new ModernDifferencesPanel();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            panel.setTexts("one\ntwo\nthree\nfour\nfive", "one\n2\nthree\nfive\nsix");
        });
        Field field = ModernDifferencesPanel.class.getDeclaredField("deltaList");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<DifferencesDelta> deltas = (List<DifferencesDelta>) field.get(panel);

        // Offsets count characters, not lines. Left lines start at 0, 4, 8, 14 and 19, and the
        // left text is 23 characters long; right lines start at 0, 4, 6, 12 and 17.
        assertEquals(List.of(DeltaType.CHANGE, DeltaType.DELETE, DeltaType.INSERT),
                deltas.stream().map(DifferencesDelta::getType).toList());
        // "two" -> "2": line 1 on both sides
        assertDelta(deltas.get(0), 4, 1, 4, 1);
        // "four" gone: line 3 on the left, where "five" now stands on the right
        assertDelta(deltas.get(1), 14, 1, 12, 0);
        // "six" added after the left's last line: past the end maps to the left's end
        assertDelta(deltas.get(2), 23, 0, 17, 1);
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * All four numbers are compared as one list, so a failure shows them side by side.
     */
    private static void assertDelta(DifferencesDelta delta, int offsetLeft, int sizeLeft, int offsetRight, int sizeRight) {
        assertEquals(List.of(offsetLeft, sizeLeft, offsetRight, sizeRight),
                List.of(delta.getOffsetLeft(), delta.getSizeLeft(), delta.getOffsetRight(), delta.getSizeRight()));
    }

}

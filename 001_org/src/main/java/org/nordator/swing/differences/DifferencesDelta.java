/*
 * Converts one line-based diff delta into character offsets in the two Swing documents shown side
 * by side. The source chunk is resolved against the left document and the target chunk against the
 * right one. Offsets, line counts and the delta type are all captured once in the constructor, so
 * the paint layer and the panel read plain values later without going back to the diff.
 */
package org.nordator.swing.differences;

import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.Chunk;
import com.github.difflib.patch.DeltaType;

import javax.swing.text.Document;
import javax.swing.text.Element;

final class DifferencesDelta {

    private final int offsetRight;
    private final int offsetLeft;
    private final int sizeRight;
    private final int sizeLeft;

    private final DeltaType type;

    public DifferencesDelta(AbstractDelta<String> delta, Document documentLeft, Document documentRight) {
        Chunk<String> chunkTarget = delta.getTarget();
        Chunk<String> chunkSource = delta.getSource();

        offsetRight = getLineStartOffset(documentRight, chunkTarget.getPosition());
        offsetLeft = getLineStartOffset(documentLeft, chunkSource.getPosition());

        // Sizes are line counts, not characters; a side with no lines (a pure insert or delete)
        // has size 0.
        sizeRight = chunkTarget.size();
        sizeLeft = chunkSource.size();

        type = delta.getType();
    }

    /**
     * A line index past the last line yields no element and maps to the document end, rather than
     * failing.
     */
    private static int getLineStartOffset(Document document, int line) {
        Element lineElement = document.getDefaultRootElement().getElement(line);
        return lineElement != null ? lineElement.getStartOffset() : document.getLength();
    }

    public int getOffsetRight() {
        return offsetRight;
    }

    public int getOffsetLeft() {
        return offsetLeft;
    }

    public int getSizeRight() {
        return sizeRight;
    }

    public int getSizeLeft() {
        return sizeLeft;
    }

    public DeltaType getType() {
        return type;
    }

}

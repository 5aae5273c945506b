/*
 * Shows the library's controls on one frame, filled with sample data. The constructor fills each
 * control, lays them out in two nested grid-bag panels and packs the frame. main installs the
 * FlatLaf light theme before it builds the frame on the event thread.
 */
package org.nordator.swing;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.nordator.gui.WidgetFactory;
import org.nordator.swing.differences.ModernDifferencesPanel;
import org.torvavex.swing.layouts.GridBagHelper;

import com.formdev.flatlaf.FlatLightLaf;

/**
 * The controls library's example: every control on one frame. Tabs close (mark, middle click or
 * popup), move by dragging and are renamed by double click; the differences panel keeps its two
 * sides scrolling together.
 */
public class SwingControlsExample extends JFrame {

    final ModernTabbedPane tabbedPane = WidgetFactory.createTabbedPane();
    final ModernTextField textField = new ModernTextField();
    final ModernTextArea textArea = new ModernTextArea();
    final NumberField numberField = new NumberField();
    final ModernSelectionPanel<String> selectionPanel = new ModernSelectionPanel<>();
    /**
     * The sample lists below hold ALPHA on the left and alpha on the right, which differ only in
     * case; DELTA is only on the right.
     */
    final SelectionTwoListPanel<String> twoListPanel = new SelectionTwoListPanel<>(String::toLowerCase);
    final ModernDifferencesPanel differencesPanel = new ModernDifferencesPanel();

    public SwingControlsExample() {
        super("Swing controls");
        for (String title : List.of("Tables", "Views", "Procedures", "Triggers")) {
            tabbedPane.addTab(title, new JLabel("The " + title.toLowerCase() + " tab"));
        }

        textField.setPlaceholder("Type a name");
        numberField.setPlaceholder("Digits only");
        textArea.setPlaceholder("Type some notes");
        textArea.setRows(3);

        selectionPanel.setObjects(List.of("ID", "NAME", "CITY", "PHONE"));
        selectionPanel.setTitleLeft("Columns");
        selectionPanel.setTitleRight("Chosen");

        twoListPanel.setLeftObjects(List.of("ALPHA", "BETA", "GAMMA"));
        twoListPanel.setRightObjects(List.of("alpha", "DELTA"));
        twoListPanel.setTitles("Left", "Result", "Right");
        twoListPanel.setResultActionTexts("Remove", "Clear");

        // The two queries differ in the third column (PHONE against CITY), in the AND line, which
        // only the left has, and in the ROWS line, which only the right has.
        differencesPanel.setTexts("SELECT C.ID,\n  C.NAME,\n  C.PHONE\nFROM CUSTOMERS C\nWHERE C.ID > 100\n"
                + "  AND C.ACTIVE = 1\nORDER BY C.NAME", "SELECT C.ID,\n  C.NAME,\n  C.CITY\nFROM CUSTOMERS C\n"
                + "WHERE C.ID > 100\nORDER BY C.NAME\nROWS 10");
        // pack() takes this size for the panel rather than one worked out from the two texts.
        differencesPanel.setPreferredSize(new Dimension(600, 120));

        JPanel fields = WidgetFactory.createPanel("fields");
        // The helper's settings carry from one add to the next. The insets put 5 pixels on the
        // right, since the order is left, top, right, bottom. spanX gives each field a row of its
        // own, and only the text area gets vertical weight.
        GridBagHelper gbh = new GridBagHelper().setInsets(0, 0, 0, 5).fillHorizontally().xWeightMax().spanX();
        fields.add(textField, gbh);
        fields.add(numberField, gbh.nextRow());
        fields.add(new JScrollPane(textArea), gbh.nextRow().fillBoth().yWeightMax());

        JPanel content = WidgetFactory.createPanel("content");
        gbh = new GridBagHelper().setInsets(5).fillBoth().xWeightMax();
        content.add(tabbedPane, gbh.spanX());
        // setWidth(1) undoes the span carried over from the tab row, so fields and the selection
        // panel share row 1, in columns 0 and 1.
        content.add(fields, gbh.nextRow().setWidth(1));
        content.add(selectionPanel, gbh.nextCol());
        content.add(twoListPanel, gbh.nextRowFirstCol().spanX());
        // This is the only row given vertical weight, so any extra height goes to the differences
        // panel.
        content.add(differencesPanel, gbh.nextRow().yWeightMax());
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    public static void main(String[] args) {
        // The theme is installed before any component exists, so every control is built under it.
        FlatLightLaf.setup();
        SwingUtilities.invokeLater(() -> {
            SwingControlsExample frame = new SwingControlsExample();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

}

/*
 * Read-only form that shows one database character set: its name, id, bytes per character, default
 * collation, function name, remarks and list of collations. The constructor builds every widget
 * once through init, and setValues later fills them from a DefaultDatabaseCharacterSet, so init
 * has to run before any setValues call. Null properties are shown as empty text, and the
 * collations list is rebuilt on each call.
 */
package org.nordator.gui.browser;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.print.Printable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.nordator.database.objects.impl.DefaultDatabaseCharacterSet;
import org.nordator.gui.forms.AbstractFormObjectViewPanel;
import org.torvavex.swing.DisabledField;
import org.torvavex.swing.layouts.GridBagHelper;
import org.torvavex.util.MiscUtils;

public class CharacterSetPanel extends AbstractFormObjectViewPanel {

    /**
     * Returned by getLayoutName as this panel's layout name.
     */
    public static final String NAME = "CharacterSetPanel";

    private DisabledField charsetNameField;
    private DisabledField idField;
    private DisabledField bytesPerCharField;
    private DisabledField defaultCollationField;
    private DisabledField functionField;
    private JTextArea descriptionArea;
    private DefaultListModel<String> collationsModel;
    private JList<String> collationsList;

    public CharacterSetPanel() {
        super();
        init();
    }

    /**
     * Creates the widgets setValues writes to; a field left unset here would make setValues throw
     * a NullPointerException.
     */
    private void init() {
        charsetNameField = new DisabledField();
        idField = new DisabledField();
        bytesPerCharField = new DisabledField();
        defaultCollationField = new DisabledField();
        functionField = new DisabledField();

        // Four rows by twenty columns, wrapping at word boundaries so long remarks need no
        // horizontal scrolling.
        descriptionArea = new JTextArea(4, 20);
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        collationsModel = new DefaultListModel<String>();
        collationsList = new JList<String>(collationsModel);
        // Six rows show before the list scrolls.
        collationsList.setVisibleRowCount(6);

        JPanel infoPanel = new JPanel(new GridBagLayout());
        // One helper is shared by every row: nextRowFirstCol puts each label in column zero of a
        // new row, and nextCol with spanX lets the field take the rest of that row and all spare
        // width.
        GridBagHelper gbh = new GridBagHelper().anchorWest().setInsets(5, 5, 5, 5);
        infoPanel.add(new JLabel(bundleString("charset")), gbh.nextRowFirstCol().setLabelDefault());
        infoPanel.add(charsetNameField, gbh.nextCol().fillHorizontally().xWeightMax().spanX());
        infoPanel.add(new JLabel(bundleString("id")), gbh.nextRowFirstCol().setLabelDefault());
        infoPanel.add(idField, gbh.nextCol().fillHorizontally().xWeightMax().spanX());
        infoPanel.add(new JLabel(bundleString("bytesPerChar")), gbh.nextRowFirstCol().setLabelDefault());
        infoPanel.add(bytesPerCharField, gbh.nextCol().fillHorizontally().xWeightMax().spanX());
        infoPanel.add(new JLabel(bundleString("defaultCollation")), gbh.nextRowFirstCol().setLabelDefault());
        infoPanel.add(defaultCollationField, gbh.nextCol().fillHorizontally().xWeightMax().spanX());
        infoPanel.add(new JLabel(bundleString("function")), gbh.nextRowFirstCol().setLabelDefault());
        infoPanel.add(functionField, gbh.nextCol().fillHorizontally().xWeightMax().spanX());

        JPanel collationsPanel = new JPanel(new BorderLayout());
        collationsPanel.setBorder(BorderFactory.createTitledBorder(bundleString("collations")));
        collationsPanel.add(new JScrollPane(collationsList), BorderLayout.CENTER);

        JPanel descriptionPanel = new JPanel(new BorderLayout());
        descriptionPanel.setBorder(BorderFactory.createTitledBorder(bundleString("description")));
        descriptionPanel.add(new JScrollPane(descriptionArea), BorderLayout.CENTER);

        // In BorderLayout only CENTER gets leftover height, so the collations list grows with the
        // panel while info and description keep their preferred heights.
        JPanel content = new JPanel(new BorderLayout());
        content.add(infoPanel, BorderLayout.NORTH);
        content.add(collationsPanel, BorderLayout.CENTER);
        content.add(descriptionPanel, BorderLayout.SOUTH);

        // Hidden because the panel only displays values.
        editButton.setVisible(false);
        setContentPanel(content);
    }

    @Override
    public String getLayoutName() {
        return NAME;
    }

    @Override
    public Printable getPrintable() {
        return null;
    }

    /**
     * charset must be non-null, since every getter is called on it directly; each call replaces
     * all previously shown values.
     */
    public void setValues(DefaultDatabaseCharacterSet charset) {
        charsetNameField.setText(safeValue(charset.getName()));
        idField.setText(safeValue(charset.getId()));
        bytesPerCharField.setText(safeValue(charset.getBytesPerCharacter()));
        defaultCollationField.setText(safeValue(charset.getDefaultCollation()));
        functionField.setText(safeValue(charset.getFunctionName()));
        descriptionArea.setText(safeValue(charset.getRemarks()));
        updateCollations(charset.getCollations());
    }

    /**
     * Clears the model first so repeated setValues calls never pile up entries from an earlier
     * charset.
     */
    private void updateCollations(List<String> collations) {
        collationsModel.clear();
        // A null or empty list shows one placeholder line and disables the list so it cannot be
        // selected.
        if (collations == null || collations.isEmpty()) {
            collationsModel.addElement(bundleString("noCollations"));
            collationsList.setEnabled(false);
        } else {
            // Entries for which MiscUtils.isNull is true are dropped, and the rest pass through
            // MiscUtils.trimEnd before being added in list order.
            collations.stream().
                    filter(collation -> !MiscUtils.isNull(collation)).
                    map(MiscUtils::trimEnd).forEach(collationsModel::addElement);
            collationsList.setEnabled(true);
        }
    }

    private String safeValue(Object value) {
        // Null becomes empty text, and anything else uses String.valueOf, so an Integer 3 is shown
        // as "3".
        return value == null ? "" : String.valueOf(value);
    }
}

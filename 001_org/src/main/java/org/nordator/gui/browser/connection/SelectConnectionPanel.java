package org.nordator.gui.browser.connection;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.nordator.GUIUtilities;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.gui.WidgetFactory;
import org.nordator.gui.browser.ConnectionsTreePanel;
import org.nordator.localization.Bundles;
import org.torvavex.swing.layouts.GridBagHelper;
import org.torvavex.util.MiscUtils;

/**
 * A choice of the saved connections and the fields of the chosen one. Serves to add, edit and
 * select a connection: {@link #getConnection()} returns the chosen connection with the fields'
 * values.
 */
public class SelectConnectionPanel extends JPanel {

    private final DefaultComboBoxModel<DatabaseConnection> connectionsModel = new DefaultComboBoxModel<>();
    private final JComboBox<DatabaseConnection> connectionsCombo = new JComboBox<>(connectionsModel);
    private final JTextField nameField = WidgetFactory.createTextField("nameField");
    private final JTextField hostField = WidgetFactory.createTextField("hostField");
    private final JTextField portField = WidgetFactory.createTextField("portField");
    private final JTextField sourceField = WidgetFactory.createTextField("sourceField");
    private final JTextField userField = WidgetFactory.createTextField("userField");
    private final JPasswordField passwordField = new JPasswordField();
    private final JTextField charsetField = WidgetFactory.createTextField("charsetField");

    /**
     * @param gap the space in pixels around each label and field
     */
    public SelectConnectionPanel(int gap) {
        super(new GridBagLayout());
        nameField.setColumns(30);
        ConnectionsTreePanel.getConnections().forEach(connectionsModel::addElement);
        connectionsModel.setSelectedItem(null);
        connectionsCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                // A blank name would shrink the row, so it shows as a space.
                Object text = value instanceof DatabaseConnection dc ? Objects.toString(dc.getName(), " ") : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        connectionsCombo.addActionListener(e -> showFields((DatabaseConnection) connectionsCombo.getSelectedItem()));

        GridBagHelper gbh = new GridBagHelper().anchorWest().setInsets(gap, gap, gap, gap);
        add(WidgetFactory.createLabel(bundleString("connection")), gbh.nextRowFirstCol().setLabelDefault());
        add(connectionsCombo, gbh.nextCol().fillHorizontally().xWeightMax().spanX());
        addField("name", nameField, gbh);
        addField("host", hostField, gbh);
        addField("port", portField, gbh);
        addField("database", sourceField, gbh);
        addField("user", userField, gbh);
        addField("password", passwordField, gbh);
        addField("charset", charsetField, gbh);
    }

    private void addField(String key, JTextField field, GridBagHelper gbh) {
        add(WidgetFactory.createLabel(bundleString(key)), gbh.nextRowFirstCol().setLabelDefault());
        add(field, gbh.nextCol().fillHorizontally().xWeightMax().spanX());
    }

    /** Chooses the connection, adding it to the choice when it is not saved, and shows its fields. */
    public void setConnection(DatabaseConnection dc) {
        if (connectionsModel.getIndexOf(dc) < 0) {
            connectionsModel.addElement(dc);
        }
        connectionsModel.setSelectedItem(dc);
        showFields(dc);
    }

    /** The chosen connection with the fields' values set on it; null when none is chosen. */
    public DatabaseConnection getConnection() {
        DatabaseConnection dc = (DatabaseConnection) connectionsModel.getSelectedItem();
        if (dc != null) {
            dc.setName(nameField.getText().trim());
            dc.setHost(hostField.getText().trim());
            dc.setPort(portField.getText().trim());
            dc.setSource(sourceField.getText().trim());
            dc.setUserName(userField.getText().trim());
            dc.setPassword(new String(passwordField.getPassword()));
            dc.setCharset(charsetField.getText().trim());
        }
        return dc;
    }

    /**
     * Whether a connection is chosen and its name, host, port (a number), database and user are
     * filled; otherwise tells the user which field is wrong.
     */
    public boolean fieldsValid() {
        String message = null;
        if (connectionsModel.getSelectedItem() == null) {
            message = bundleString("error.no-connection");
        } else if (MiscUtils.isNull(nameField.getText()) || MiscUtils.isNull(hostField.getText())
                || MiscUtils.isNull(sourceField.getText()) || MiscUtils.isNull(userField.getText())) {
            message = bundleString("error.empty-field");
        } else if (!portField.getText().trim().matches("\\d{1,5}")) {
            message = bundleString("error.port");
        }
        if (message != null) {
            GUIUtilities.displayWarningMessage(message);
        }
        return message == null;
    }

    private void showFields(DatabaseConnection dc) {
        if (dc != null) {
            nameField.setText(dc.getName());
            hostField.setText(dc.getHost());
            portField.setText(dc.getPort());
            sourceField.setText(dc.getSource());
            userField.setText(dc.getUserName());
            passwordField.setText(dc.getPassword());
            charsetField.setText(dc.getCharset());
        }
    }

    private static String bundleString(String key) {
        return Bundles.get(SelectConnectionPanel.class, key);
    }

}

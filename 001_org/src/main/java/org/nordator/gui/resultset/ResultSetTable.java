package org.nordator.gui.resultset;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Shows a {@link ResultSetTableModel}; a foreign-key column's cells are edited by choosing one of
 * the referenced values.
 */
public class ResultSetTable extends JTable {

	public ResultSetTable() {
		super();
		setSurrendersFocusOnKeystroke(true);
	}

	/**
	 * The column's editor lists the lookup's values of the referenced column at
	 * referenceColumnIndex. The editor belongs to the table column, so a new model drops it.
	 */
	public void setForeignKeyTable(int childColumnIndex, int referenceColumnIndex, ForeignKeyLookup lookup) {
		JComboBox<Object> comboBox = new JComboBox<>();
		DefaultCellEditor editor = new DefaultCellEditor(comboBox) {
			@Override
			public Component getTableCellEditorComponent(
					JTable table, Object value, boolean isSelected, int row, int column) {
				Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
				comboBox.removeAllItems();
				for (Object item : lookup.getValues(referenceColumnIndex)) {
					comboBox.addItem(item);
				}
				comboBox.setSelectedItem(value instanceof RecordDataItem item ? item.getNewValue() : value);
				return component;
			}
		};
		getColumnModel().getColumn(convertColumnIndexToView(childColumnIndex)).setCellEditor(editor);
	}
}

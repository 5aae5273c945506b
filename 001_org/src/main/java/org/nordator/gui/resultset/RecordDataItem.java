package org.nordator.gui.resultset;

import java.util.Objects;

/**
 * One cell of a result set: the value read from the database and the value the user gave it.
 */
public class RecordDataItem {

	private final Object value;
	private Object newValue;

	public RecordDataItem(Object value) {
		this.value = value;
		this.newValue = value;
	}

	/** The value as read from the database. */
	public Object getValue() {
		return value;
	}

	/** The value to write back; the read value until the cell is edited. */
	public Object getNewValue() {
		return newValue;
	}

	public void setNewValue(Object newValue) {
		this.newValue = newValue;
	}

	/**
	 * Compares the shown texts, so an edit that leaves "5" as it was (or an empty cell empty) is
	 * no change.
	 */
	public boolean isChanged() {
		return !Objects.equals(text(value), text(newValue));
	}

	private static String text(Object object) {
		return object != null ? object.toString() : "";
	}

	@Override
	public String toString() {
		return text(newValue);
	}
}

package org.nordator.gui.resultset;

import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

/**
 * The referenced rows of one foreign key, shared by the key's result columns. The rows are
 * queried through the supplier the first time a cell asks for them.
 */
public class ForeignKeyLookup {

	/**
	 * A result column of the key: its index in the result, the position of its referenced column
	 * in the key, and that column's name.
	 */
	public record ColumnMapping(int childColumnIndex, int referenceColumnIndex, String referenceColumnName) {
	}

	/**
	 * The referenced table's rows, and per referenced column of the key (in key order) its values.
	 */
	public record Data(ResultSetTableModel tableModel, Vector<Vector<Object>> items) {
	}

	/** The key's result columns that share this lookup. */
	private final List<ColumnMapping> columnMappings;
	private final Supplier<Data> dataSupplier;
	private Data data;

	public ForeignKeyLookup(List<ColumnMapping> columnMappings, Supplier<Data> dataSupplier) {
		this.columnMappings = columnMappings;
		this.dataSupplier = dataSupplier;
	}

	/** Loads the data on first use; a failed load (null) is tried again next time. */
	public synchronized Data getData() {
		if (data == null) {
			data = dataSupplier.get();
		}
		return data;
	}

	/** The referenced values of the key's column at this position; empty when none could be read. */
	public List<Object> getValues(int referenceColumnIndex) {
		Data loaded = getData();
		if (loaded == null || referenceColumnIndex >= loaded.items().size()) {
			return List.of();
		}
		return loaded.items().get(referenceColumnIndex);
	}
}

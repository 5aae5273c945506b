package org.nordator.database.objects;

import java.util.List;

import org.nordator.database.objects.impl.ColumnConstraint;

/**
 * A table: plain, global temporary or external.
 */
public interface DatabaseTable extends DatabaseObject {

    List<DatabaseColumn> getColumns();

    /** Case-insensitive; null when the table has no such column. */
    DatabaseColumn getColumn(String name);

    List<ColumnConstraint> getConstraints();

    List<ColumnConstraint> getForeignKeys();

    boolean hasPrimaryKey();

    List<String> getPrimaryKeyColumnNames();

    /** The name as a query writes it, quoted when it has to be. */
    String getNameForQuery();
}

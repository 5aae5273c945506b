package org.nordator.database.objects.impl;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.objects.DatabaseObject;

/**
 * A sequence (type 10).
 */
public class DefaultDatabaseSequence extends AbstractDatabaseObject {

    private final long initialValue;
    private final int increment;
    private long currentValue;

    public DefaultDatabaseSequence(DefaultDatabaseHost host, String name, long initialValue, int increment) {
        super(host, 10, name);
        this.initialValue = initialValue;
        this.increment = increment;
    }

    /** The value the sequence has reached; a created or altered copy goes on from it. */
    public void setCurrentValue(long currentValue) {
        this.currentValue = currentValue;
    }

    /** SET GENERATOR moves the value on and keeps the start value, which Firebird 3's RESTART WITH changes. */
    @Override
    public String getCreateSQLText(MDOptions options) {
        return "CREATE SEQUENCE " + getNameForQuery() + " START WITH " + initialValue + " INCREMENT BY " + increment + ";"
                + (currentValue != initialValue ? setValue(currentValue) : "");
    }

    private String setValue(long value) {
        return "\nSET GENERATOR " + getNameForQuery() + " TO " + value + ";";
    }

    @Override
    public String getAlterSQLText(DatabaseObject master, MDOptions options) {
        if (!(master instanceof DefaultDatabaseSequence sequence)
                || sequence.initialValue == initialValue && sequence.increment == increment) {
            return null;
        }
        return "ALTER SEQUENCE " + getNameForQuery() + " RESTART WITH " + sequence.initialValue
                + " INCREMENT BY " + sequence.increment + ";" + setValue(sequence.currentValue);
    }
}

/*
 * Describes a trigger and renders its CREATE OR ALTER statement, decoding the numeric trigger type
 * into the event clause. The constructor picks the object type: 7 when a table name is given, else
 * 8 when bit 14 (0x4000) is set, else 9. getHeader assembles name, table, activity, events and
 * position. getCreateSQLText appends the trimmed source and passes the whole through
 * SQLUtils.psql.
 */
package org.nordator.database.objects.impl;

import java.util.ArrayList;
import java.util.List;

import org.nordator.database.metadata.MDOptions;
import org.torvavex.util.SQLUtils;

/**
 * A table trigger (type 7), DDL trigger (8) or database trigger (9), described by Firebird's
 * RDB$TRIGGER_TYPE code.
 */
public class DefaultDatabaseTrigger extends AbstractDatabaseObject {

    /**
     * Indexed by a 2-bit action code; 0 means the slot holds no action.
     */
    private static final String[] TABLE_ACTIONS = {null, "INSERT", "UPDATE", "DELETE"};
    private static final String[] DATABASE_EVENTS = {
            "CONNECT", "DISCONNECT", "TRANSACTION START", "TRANSACTION COMMIT", "TRANSACTION ROLLBACK"};
    /** Bit n of a DDL trigger's type is event n; bits 13 and 14 mark the trigger's kind. */
    private static final String[] DDL_EVENTS = {null,
            "CREATE TABLE", "ALTER TABLE", "DROP TABLE", "CREATE PROCEDURE", "ALTER PROCEDURE", "DROP PROCEDURE",
            "CREATE FUNCTION", "ALTER FUNCTION", "DROP FUNCTION", "CREATE TRIGGER", "ALTER TRIGGER", "DROP TRIGGER",
            null, null, null, "CREATE EXCEPTION", "ALTER EXCEPTION", "DROP EXCEPTION", "CREATE VIEW", "ALTER VIEW",
            "DROP VIEW", "CREATE DOMAIN", "ALTER DOMAIN", "DROP DOMAIN", "CREATE ROLE", "ALTER ROLE", "DROP ROLE",
            "CREATE INDEX", "ALTER INDEX", "DROP INDEX", "CREATE SEQUENCE", "ALTER SEQUENCE", "DROP SEQUENCE",
            "CREATE USER", "ALTER USER", "DROP USER", "CREATE COLLATION", "DROP COLLATION", "ALTER CHARACTER SET",
            "CREATE PACKAGE", "ALTER PACKAGE", "DROP PACKAGE", "CREATE PACKAGE BODY", "DROP PACKAGE BODY",
            "CREATE MAPPING", "ALTER MAPPING", "DROP MAPPING"};
    /**
     * Every DDL event bit, with bit 13 cleared and bit 0 set. getEvents sets bit 0 of the type
     * before comparing, so the phase bit does not affect the match.
     */
    private static final long ANY_DDL = 0x7FFFFFFFFFFFDFFFL;

    private final String tableName;
    private final long triggerType;
    private int position;
    private boolean active = true;
    private String source;
    private boolean onView;

    public DefaultDatabaseTrigger(DefaultDatabaseHost host, String name, String tableName, long triggerType) {
        super(host, tableName != null ? 7 : (triggerType & 0x4000) != 0 ? 8 : 9, name);
        this.tableName = tableName;
        this.triggerType = triggerType;
    }

    @Override
    public String getHeader() {
        StringBuilder sb = new StringBuilder("TRIGGER ").append(getNameForQuery());
        if (tableName != null) {
            sb.append(" FOR ").append(SQLUtils.format(tableName));
        }
        sb.append(active ? " ACTIVE " : " INACTIVE ").append(getEvents());
        return sb.append(" POSITION ").append(position).toString();
    }

    private String getEvents() {
        if (getType() == 9) {
            // Database triggers store 0x2000 plus the event's index, so 0x2000 is CONNECT and
            // 0x2004 is TRANSACTION ROLLBACK.
            return "ON " + DATABASE_EVENTS[(int) (triggerType - 0x2000)];
        }
        String phase = (triggerType & 1) == 0 ? "BEFORE " : "AFTER ";
        List<String> events = new ArrayList<>();
        if (getType() == 7) {
            // Adding 1 makes bit 0 the phase (even means BEFORE) and bits 1-2, 3-4 and 5-6 the
            // action slots. E.g. type 17 gives 18 = 0b10010: BEFORE, slot 1 is 1 (INSERT) and slot
            // 2 is 2 (UPDATE), so the clause is BEFORE INSERT OR UPDATE.
            long value = triggerType + 1;
            phase = (value & 1) == 0 ? "BEFORE " : "AFTER ";
            for (int shift = 1; shift <= 5; shift += 2) {
                String action = TABLE_ACTIONS[(int) (value >> shift) & 3];
                if (action != null) {
                    events.add(action);
                }
            }
        } else if ((triggerType | 1) == ANY_DDL) {
            events.add("ANY DDL STATEMENT");
        } else {
            // Each named DDL event whose bit is set is listed in bit order, and null entries are
            // skipped; 0x4002, for example, yields BEFORE CREATE TABLE.
            for (int bit = 1; bit < DDL_EVENTS.length; bit++) {
                if (DDL_EVENTS[bit] != null && (triggerType & (1L << bit)) != 0) {
                    events.add(DDL_EVENTS[bit]);
                }
            }
        }
        return phase + String.join(" OR ", events);
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        // The source must be set before this is called; a null source throws NullPointerException.
        return SQLUtils.psql("CREATE OR ALTER " + getHeader() + "\n" + source.trim());
    }

    @Override
    protected String getKeyword() {
        return "TRIGGER";
    }

    public void setPosition(int position) { this.position = position; }
    public void setActive(boolean active) { this.active = active; }
    /** A trigger of a view, which exists only once the views are created. */
    public boolean isOnView() { return onView; }
    public void setOnView(boolean onView) { this.onView = onView; }
    /** The trigger's code from AS on. */
    public void setSource(String source) { this.source = source; }
}

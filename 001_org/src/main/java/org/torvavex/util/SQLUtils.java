package org.torvavex.util;

import static org.nordator.database.objects.impl.ColumnConstraint.FOREIGN_KEY;
import static org.nordator.database.objects.impl.ColumnConstraint.PRIMARY_KEY;
import static org.nordator.database.objects.impl.ColumnConstraint.UNIQUE_KEY;

import java.sql.Types;
import java.util.List;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.impl.AbstractDatabaseObject;
import org.nordator.database.objects.impl.DefaultDatabaseProcedure;
import org.nordator.database.objects.impl.DefaultDatabaseTrigger;
import org.nordator.gui.browser.ColumnConstraint;
import org.nordator.gui.browser.ColumnData;

/**
 * Builds the pieces of Firebird DDL: names, literals, types, stubs, constraints.
 */
public final class SQLUtils {

    private SQLUtils() {
    }

    /** The name as DDL writes it, quoted when it has to be. */
    public static String format(String name) {
        return MiscUtils.getFormattedObject(name, null);
    }

    /** A string literal. */
    public static String quote(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    /** A PSQL statement whose body holds ";": the script sets "^" as terminator around it. */
    public static String psql(String statement) {
        return "SET TERM ^ ;\n" + statement + "^\nSET TERM ; ^";
    }

    /** The name of a Firebird field type (RDB$FIELD_TYPE), without size. */
    public static String typeName(int fieldType, int subType, int scale) {
        return switch (fieldType) {
            case 7, 8, 16 -> subType == 2 ? "DECIMAL" : subType == 1 || scale < 0 ? "NUMERIC"
                    : fieldType == 7 ? "SMALLINT" : fieldType == 8 ? "INTEGER" : "BIGINT";
            case 10 -> "FLOAT";
            case 27 -> "DOUBLE PRECISION";
            case 12 -> "DATE";
            case 13 -> "TIME";
            case 35 -> "TIMESTAMP";
            case 23 -> "BOOLEAN";
            case 14 -> "CHAR";
            case 37 -> "VARCHAR";
            case 40 -> "CSTRING";
            case 261 -> "BLOB";
            default -> "UNKNOWN";
        };
    }

    /** The java.sql.Types code of a Firebird field type. */
    public static int sqlType(int fieldType, int subType, int scale) {
        return switch (typeName(fieldType, subType, scale)) {
            case "DECIMAL" -> Types.DECIMAL;
            case "NUMERIC" -> Types.NUMERIC;
            case "SMALLINT" -> Types.SMALLINT;
            case "INTEGER" -> Types.INTEGER;
            case "BIGINT" -> Types.BIGINT;
            case "FLOAT" -> Types.FLOAT;
            case "DOUBLE PRECISION" -> Types.DOUBLE;
            case "DATE" -> Types.DATE;
            case "TIME" -> Types.TIME;
            case "TIMESTAMP" -> Types.TIMESTAMP;
            case "BOOLEAN" -> Types.BOOLEAN;
            case "CHAR" -> Types.CHAR;
            case "VARCHAR", "CSTRING" -> Types.VARCHAR;
            case "BLOB" -> subType == 1 ? Types.LONGVARCHAR : Types.LONGVARBINARY;
            default -> Types.OTHER;
        };
    }

    /**
     * A type as DDL writes it: the size of character types, precision and scale of exact numbers,
     * the subtype of blobs. A type that already holds its size is returned as it is.
     */
    public static String formatType(String sqlType, int size, int scale, int subType) {
        if (sqlType.contains("(") || sqlType.contains(" SUB_TYPE")) {
            return sqlType;
        }
        return switch (sqlType.toUpperCase()) {
            case "CHAR", "VARCHAR", "CSTRING" -> sqlType + "(" + size + ")";
            case "NUMERIC", "DECIMAL" -> sqlType + "(" + size + ", " + scale + ")";
            case "BLOB" -> "BLOB SUB_TYPE " + (subType == 1 ? "TEXT" : subType == 0 ? "BINARY" : subType);
            default -> sqlType;
        };
    }

    /** A column's or domain's type from its RDB$FIELDS values, with its character set. */
    public static String formatDataType(int fieldType, int subType, int length, int precision,
            int scale, int charLength, String charset) {
        String name = typeName(fieldType, subType, scale);
        int size = charLength > 0 ? charLength : length;
        if (name.equals("NUMERIC") || name.equals("DECIMAL")) {
            size = precision > 0 ? precision : fieldType == 7 ? 4 : fieldType == 8 ? 9 : 18;
        }
        String type = formatType(name, size, -scale, subType);
        boolean text = name.equals("CHAR") || name.equals("VARCHAR") || name.equals("BLOB") && subType == 1;
        return text && charset != null ? type + " CHARACTER SET " + charset : type;
    }

    /**
     * An executable object with its header and an empty body (a SUSPEND for a procedure that
     * returns values, so it stays selectable), so the objects using it can be created before its
     * code; null for other objects and for a trigger on a view, since stubs come before views.
     */
    public static String generateCreateDefaultStub(NamedObject namedObject) {
        if (namedObject instanceof DefaultDatabaseTrigger trigger && trigger.isOnView()) {
            return null;
        }
        if (namedObject instanceof DefaultDatabaseProcedure procedure && !procedure.getProcedureOutputParameters().isEmpty()) {
            return psql("CREATE OR ALTER " + procedure.getHeader() + "\nAS\nBEGIN\n  SUSPEND;\nEND");
        }
        if (namedObject instanceof AbstractDatabaseObject object && object.getHeader() != null) {
            return "CREATE OR ALTER " + object.getHeader() + "\nAS\nBEGIN\nEND;";
        }
        return null;
    }

    /** Gives a computed column its expression (adds the column when it is new). */
    public static String generateAlterColumnAsComputed(ColumnData columnData) {
        String source = columnData.getComputedBy().trim();
        if (!source.startsWith("(")) {
            source = "(" + source + ")";
        }
        DatabaseConnection dc = columnData.getConnection();
        return "ALTER TABLE " + MiscUtils.getFormattedObject(columnData.getTableName(), dc)
                + (columnData.isNewColumn() ? " ADD " : " ALTER ")
                + MiscUtils.getFormattedObject(columnData.getColumnName(), dc) + " COMPUTED BY " + source + ";";
    }

    /**
     * ALTER TABLE ... ADD the constraint, named unless useNames is false or the server made its
     * name (INTEG_n), which the new database's server gives again.
     */
    public static String generateAddConstraint(ColumnConstraint cc, DatabaseConnection dc, boolean useNames) {
        StringBuilder sb = new StringBuilder("ALTER TABLE ").append(MiscUtils.getFormattedObject(cc.getTable(), dc)).append(" ADD ");
        if (useNames && MiscUtils.notNull(cc.getName()) && !cc.getName().startsWith("INTEG_")) {
            sb.append("CONSTRAINT ").append(MiscUtils.getFormattedObject(cc.getName(), dc)).append(" ");
        }
        switch (cc.getType()) {
            case PRIMARY_KEY -> sb.append("PRIMARY KEY (").append(columns(cc.getColumnDisplayList(), dc)).append(")");
            case UNIQUE_KEY -> sb.append("UNIQUE (").append(columns(cc.getColumnDisplayList(), dc)).append(")");
            case FOREIGN_KEY -> {
                sb.append("FOREIGN KEY (").append(columns(cc.getColumnDisplayList(), dc)).append(") REFERENCES ")
                        .append(MiscUtils.getFormattedObject(cc.getRefTable(), dc))
                        .append(" (").append(columns(cc.getRefColumnDisplayList(), dc)).append(")");
                appendRule(sb, " ON UPDATE ", cc.getUpdateRule());
                appendRule(sb, " ON DELETE ", cc.getDeleteRule());
            }
            default -> sb.append(cc.getCheck().trim());
        }
        return sb.append(";").toString();
    }

    /** ALTER TABLE ... DROP CONSTRAINT; null for a constraint without a name. */
    public static String generateDropConstraint(ColumnConstraint cc) {
        if (MiscUtils.isNull(cc.getName())) {
            return null;
        }
        return "ALTER TABLE " + format(cc.getTable()) + " DROP CONSTRAINT " + format(cc.getName()) + ";";
    }

    private static String columns(List<String> columns, DatabaseConnection dc) {
        return String.join(", ", columns.stream().map(c -> MiscUtils.getFormattedObject(c, dc)).toList());
    }

    /** The default action (RESTRICT) is not written. */
    private static void appendRule(StringBuilder sb, String clause, String rule) {
        if (MiscUtils.notNull(rule) && !rule.trim().equals(ColumnConstraint.RULES[0])) {
            sb.append(clause).append(rule.trim());
        }
    }
}

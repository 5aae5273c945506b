/*
 * Carries the metadata of one external function parameter and renders it as DECLARE EXTERNAL
 * FUNCTION writes it, adding a passing clause chosen from the mechanism and from whether this
 * parameter is the returned value.
 */
package org.nordator.database.objects;

import java.sql.DatabaseMetaData;

import org.torvavex.util.SQLUtils;

/**
 * A parameter of an external function (UDF); type 5 (java.sql.DatabaseMetaData.procedureColumnReturn)
 * is the returned value, type 1 an input.
 */
public class UDFParameter {

    private int position;
    private int dataType;
    private int subType;
    private int scale;
    private int size;
    private int type;
    private int mechanism;
    private String sqlType;

    /** The parameter as DECLARE EXTERNAL FUNCTION writes it. */
    public String getDefinition() {
        String definition = SQLUtils.formatType(sqlType, size, scale, subType);
        // The sign of mechanism only marks FREE_IT, and its absolute value chooses the clause: 0
        // on the returned value adds BY VALUE, 2 adds BY DESCRIPTOR, 5 on an input adds NULL, and
        // any other case adds nothing.
        int passing = Math.abs(mechanism);
        if (passing == 0 && type == DatabaseMetaData.procedureColumnReturn) {
            definition += " BY VALUE";
        } else if (passing == 2) {
            definition += " BY DESCRIPTOR";
        } else if (passing == 5 && type != DatabaseMetaData.procedureColumnReturn) {
            definition += " NULL";
        }
        // For example, mechanism -2 on the returned value gives the formatted type plus " BY
        // DESCRIPTOR FREE_IT", while 0 on an input gives the type alone.
        if (mechanism < 0) {
            definition += " FREE_IT";
        }
        return definition;
    }

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public int getSubType() { return subType; }
    public void setSubType(int subType) { this.subType = subType; }
    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setMechanism(int mechanism) { this.mechanism = mechanism; }
    public String getSqlType() { return sqlType; }
    public void setSqlType(String sqlType) { this.sqlType = sqlType; }
}

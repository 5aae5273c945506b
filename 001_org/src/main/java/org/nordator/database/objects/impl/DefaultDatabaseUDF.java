/*
 * Renders a DECLARE EXTERNAL FUNCTION statement from a UDF's parameter list, module name, entry
 * point and deterministic flag. The return parameter decides the RETURNS clause, and a UDF without
 * one produces no statement at all.
 */
package org.nordator.database.objects.impl;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.objects.UDFParameter;
import org.torvavex.util.SQLUtils;

/**
 * An external function (UDF, type 12) declared from a module.
 */
public class DefaultDatabaseUDF extends AbstractDatabaseObject {

    private final List<UDFParameter> parameters = new ArrayList<>();
    private String moduleName;
    private String entryPoint;
    private boolean deterministic;

    public DefaultDatabaseUDF(DefaultDatabaseHost host, String name) {
        super(host, 12, name);
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        StringBuilder sb = new StringBuilder("DECLARE EXTERNAL FUNCTION ").append(getNameForQuery());
        // Keeps every parameter except a return parameter at position 0, whose definition goes
        // into RETURNS instead. A return parameter at a nonzero position is also an argument and
        // stays in the list.
        List<String> inputs = parameters.stream().filter(p -> p.getType() != DatabaseMetaData.procedureColumnReturn || p.getPosition() != 0).map(UDFParameter::getDefinition).toList();
        if (!inputs.isEmpty()) {
            sb.append("\n    ").append(String.join(", ", inputs));
        }
        UDFParameter result = parameters.stream().filter(p -> p.getType() == DatabaseMetaData.procedureColumnReturn).findFirst().orElse(null);
        if (result == null) {
            // Without a return parameter the method gives null rather than a partial statement.
            return null;
        }
        // Position 0 uses the parameter's own definition; position 2, for example, gives RETURNS
        // PARAMETER 2.
        sb.append("\nRETURNS ").append(result.getPosition() == 0
                ? result.getDefinition() : "PARAMETER " + result.getPosition());
        if (deterministic) {
            sb.append(" DETERMINISTIC");
        }
        return sb.append("\nENTRY_POINT ").append(SQLUtils.quote(entryPoint))
                .append(" MODULE_NAME ").append(SQLUtils.quote(moduleName)).append(";").toString();
    }

    @Override
    protected String getKeyword() {
        // Replaces the inherited keyword with the two-word DDL name for this kind of object.
        return "EXTERNAL FUNCTION";
    }

    public List<UDFParameter> getUDFParameters() { return parameters; }
    public String getModuleName() { return moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }
    public String getEntryPoint() { return entryPoint; }
    public void setEntryPoint(String entryPoint) { this.entryPoint = entryPoint; }
    public boolean isDeterministic() { return deterministic; }
    public void setDeterministic(boolean deterministic) { this.deterministic = deterministic; }
}

/*
 * Holds a stored function and its arguments, and writes its header and its create-or-alter script.
 * The host adds arguments in position order and marks the one at the return position with
 * procedureColumnReturn. isExternal decides whether loadMetadata files the function among the
 * externals.
 */
package org.nordator.database.objects.impl;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.objects.FunctionArgument;
import org.torvavex.util.SQLUtils;

/**
 * A PSQL function (type 5), or one an external engine implements. The argument of type 5 is the
 * returned value.
 */
public class DefaultDatabaseFunction extends AbstractDatabaseObject {

    /**
     * Holds inputs and the return value together; getHeader tells them apart by argument type.
     */
    private final List<FunctionArgument> arguments = new ArrayList<>();
    private String sourceCode;
    private boolean deterministic;
    private String sqlSecurity;
    private String entryPoint;
    private String engine;

    public DefaultDatabaseFunction(DefaultDatabaseHost host, String name) {
        super(host, 5, name);
    }

    @Override
    public String getHeader() {
        StringBuilder sb = new StringBuilder("FUNCTION ").append(getNameForQuery());
        // Inputs keep list order, each written as its formatted name and definition. A function
        // with no inputs gets no parentheses.
        List<String> inputs = arguments.stream().filter(a -> a.getType() != DatabaseMetaData.procedureColumnReturn)
                .map(a -> SQLUtils.format(a.getName()) + " " + a.getDefinition()).toList();
        if (!inputs.isEmpty()) {
            sb.append(" (").append(String.join(", ", inputs)).append(")");
        }
        // Only the first return-typed argument is used. With inputs A and B, the header has the
        // shape FUNCTION F (A ..., B ...), a line break, then RETURNS and the return definition.
        arguments.stream().filter(a -> a.getType() == DatabaseMetaData.procedureColumnReturn).findFirst()
                .ifPresent(a -> sb.append("\nRETURNS ").append(a.getDefinition()));
        if (deterministic) {
            sb.append(" DETERMINISTIC");
        }
        return sb.toString();
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        // Passes source, entry point and engine to the parent's create-or-alter builder, which
        // decides which of them it uses.
        return getCreateOrAlterText(sourceCode, entryPoint, engine);
    }

    @Override
    public boolean isExternal() {
        // A null or empty engine means a PSQL function; any other engine makes it external.
        return engine != null && !engine.isEmpty();
    }

    public void addArgument(FunctionArgument argument) { arguments.add(argument); }
    public List<FunctionArgument> getArguments() { return arguments; }
    public void setSourceCode(String sourceCode) { this.sourceCode = sourceCode; }
    public void setDeterministic(boolean deterministic) { this.deterministic = deterministic; }
    /** Firebird 3 has no SQL SECURITY clause: kept, never written. */
    public void setSqlSecurity(String sqlSecurity) { this.sqlSecurity = sqlSecurity; }
    public void setEntryPoint(String entryPoint) { this.entryPoint = entryPoint; }
    public void setEngine(String engine) { this.engine = engine; }
}

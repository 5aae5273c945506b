/*
 * Models a stored procedure whose live input, output and calling-function lists callers fill,
 * along with its source, entry point and engine. getHeader renders the PROCEDURE signature.
 * Creation passes source, entry point and engine to the inherited getCreateOrAlterText. Dropping
 * first rewrites every calling PSQL function as a default stub.
 */
package org.nordator.database.objects.impl;

import java.util.ArrayList;
import java.util.List;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.objects.DatabaseColumn;
import org.torvavex.util.SQLUtils;

/**
 * A PSQL procedure (type 4), or one an external engine implements.
 */
public class DefaultDatabaseProcedure extends AbstractDatabaseObject {

    private final List<DatabaseColumn> inputParameters = new ArrayList<>();
    private final List<DatabaseColumn> outputParameters = new ArrayList<>();
    /** PSQL functions whose code calls this procedure: they lose their body before it is dropped. */
    private final List<DefaultDatabaseFunction> callingFunctions = new ArrayList<>();
    private String sourceCode;
    private String entryPoint;
    private String engine;

    public DefaultDatabaseProcedure(DefaultDatabaseHost host, String name) {
        super(host, 4, name);
    }

    @Override
    public String getHeader() {
        StringBuilder sb = new StringBuilder("PROCEDURE ").append(getNameForQuery());
        // Each clause appears only when its list is non-empty, so a procedure without parameters
        // renders as just PROCEDURE name.
        if (!inputParameters.isEmpty()) {
            sb.append(" (").append(parameters(inputParameters)).append(")");
        }
        if (!outputParameters.isEmpty()) {
            sb.append("\nRETURNS (").append(parameters(outputParameters)).append(")");
        }
        return sb.toString();
    }

    private static String parameters(List<DatabaseColumn> parameters) {
        // Renders each parameter as its formatted name plus its parameter definition, separating
        // parameters with a comma, a line break and four spaces.
        return String.join(",\n    ", parameters.stream()
                .map(p -> SQLUtils.format(p.getName()) + " " + p.getParameterDefinition()).toList());
    }

    @Override
    public String getCreateSQLText(MDOptions options) {
        return getCreateOrAlterText(sourceCode, entryPoint, engine);
    }

    @Override
    public String getDropSQLText(MDOptions options) {
        StringBuilder sb = new StringBuilder();
        // Stubs come first, each on its own line, so the functions no longer reference the
        // procedure when the inherited DROP runs.
        for (DefaultDatabaseFunction function : callingFunctions) {
            sb.append(SQLUtils.generateCreateDefaultStub(function)).append("\n");
        }
        return sb.append(super.getDropSQLText(options)).toString();
    }

    @Override
    public boolean isExternal() {
        return engine != null && !engine.isEmpty();
    }

    public List<DatabaseColumn> getProcedureInputParameters() { return inputParameters; }
    public List<DatabaseColumn> getProcedureOutputParameters() { return outputParameters; }
    public List<DefaultDatabaseFunction> getCallingFunctions() { return callingFunctions; }
    public String getSourceCode() { return sourceCode; }
    public void setSourceCode(String sourceCode) { this.sourceCode = sourceCode; }
    public void setEntryPoint(String entryPoint) { this.entryPoint = entryPoint; }
    public void setEngine(String engine) { this.engine = engine; }
}

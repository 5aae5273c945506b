/*
 * Checks that Validator rewrites metadata from an InterBase server so that its DDL can be created
 * and run on Firebird, and that it leaves Firebird metadata unchanged. The helpers build Metadata
 * by hand for whichever connection is passed in: five external functions under key 12, or one
 * procedure under key 4. The InterBase tests then create the rewritten objects in a new Firebird
 * database and use them. This proves that Firebird accepts the result, not only that the text
 * changed. The Firebird test builds identical objects on a plain connection and expects no change.
 */
package org.nordator.gui.browser.migration.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.nordator.FirebirdTestSupport;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.database.metadata.MDOptions;
import org.nordator.database.metadata.Metadata;
import org.nordator.database.metadata.generate.MDSqlGeneratorTest;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.UDFParameter;
import org.nordator.database.objects.impl.DefaultDatabaseFunction;
import org.nordator.database.objects.intrebase.IBDatabaseProcedure;
import org.nordator.database.objects.intrebase.IBExternalFunction;

/**
 * InterBase metadata, built directly since no InterBase server can be had, is fixed so
 * that its DDL runs on Firebird; Firebird metadata is left alone.
 */
class ValidatorTest {

    /** A connection whose server reports InterBase. */
    private static final DatabaseConnection INTERBASE = new DatabaseConnection("ib") {
        // Only this method is overridden, so the connection otherwise behaves like one built with
        // the name "ib".
        @Override
        public boolean isInterBase() {
            return true;
        }
    };

    /**
     * The parameter at position 0 is the return value and every later one is an input, so the
     * first entry of types is the return type. For example, ("INTEGER", "CSTRING") gives an
     * INTEGER result and one CSTRING argument. Every parameter gets size 100.
     */
    private static IBExternalFunction udf(String name, String module, String entryPoint, String... types) {
        IBExternalFunction function = new IBExternalFunction(null, name);
        function.setModuleName(module);
        function.setEntryPoint(entryPoint);
        for (int position = 0; position < types.length; position++) {
            UDFParameter parameter = new UDFParameter();
            parameter.setPosition(position);
            parameter.setType(position == 0 ? DatabaseMetaData.procedureColumnReturn : DatabaseMetaData.procedureColumnIn);
            parameter.setSqlType(types[position]);
            parameter.setSize(100);
            function.getUDFParameters().add(parameter);
        }
        return function;
    }

    /**
     * ABS_UDF and SUB_STR use module ib_udf, and STR_LEN uses the same module in capitals. ABS
     * shares ABS_UDF's entry point under a different name. MY_UDF uses that entry point too, but
     * from a different module.
     */
    private static Metadata externalFunctions(DatabaseConnection connection) {
        Metadata metadata = new Metadata(connection);
        metadata.addObject(12, udf("ABS_UDF", "ib_udf", "IB_UDF_abs", "DOUBLE PRECISION", "DOUBLE PRECISION"));
        metadata.addObject(12, udf("STR_LEN", "IB_UDF", "IB_UDF_strlen", "INTEGER", "CSTRING"));
        metadata.addObject(12, udf("ABS", "ib_udf", "IB_UDF_abs", "DOUBLE PRECISION", "DOUBLE PRECISION"));
        metadata.addObject(12, udf("MY_UDF", "my_udf", "IB_UDF_abs", "DOUBLE PRECISION", "DOUBLE PRECISION"));
        metadata.addObject(12, udf("SUB_STR", "ib_udf", "IB_UDF_substr", "CSTRING", "CSTRING", "SMALLINT", "SMALLINT"));
        return metadata;
    }

    /**
     * The body returns each row with SUSPEND and orders by a column it does not group by. The
     * InterBase test expects both of these to be rewritten.
     */
    private static Metadata procedure(DatabaseConnection connection) {
        IBDatabaseProcedure procedure = new IBDatabaseProcedure(null, "P_COUNT");
        procedure.setSourceCode("DECLARE X INTEGER;\nDECLARE N INTEGER;\nBEGIN\n"
                + "  FOR SELECT RDB$SYSTEM_FLAG, COUNT(*) FROM RDB$RELATIONS GROUP BY RDB$SYSTEM_FLAG"
                + " ORDER BY RDB$RELATION_NAME INTO :X, :N DO BEGIN SUSPEND; END\nEND");
        Metadata metadata = new Metadata(connection);
        metadata.addObject(4, procedure);
        return metadata;
    }

    /**
     * The names come back in the order the metadata holds them, so assertions on this list also
     * check order.
     */
    private static List<String> names(Metadata metadata, int type) {
        return metadata.getObjects(type).stream().map(NamedObject::getName).toList();
    }

    @Test
    void ibUdfFunctionsWithABuiltInAreReplacedOrDropped() throws Exception {
        Metadata metadata = externalFunctions(INTERBASE);
        // Expected: MY_UDF, the only function from another module, stays under key 12; ABS
        // disappears from both keys; the other three move to key 5 in their original order.
        Validator.validate(metadata);
        assertEquals(List.of("MY_UDF"), names(metadata, 12));
        assertEquals(List.of("ABS_UDF", "STR_LEN", "SUB_STR"), names(metadata, 5));

        // Each moved function's CREATE text is run on a fresh Firebird database, so the rewrite
        // must produce DDL that Firebird accepts.
        DatabaseConnection dc = FirebirdTestSupport.newDatabase("metadata_validator");
        MDOptions options = new MDOptions();
        // Every object under key 5 is cast to DefaultDatabaseFunction; any other class there would
        // throw ClassCastException.
        MDSqlGeneratorTest.run(dc, metadata.getObjects(5).stream()
                .map(f -> ((DefaultDatabaseFunction) f).getCreateSQLText(options)).toList());
        try (Connection connection = ConnectionMediator.getConnection(dc);
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT ABS_UDF(-2.5), STR_LEN('abc'), SUB_STR('abcdef', 2, 4) FROM RDB$DATABASE")) {
            // The result of next() is not checked because RDB$DATABASE holds a single row.
            rs.next();
            assertEquals(2.5, rs.getDouble(1));
            assertEquals(3, rs.getInt(2));
            // from the second character to the fourth
            assertEquals("bcd", rs.getString(3));
        }
    }

    @Test
    void ibProcedureSourceIsFixedForFirebird() throws Exception {
        Metadata metadata = procedure(INTERBASE);
        Validator.validate(metadata);
        IBDatabaseProcedure procedure = (IBDatabaseProcedure) metadata.getObjects(4).getFirst();
        assertFalse(procedure.getSourceCode().contains("SUSPEND"));
        // The ORDER BY column must be appended to the GROUP BY list. The source is passed as the
        // failure message so that a mismatch shows the whole text.
        assertTrue(procedure.getSourceCode().contains(
                "GROUP BY RDB$SYSTEM_FLAG, RDB$RELATION_NAME "), procedure.getSourceCode());

        DatabaseConnection dc = FirebirdTestSupport.newDatabase("metadata_validator");
        MDSqlGeneratorTest.run(dc, List.of(procedure.getCreateSQLText(new MDOptions())));
        // Executing the procedure, not only creating it, means the rewritten body must also run on
        // Firebird.
        FirebirdTestSupport.execute(dc, "EXECUTE PROCEDURE P_COUNT");
    }

    @Test
    void firebirdMetadataIsLeftAsItIs() {
        // This connection lacks the override, so it does not report InterBase.
        DatabaseConnection firebird = new DatabaseConnection("fb");
        Metadata functions = externalFunctions(firebird);
        Metadata procedures = procedure(firebird);
        // The source is read before validate so that the final comparison shows any change.
        String source = ((IBDatabaseProcedure) procedures.getObjects(4).getFirst()).getSourceCode();
        Validator.validate(functions);
        Validator.validate(procedures);
        assertEquals(List.of("ABS_UDF", "STR_LEN", "ABS", "MY_UDF", "SUB_STR"), names(functions, 12));
        // No object under key 5 means no function was converted.
        assertFalse(functions.hasObjects(5));
        assertEquals(source, ((IBDatabaseProcedure) procedures.getObjects(4).getFirst()).getSourceCode());
    }
}

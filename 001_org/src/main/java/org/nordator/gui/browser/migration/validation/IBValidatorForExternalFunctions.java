/*
 * Converts InterBase external functions from the ib_udf module into PSQL functions whose body
 * returns an equivalent built-in SQL expression. validate scans the external functions in the
 * metadata and picks those whose module is ib_udf and whose entry point has a known expression.
 * Each one picked is removed, and unless its declared name matches a built-in function name,
 * asDatabaseFunction first builds a replacement that copies its attributes and parameters; that
 * replacement is added as a PSQL function. The parameter names V1, V2 and V3 tie the generated
 * arguments to the placeholders in the expressions.
 */
package org.nordator.gui.browser.migration.validation;

import java.sql.DatabaseMetaData;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nordator.database.metadata.Metadata;
import org.nordator.database.objects.FunctionArgument;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.UDFParameter;
import org.nordator.database.objects.impl.DefaultDatabaseFunction;
import org.nordator.database.objects.intrebase.IBExternalFunction;
import org.torvavex.util.MiscUtils;

final class IBValidatorForExternalFunctions implements Validator {

    /**
     * Keyed by entry point, looked up case-sensitively by HashMap; each value is the SQL
     * expression the generated body returns, written in terms of V1 to V3.
     */
    private final Map<String, String> udfReplacements = getUdfReplacements();

    /**
     * Built-in function names, compared ignoring case with the declared function name rather than
     * the entry point. For example, a UDF declared as ABS with entry point IB_UDF_abs is only
     * removed, while one declared as MY_ABS becomes a PSQL function returning ABS(V1).
     */
    private final List<String> replacements = getReplacements();
    
    private final Metadata metadata;

    IBValidatorForExternalFunctions(Metadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public void validate() {
        // 12 - external functions (UDF)
        for (NamedObject namedObject : metadata.getObjects(12)) {
            if (namedObject instanceof IBExternalFunction externalFunction && unsupported(externalFunction)) {
                String name = externalFunction.getName();
                if (replacements.stream().noneMatch(o -> MiscUtils.equalsIgnoreCase(o, name))) {
                    DefaultDatabaseFunction databaseFunction = asDatabaseFunction(externalFunction, name);
                    // 5 - PSQL functions
                    metadata.addObject(5, databaseFunction);
                }
                // The external function is removed whether or not a replacement was added.
                metadata.remove(namedObject);
            }
        }
    }

    private DefaultDatabaseFunction asDatabaseFunction(IBExternalFunction externalFunction, String name) {
        // Never null here, because unsupported already required the entry point to be a key of
        // udfReplacements. For IB_UDF_atan2 the formatted body is BEGIN, RETURN ATAN2(V1, V2); and
        // END on three lines.
        String sourceCodeReturnValue = udfReplacements.get(externalFunction.getEntryPoint());
        String sourceCodeTemplate = "BEGIN\n\tRETURN %s;\nEND";
        DefaultDatabaseFunction databaseFunction = new DefaultDatabaseFunction(externalFunction.getMetaTagParent(), name);
        databaseFunction.setSourceCode(String.format(sourceCodeTemplate, sourceCodeReturnValue));
        databaseFunction.setDeterministic(externalFunction.isDeterministic());
        databaseFunction.setRemarks(externalFunction.getRemarks());
        databaseFunction.setValid(externalFunction.isValid());
        // The attributes that belong to external functions are set to empty strings rather than
        // copied from the source object.
        databaseFunction.setSqlSecurity("");
        databaseFunction.setEntryPoint("");
        databaseFunction.setEngine("");
        // Only parameters that are not the returned value get the V1, V2, ... names that the
        // replacement expressions refer to. The returned value is named by its hash code and does
        // not advance the counter. For example, types [5, 1, 1] become hash, V1, V2.
        int parameterIndex = 1;
        for (UDFParameter udfParameter : externalFunction.getUDFParameters()) {
            String argumentName = String.valueOf(udfParameter.hashCode());
            if (udfParameter.getType() != DatabaseMetaData.procedureColumnReturn) {
                argumentName = "V" + parameterIndex++;
            }
            FunctionArgument functionArgument = asFunctionArgument(udfParameter, argumentName);
            databaseFunction.addArgument(functionArgument);
        }
        databaseFunction.setMarkedForReload(false);
        return databaseFunction;
    }
    
    /**
     * Copies every parameter attribute unchanged except the SQL type, where CSTRING in any letter
     * case becomes VARCHAR; the name is the one chosen by asDatabaseFunction.
     */
    private FunctionArgument asFunctionArgument(UDFParameter udfParameter, String argumentName) {
        String sqlType = udfParameter.getSqlType();
        if (MiscUtils.equalsIgnoreCase(sqlType, "CSTRING")) {
            sqlType = "VARCHAR";
        }
        FunctionArgument functionArgument = new FunctionArgument(argumentName);
        functionArgument.setDataType(udfParameter.getDataType());
        functionArgument.setPosition(udfParameter.getPosition());
        functionArgument.setSubType(udfParameter.getSubType());
        functionArgument.setScale(udfParameter.getScale());
        functionArgument.setSize(udfParameter.getSize());
        functionArgument.setType(udfParameter.getType());
        functionArgument.setSqlType(sqlType);
        return functionArgument;
    }

    /**
     * The module name is compared ignoring case, but the entry point must equal a map key exactly,
     * so an entry point spelled IB_UDF_ABS would not qualify.
     */
    private boolean unsupported(IBExternalFunction externalFunction) {
        String moduleName = externalFunction.getModuleName();
        String entryPoint = externalFunction.getEntryPoint();
        return MiscUtils.equalsIgnoreCase(moduleName, "ib_udf") && udfReplacements.containsKey(entryPoint);
    }

    private List<String> getReplacements() {
        return List.of(
            "ABS",
            "ACOS",
            "ASCII_CHAR",
            "ASCII_VAL",
            "ASIN",
            "ATAN",
            "ATAN2",
            "BIN_AND",
            "BIN_OR",
            "BIN_XOR",
            "CEILING",
            "COS",
            "COSH",
            "COT",
            "FLOOR",
            "LN",
            "LOG",
            "LOG10",
            "LOWER",
            "MOD",
            "PI",
            "RAND",
            "SIGN",
            "SIN",
            "SINH",
            "SQRT",
            "CHARACTER_LENGTH",
            "TAN",
            "TANH"
        );
    }

    private static Map<String, String> getUdfReplacements() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("IB_UDF_abs", "ABS(V1)");
        hashMap.put("IB_UDF_acos", "ACOS(V1)");
        hashMap.put("IB_UDF_ascii_char", "ASCII_CHAR(V1)");
        hashMap.put("IB_UDF_ascii_val", "ASCII_VAL(V1)");
        hashMap.put("IB_UDF_asin", "ASIN(V1)");
        hashMap.put("IB_UDF_atan", "ATAN(V1)");
        hashMap.put("IB_UDF_atan2", "ATAN2(V1, V2)");
        hashMap.put("IB_UDF_bin_and", "BIN_AND(V1, V2)");
        hashMap.put("IB_UDF_bin_or", "BIN_OR(V1, V2)");
        hashMap.put("IB_UDF_bin_xor", "BIN_XOR(V1, V2)");
        hashMap.put("IB_UDF_ceiling", "CEILING(V1)");
        hashMap.put("IB_UDF_cos", "COS(V1)");
        hashMap.put("IB_UDF_cosh", "COSH(V1)");
        hashMap.put("IB_UDF_cot", "COT(V1)");
        // The cast makes the division happen in double precision instead of in the operands' type,
        // so integers 7 and 2 give 3.5.
        hashMap.put("IB_UDF_div", "CAST(V1 AS DOUBLE PRECISION) / V2");
        hashMap.put("IB_UDF_floor", "FLOOR(V1)");
        hashMap.put("IB_UDF_ln", "LN(V1)");
        hashMap.put("IB_UDF_log", "LOG(V1, V2)");
        hashMap.put("IB_UDF_log10", "LOG10(V1)");
        hashMap.put("IB_UDF_lower", "LOWER(V1)");
        hashMap.put("IB_UDF_ltrim", "TRIM(LEADING FROM V1)");
        hashMap.put("IB_UDF_mod", "MOD(V1, V2)");
        hashMap.put("IB_UDF_pi", "PI()");
        hashMap.put("IB_UDF_rand", "RAND()");
        hashMap.put("IB_UDF_rtrim", "TRIM(TRAILING FROM V1)");
        hashMap.put("IB_UDF_sign", "SIGN(V1)");
        hashMap.put("IB_UDF_sin", "SIN(V1)");
        hashMap.put("IB_UDF_sinh", "SINH(V1)");
        hashMap.put("IB_UDF_sqrt", "SQRT(V1)");
        // COALESCE turns a null operand into an empty string, so a single null does not make the
        // whole concatenation null.
        hashMap.put("IB_UDF_strcat", "COALESCE(V1, '') || COALESCE(V2, '')");
        hashMap.put("IB_UDF_strstr", "POSITION(V1 IN V2)");
        // V3 - V2 + 1 turns an end position into a length: V2 = 2 and V3 = 5 give SUBSTRING(V1
        // FROM 2 FOR 4), characters 2 through 5.
        hashMap.put("IB_UDF_substr", "SUBSTRING(V1 FROM V2 FOR V3 - V2 + 1)");
        hashMap.put("IB_UDF_strlen", "CHARACTER_LENGTH(V1)");
        hashMap.put("IB_UDF_tan", "TAN(V1)");
        hashMap.put("IB_UDF_tanh", "TANH(V1)");
        return hashMap;
    }
}

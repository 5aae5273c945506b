/*
 * Reads the schema of a Firebird or InterBase database from its system tables and turns each kind
 * of object into the objects of this package. Each public read opens a connection through
 * ConnectionMediator, runs load for one kind or for all of them, then closes it; load dispatches
 * on the kind's index in NamedObject.META_TYPES. Most loaders work in two passes: owner rows go
 * into a name-keyed map in query order, then child rows such as columns, parameters, arguments and
 * segments attach by name, and rows without a loaded owner are skipped. query turns each result
 * set into label-keyed maps that s and i read.
 */
package org.nordator.database.objects.impl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.firebirdsql.management.FBManager;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.database.metadata.Metadata;
import org.nordator.database.objects.DatabaseColumn;
import org.nordator.database.objects.FunctionArgument;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.UDFParameter;
import org.nordator.database.objects.intrebase.IBDatabaseProcedure;
import org.nordator.database.objects.intrebase.IBExternalFunction;
import org.torvavex.jdbc.DataSourceException;
import org.torvavex.util.SQLUtils;

/**
 * A connected database. Its objects are read from the system tables each time they are asked for,
 * so they always show the database as it is.
 */
public class DefaultDatabaseHost {

    /**
     * One host per connection id, shared across threads; only drop removes an entry.
     */
    private static final Map<String, DefaultDatabaseHost> HOSTS = new ConcurrentHashMap<>();

    /**
     * Select-list fragment that column() reads. The query must alias RDB$FIELDS as f,
     * RDB$CHARACTER_SETS as cs and RDB$COLLATIONS as co, and these labels are the keys column()
     * looks up.
     */
    private static final String TYPE_COLUMNS = ", f.RDB$FIELD_TYPE FT, f.RDB$FIELD_SUB_TYPE FST, f.RDB$FIELD_LENGTH FL,"
            + " f.RDB$FIELD_PRECISION FP, f.RDB$FIELD_SCALE FS, f.RDB$CHARACTER_LENGTH CL, f.RDB$DIMENSIONS DIMS,"
            + " f.RDB$COMPUTED_SOURCE COMPUTED, cs.RDB$CHARACTER_SET_NAME CS, cs.RDB$DEFAULT_COLLATE_NAME DEFCOLL,"
            + " co.RDB$COLLATION_NAME COLL";

    /**
     * Join fragment for owner tables aliased x. The collation is the column's own when set, else
     * the field's; matching on the character set id as well picks the collation belonging to that
     * character set.
     */
    private static final String TYPE_JOINS = " join RDB$FIELDS f on f.RDB$FIELD_NAME = x.RDB$FIELD_SOURCE"
            + " left join RDB$CHARACTER_SETS cs on cs.RDB$CHARACTER_SET_ID = f.RDB$CHARACTER_SET_ID"
            + " left join RDB$COLLATIONS co on co.RDB$COLLATION_ID = coalesce(x.RDB$COLLATION_ID, f.RDB$COLLATION_ID)"
            + " and co.RDB$CHARACTER_SET_ID = f.RDB$CHARACTER_SET_ID";

    private final DatabaseConnection connection;

    private DefaultDatabaseHost(DatabaseConnection connection) {
        this.connection = connection;
    }

    /** The one host of the connection. */
    public static DefaultDatabaseHost from(DatabaseConnection connection) {
        // computeIfAbsent makes the host once per id. A later call with another connection object
        // of the same id gets the first host, which keeps the first connection.
        return HOSTS.computeIfAbsent(connection.getId(), id -> new DefaultDatabaseHost(connection));
    }

    /** The objects of one of NamedObject.META_TYPES, by name; empty for kinds Firebird lacks. */
    public List<NamedObject> getDatabaseObjectsForMetaTag(String metaTag) {
        // The kind is the tag's index in META_TYPES; an unknown tag gives -1 and so an empty list.
        int type = List.of(NamedObject.META_TYPES).indexOf(metaTag);
        boolean interBase = connection.isInterBase();
        try (Connection c = ConnectionMediator.getConnection(connection)) {
            return type < 0 ? List.of() : load(c, type, interBase);
        } catch (SQLException e) {
            // SQL failures, whether from connecting or from loading, are rethrown wrapped in
            // DataSourceException.
            throw new DataSourceException(e);
        }
    }

    /**
     * Every object of the database, by type; procedures and functions that an external engine
     * implements go to the externals.
     */
    public Metadata loadMetadata() {
        Metadata metadata = new Metadata(connection);
        boolean interBase = connection.isInterBase();
        try (Connection c = ConnectionMediator.getConnection(connection)) {
            // One connection serves every kind, read in META_TYPES order, so each kind's objects
            // land under its own index.
            for (int type = 0; type < NamedObject.META_TYPES.length; type++) {
                for (NamedObject object : load(c, type, interBase)) {
                    // Every loader builds AbstractDatabaseObject subclasses (all pass through
                    // remarks, whose bound requires it), so the cast holds.
                    if (((AbstractDatabaseObject) object).isExternal()) {
                        metadata.addExternal(type, object);
                    } else {
                        metadata.addObject(type, object);
                    }
                }
            }
        } catch (SQLException e) {
            throw new DataSourceException(e);
        }
        return metadata;
    }

    /** Closes the connection and drops its database. */
    public void drop() {
        // The connection is closed and the host forgotten before the drop, so a failed drop still
        // leaves no cached host.
        ConnectionMediator.disconnect(connection);
        HOSTS.remove(connection.getId());
        // FBManager contacts the server at the connection's host and port and drops the database
        // named by its source, using the stored user and password. A non-numeric port fails in
        // parseInt and, like any other failure here, comes out as DataSourceException.
        try (FBManager manager = new FBManager()) {
            manager.setServer(connection.getHost());
            manager.setPort(Integer.parseInt(connection.getPort()));
            manager.start();
            manager.dropDatabase(connection.getSource(), connection.getUserName(), connection.getPassword());
        } catch (Exception e) {
            throw new DataSourceException(e);
        }
    }

    private List<NamedObject> load(Connection c, int type, boolean interBase) throws SQLException {
        List<NamedObject> objects = new ArrayList<>();
        // Each kind has its own query or loader. Kinds that share a loader pass their own number,
        // and the loader filters rows by it.
        switch (type) {
            case 0 -> loadDomains(c, objects);
            case 1, 2, 3, 20 -> loadRelations(c, objects, type);
            case 4 -> loadProcedures(c, objects, interBase);
            case 5, 12 -> loadFunctions(c, objects, type, interBase);
            case 6 -> {
                // System packages are skipped; header and body sources are kept as stored.
                for (Map<String, Object> r : query(c, "select RDB$PACKAGE_NAME NAME, RDB$PACKAGE_HEADER_SOURCE HS,"
                        + " RDB$PACKAGE_BODY_SOURCE BS, RDB$DESCRIPTION REMARKS from RDB$PACKAGES"
                        + " where coalesce(RDB$SYSTEM_FLAG, 0) = 0 order by 1")) {
                    DefaultDatabasePackage pkg = new DefaultDatabasePackage(this, s(r, "NAME"));
                    pkg.setHeaderSource(s(r, "HS"));
                    pkg.setBodySource(s(r, "BS"));
                    objects.add(remarks(pkg, r));
                }
            }
            case 7, 8, 9 -> loadTriggers(c, objects, type);
            case 10 -> {
                for (Map<String, Object> r : query(c, "select RDB$GENERATOR_NAME NAME, RDB$INITIAL_VALUE IV,"
                        + " RDB$GENERATOR_INCREMENT INC, RDB$DESCRIPTION REMARKS from RDB$GENERATORS"
                        + " where coalesce(RDB$SYSTEM_FLAG, 0) = 0 order by 1")) {
                    // The initial value is read as a long and the increment as an int. The current
                    // value costs one more query per sequence.
                    DefaultDatabaseSequence sequence = new DefaultDatabaseSequence(this, s(r, "NAME"),
                            ((Number) r.get("IV")).longValue(), i(r, "INC"));
                    sequence.setCurrentValue(currentValue(c, sequence.getNameForQuery()));
                    objects.add(remarks(sequence, r));
                }
            }
            case 11 -> {
                for (Map<String, Object> r : query(c, "select RDB$EXCEPTION_NAME NAME, RDB$MESSAGE MSG,"
                        + " RDB$DESCRIPTION REMARKS from RDB$EXCEPTIONS where coalesce(RDB$SYSTEM_FLAG, 0) = 0 order by 1")) {
                    objects.add(remarks(new DefaultDatabaseException(this, s(r, "NAME"), s(r, "MSG")), r));
                }
            }
            case 13 -> {
                // Users come from SEC$USERS with no system-flag filter and no description, so they
                // carry no remarks.
                for (Map<String, Object> r : query(c, "select SEC$USER_NAME NAME from SEC$USERS order by 1")) {
                    objects.add(new DefaultDatabaseObject(this, 13, s(r, "NAME")));
                }
            }
            case 14 -> {
                for (Map<String, Object> r : query(c, "select RDB$ROLE_NAME NAME, RDB$DESCRIPTION REMARKS from RDB$ROLES"
                        + " where coalesce(RDB$SYSTEM_FLAG, 0) = 0 order by 1")) {
                    objects.add(remarks(new DefaultDatabaseObject(this, 14, s(r, "NAME")), r));
                }
            }
            case 15 -> loadIndexes(c, objects);
            case 18 -> {
                // Only user-defined collations are read, each with the name of its character set.
                // The attribute bits and specific attributes go to DefaultDatabaseCollation to
                // script.
                for (Map<String, Object> r : query(c, "select co.RDB$COLLATION_NAME NAME, cs.RDB$CHARACTER_SET_NAME CS,"
                        + " co.RDB$BASE_COLLATION_NAME BASE, co.RDB$COLLATION_ATTRIBUTES ATTR, co.RDB$SPECIFIC_ATTRIBUTES SPEC,"
                        + " co.RDB$DESCRIPTION REMARKS from RDB$COLLATIONS co join RDB$CHARACTER_SETS cs"
                        + " on cs.RDB$CHARACTER_SET_ID = co.RDB$CHARACTER_SET_ID"
                        + " where coalesce(co.RDB$SYSTEM_FLAG, 0) = 0 order by 1")) {
                    objects.add(remarks(new DefaultDatabaseCollation(this, s(r, "NAME"), s(r, "CS"), s(r, "BASE"),
                            i(r, "ATTR"), s(r, "SPEC")), r));
                }
            }
            case 19 -> loadCharacterSets(c, objects);
            default -> {
                // Firebird has no tablespaces, jobs or synonyms
            }
        }
        return objects;
    }

    private void loadDomains(Connection c, List<NamedObject> objects) throws SQLException {
        // Domains with array types look up their bounds by the domain name.
        Map<String, List<String>> dimensions = dimensions(c);
        // Names starting with RDB$ are left out; column() uses the same prefix to tell a named
        // domain from other field sources.
        for (Map<String, Object> r : query(c, "select f.RDB$FIELD_NAME NAME, f.RDB$NULL_FLAG NN, f.RDB$DEFAULT_SOURCE DEF,"
                + " f.RDB$VALIDATION_SOURCE CHK, f.RDB$DESCRIPTION REMARKS" + TYPE_COLUMNS
                + " from RDB$FIELDS f left join RDB$CHARACTER_SETS cs on cs.RDB$CHARACTER_SET_ID = f.RDB$CHARACTER_SET_ID"
                + " left join RDB$COLLATIONS co on co.RDB$COLLATION_ID = f.RDB$COLLATION_ID"
                + " and co.RDB$CHARACTER_SET_ID = f.RDB$CHARACTER_SET_ID"
                + " where coalesce(f.RDB$SYSTEM_FLAG, 0) = 0 and f.RDB$FIELD_NAME not starting with 'RDB$' order by 1")) {
            // A domain row has no POS, SRC, AM, IDT or GEN. column() therefore gives it position
            // 0, no domain of its own and no identity, and uses the domain name as the field for
            // dimensions.
            DatabaseColumn definition = column(r, null, s(r, "NAME"), dimensions);
            definition.setCheck(s(r, "CHK"));
            objects.add(remarks(new DefaultDatabaseDomain(this, s(r, "NAME"), definition), r));
        }
    }

    /** Views come in their creation order, so the views each one selects from come before it. */
    private void loadRelations(Connection c, List<NamedObject> objects, int type) throws SQLException {
        // Insertion order is query order, which is also the order the objects are returned in.
        Map<String, AbstractDatabaseObject> relations = new LinkedHashMap<>();
        // Non-views sort first, by name, since their first key is 0; views follow by relation id.
        // Tables A and B with views V2 (id 140) and V1 (id 150) come out as A, B, V2, V1.
        for (Map<String, Object> r : query(c, "select RDB$RELATION_NAME NAME, RDB$RELATION_TYPE RT, RDB$EXTERNAL_FILE EXT,"
                + " RDB$VIEW_SOURCE VSRC, RDB$DESCRIPTION REMARKS from RDB$RELATIONS"
                + " where coalesce(RDB$SYSTEM_FLAG, 0) = 0 order by iif(RDB$RELATION_TYPE = 1, RDB$RELATION_ID, 0), 1")) {
            int relationType = i(r, "RT");
            String name = s(r, "NAME");
            // Relation type 1 becomes a view, and only when kind 3 is asked for.
            if (type == 3 && relationType == 1) {
                DefaultDatabaseView view = new DefaultDatabaseView(this, name);
                view.setSource(s(r, "VSRC"));
                relations.put(name, remarks(view, r));
            } else if (type == 2 && (relationType == 4 || relationType == 5)) {
                DefaultDatabaseTable table = new DefaultDatabaseTable(this, 2, name);
                // Type 4 maps to ON COMMIT PRESERVE and type 5 to DELETE.
                table.setOnCommit(relationType == 4 ? "PRESERVE" : "DELETE");
                relations.put(name, remarks(table, r));
            } else if (type == 20 && r.get("EXT") != null || type == 1 && relationType == 0 && r.get("EXT") == null) {
                DefaultDatabaseTable table = new DefaultDatabaseTable(this, type, name);
                table.setExternalFile(s(r, "EXT"));
                relations.put(name, remarks(table, r));
            }
        }
        // Columns of every relation are read in position order and kept only for the relations
        // loaded above.
        Map<String, List<String>> dimensions = dimensions(c);
        for (Map<String, Object> r : query(c, "select x.RDB$RELATION_NAME TBL, x.RDB$FIELD_NAME NAME, x.RDB$FIELD_POSITION POS,"
                + " x.RDB$FIELD_SOURCE SRC, x.RDB$NULL_FLAG NN, x.RDB$DEFAULT_SOURCE DEF, x.RDB$IDENTITY_TYPE IDT,"
                + " x.RDB$GENERATOR_NAME GEN, x.RDB$DESCRIPTION REMARKS" + TYPE_COLUMNS + " from RDB$RELATION_FIELDS x" + TYPE_JOINS
                + " where coalesce(x.RDB$SYSTEM_FLAG, 0) = 0 order by 1, 3")) {
            AbstractDatabaseObject relation = relations.get(s(r, "TBL"));
            if (relation != null) {
                DatabaseColumn column = column(r, relation.getName(), s(r, "SRC"), dimensions);
                // Identity columns get the current value of their generator, whose name is
                // formatted for the query.
                if (r.get("GEN") != null) {
                    column.setIdentityValue(currentValue(c, SQLUtils.format(s(r, "GEN"))));
                }
                relation.getColumns().add(column);
            }
        }
        // Views get no constraints; for the other kinds, loadConstraints attaches constraints to
        // the tables in the map.
        if (type != 3) {
            loadConstraints(c, relations);
        }
        objects.addAll(relations.values());
    }

    private void loadConstraints(Connection c, Map<String, AbstractDatabaseObject> relations) throws SQLException {
        Map<String, String> checks = new HashMap<>();
        // Check sources come from the triggers behind each check constraint. When a name has
        // several rows, the last one read wins.
        for (Map<String, Object> r : query(c, "select cc.RDB$CONSTRAINT_NAME NAME, t.RDB$TRIGGER_SOURCE SRC"
                + " from RDB$CHECK_CONSTRAINTS cc join RDB$TRIGGERS t on t.RDB$TRIGGER_NAME = cc.RDB$TRIGGER_NAME")) {
            checks.put(s(r, "NAME"), s(r, "SRC"));
        }
        Map<String, ColumnConstraint> constraints = new HashMap<>();
        // One row per constraint column, or one row with a null column when the constraint has no
        // index segments. For foreign keys, the joins add the referenced table and, matched on
        // segment position, the referenced column.
        for (Map<String, Object> r : query(c, "select rc.RDB$CONSTRAINT_NAME NAME, rc.RDB$RELATION_NAME TBL,"
                + " rc.RDB$CONSTRAINT_TYPE CT, s.RDB$FIELD_NAME COL, ref.RDB$UPDATE_RULE UR, ref.RDB$DELETE_RULE DR,"
                + " uq.RDB$RELATION_NAME RTBL, s2.RDB$FIELD_NAME RCOL from RDB$RELATION_CONSTRAINTS rc"
                + " left join RDB$INDEX_SEGMENTS s on s.RDB$INDEX_NAME = rc.RDB$INDEX_NAME"
                + " left join RDB$REF_CONSTRAINTS ref on ref.RDB$CONSTRAINT_NAME = rc.RDB$CONSTRAINT_NAME"
                + " left join RDB$RELATION_CONSTRAINTS uq on uq.RDB$CONSTRAINT_NAME = ref.RDB$CONST_NAME_UQ"
                + " left join RDB$INDEX_SEGMENTS s2 on s2.RDB$INDEX_NAME = uq.RDB$INDEX_NAME"
                + " and s2.RDB$FIELD_POSITION = s.RDB$FIELD_POSITION"
                + " where rc.RDB$CONSTRAINT_TYPE in ('PRIMARY KEY', 'FOREIGN KEY', 'UNIQUE', 'CHECK')"
                + " order by rc.RDB$RELATION_NAME, rc.RDB$CONSTRAINT_NAME, s.RDB$FIELD_POSITION")) {
            // Rows of relations that were not loaded, or of loaded relations that are not tables,
            // are skipped.
            if (!(relations.get(s(r, "TBL")) instanceof DefaultDatabaseTable table)) {
                continue;
            }
            String name = s(r, "NAME");
            ColumnConstraint constraint = constraints.get(name);
            // The first row of a name builds the constraint and adds it to the table; later rows
            // with that name only add columns. The WHERE clause allows only the four type texts,
            // so default means CHECK.
            if (constraint == null) {
                int type = switch (s(r, "CT")) {
                    case "PRIMARY KEY" -> ColumnConstraint.PRIMARY_KEY;
                    case "FOREIGN KEY" -> ColumnConstraint.FOREIGN_KEY;
                    case "UNIQUE" -> ColumnConstraint.UNIQUE_KEY;
                    default -> ColumnConstraint.CHECK_KEY;
                };
                constraint = new ColumnConstraint(table.getName(), name, type);
                constraint.setReferencedTable(s(r, "RTBL"));
                constraint.setUpdateRule(s(r, "UR"));
                constraint.setDeleteRule(s(r, "DR"));
                constraint.setCheck(checks.get(name));
                constraints.put(name, constraint);
                table.getConstraints().add(constraint);
            }
            String column = s(r, "COL");
            // A null column, as for a check without index segments, adds nothing and flags no
            // column.
            if (column != null) {
                constraint.getColumnDisplayList().add(column);
                DatabaseColumn databaseColumn = table.getColumn(column);
                // Primary and foreign keys set their own column flag; any other type marks the
                // column unique.
                switch (constraint.getType()) {
                    case ColumnConstraint.PRIMARY_KEY -> databaseColumn.setPrimaryKey(true);
                    case ColumnConstraint.FOREIGN_KEY -> databaseColumn.setForeignKey(true);
                    default -> databaseColumn.setUnique(true);
                }
            }
            // Referenced columns arrive in the same position order as the constraint's columns, so
            // the two lists pair up by index.
            if (s(r, "RCOL") != null) {
                constraint.getReferenceColumnDisplayList().add(s(r, "RCOL"));
            }
        }
    }

    private void loadProcedures(Connection c, List<NamedObject> objects, boolean interBase) throws SQLException {
        Map<String, DefaultDatabaseProcedure> procedures = new LinkedHashMap<>();
        // System procedures and procedures inside packages are skipped.
        for (Map<String, Object> r : query(c, "select RDB$PROCEDURE_NAME NAME, RDB$PROCEDURE_SOURCE SRC, RDB$ENGINE_NAME ENGINE,"
                + " RDB$ENTRYPOINT EP, RDB$VALID_BLR VALID, RDB$DESCRIPTION REMARKS from RDB$PROCEDURES"
                + " where coalesce(RDB$SYSTEM_FLAG, 0) = 0 and RDB$PACKAGE_NAME is null order by 1")) {
            String name = s(r, "NAME");
            // InterBase connections get the InterBase subclass; the rest of the setup is the same.
            DefaultDatabaseProcedure procedure = interBase
                    ? new IBDatabaseProcedure(this, name) : new DefaultDatabaseProcedure(this, name);
            procedure.setSourceCode(s(r, "SRC"));
            procedure.setEngine(s(r, "ENGINE"));
            procedure.setEntryPoint(s(r, "EP"));
            // A null VALID counts as valid; only a stored 0 marks the procedure invalid.
            procedure.setValid(r.get("VALID") == null || i(r, "VALID") != 0);
            procedures.put(name, remarks(procedure, r));
        }
        Map<String, List<String>> dimensions = dimensions(c);
        // Rows sort by procedure, parameter type, then number, so each parameter list fills in
        // order.
        for (Map<String, Object> r : query(c, "select x.RDB$PROCEDURE_NAME PN, x.RDB$PARAMETER_NAME NAME,"
                + " x.RDB$PARAMETER_NUMBER POS, x.RDB$PARAMETER_TYPE PT, x.RDB$FIELD_SOURCE SRC, x.RDB$NULL_FLAG NN,"
                + " x.RDB$DEFAULT_SOURCE DEF, x.RDB$PARAMETER_MECHANISM AM" + TYPE_COLUMNS
                + " from RDB$PROCEDURE_PARAMETERS x" + TYPE_JOINS + " where x.RDB$PACKAGE_NAME is null order by 1, 4, 3")) {
            DefaultDatabaseProcedure procedure = procedures.get(s(r, "PN"));
            if (procedure != null) {
                // PT 0 goes to the inputs, and any other value to the outputs.
                DatabaseColumn parameter = column(r, procedure.getName(), s(r, "SRC"), dimensions);
                (i(r, "PT") == 0 ? procedure.getProcedureInputParameters() : procedure.getProcedureOutputParameters()).add(parameter);
            }
        }
        // PSQL functions are read again here to link them to procedures. A dependency row counts
        // only when its dependent is one of these functions and its depended-on name is a loaded
        // procedure; distinct keeps each pair once.
        List<NamedObject> functions = new ArrayList<>();
        loadFunctions(c, functions, 5, interBase);
        for (Map<String, Object> r : query(c, "select distinct RDB$DEPENDENT_NAME FN, RDB$DEPENDED_ON_NAME PN"
                + " from RDB$DEPENDENCIES where RDB$DEPENDENT_TYPE = 15 and RDB$DEPENDED_ON_TYPE = 5")) {
            DefaultDatabaseProcedure procedure = procedures.get(s(r, "PN"));
            // This is a linear search by name. loadFunctions with kind 5 builds only
            // DefaultDatabaseFunction, so the cast holds.
            functions.stream().filter(f -> f.getName().equals(s(r, "FN"))).findFirst().ifPresent(f -> {
                if (procedure != null) {
                    procedure.getCallingFunctions().add((DefaultDatabaseFunction) f);
                }
            });
        }
        objects.addAll(procedures.values());
    }

    private void loadFunctions(Connection c, List<NamedObject> objects, int type, boolean interBase) throws SQLException {
        Map<String, AbstractDatabaseObject> functions = new LinkedHashMap<>();
        Map<String, Integer> returnArguments = new HashMap<>();
        // Both kinds read the same table; LEGACY decides which rows belong to the kind asked for.
        for (Map<String, Object> r : query(c, "select RDB$FUNCTION_NAME NAME, RDB$FUNCTION_SOURCE SRC, RDB$LEGACY_FLAG LEGACY,"
                + " RDB$ENGINE_NAME ENGINE, RDB$ENTRYPOINT EP, RDB$MODULE_NAME MODULE, RDB$RETURN_ARGUMENT RA,"
                + " RDB$DETERMINISTIC_FLAG DET, RDB$VALID_BLR VALID, RDB$DESCRIPTION REMARKS from RDB$FUNCTIONS"
                + " where coalesce(RDB$SYSTEM_FLAG, 0) = 0 and RDB$PACKAGE_NAME is null order by 1")) {
            String name = s(r, "NAME");
            // Legacy rows belong only to kind 12 and the rest only to kind 5; a null LEGACY reads
            // as 0.
            if ((i(r, "LEGACY") == 1) != (type == 12)) {
                continue;
            }
            if (type == 12) {
                DefaultDatabaseUDF udf = interBase ? new IBExternalFunction(this, name) : new DefaultDatabaseUDF(this, name);
                udf.setModuleName(s(r, "MODULE"));
                udf.setEntryPoint(s(r, "EP"));
                udf.setDeterministic(i(r, "DET") == 1);
                functions.put(name, remarks(udf, r));
            } else {
                DefaultDatabaseFunction function = new DefaultDatabaseFunction(this, name);
                function.setSourceCode(s(r, "SRC"));
                function.setEngine(s(r, "ENGINE"));
                function.setEntryPoint(s(r, "EP"));
                function.setDeterministic(i(r, "DET") == 1);
                function.setValid(r.get("VALID") == null || i(r, "VALID") != 0);
                functions.put(name, remarks(function, r));
            }
            // The return-argument position is kept per name for the argument pass; a null RA
            // becomes 0.
            returnArguments.put(name, i(r, "RA"));
        }
        // Each argument's type comes from its field source when it has one, otherwise from its own
        // columns.
        for (Map<String, Object> r : query(c, "select x.RDB$FUNCTION_NAME FN, x.RDB$ARGUMENT_NAME NAME,"
                + " x.RDB$ARGUMENT_POSITION POS, x.RDB$FIELD_SOURCE SRC, x.RDB$MECHANISM MECH, x.RDB$NULL_FLAG NN,"
                + " x.RDB$DEFAULT_SOURCE DEF, coalesce(f.RDB$FIELD_TYPE, x.RDB$FIELD_TYPE) FT,"
                + " coalesce(f.RDB$FIELD_SUB_TYPE, x.RDB$FIELD_SUB_TYPE) FST, coalesce(f.RDB$FIELD_LENGTH, x.RDB$FIELD_LENGTH) FL,"
                + " coalesce(f.RDB$FIELD_PRECISION, x.RDB$FIELD_PRECISION) FP, coalesce(f.RDB$FIELD_SCALE, x.RDB$FIELD_SCALE) FS,"
                + " coalesce(f.RDB$CHARACTER_LENGTH, x.RDB$CHARACTER_LENGTH) CL, cs.RDB$CHARACTER_SET_NAME CS"
                + " from RDB$FUNCTION_ARGUMENTS x left join RDB$FIELDS f on f.RDB$FIELD_NAME = x.RDB$FIELD_SOURCE"
                + " left join RDB$CHARACTER_SETS cs"
                + " on cs.RDB$CHARACTER_SET_ID = coalesce(f.RDB$CHARACTER_SET_ID, x.RDB$CHARACTER_SET_ID)"
                + " where x.RDB$PACKAGE_NAME is null order by 1, 3")) {
            AbstractDatabaseObject function = functions.get(s(r, "FN"));
            if (function == null) {
                continue;
            }
            int position = i(r, "POS");
            // The argument at the function's return position is the returned value. With RA 0,
            // positions 0, 1 and 2 give the return and two inputs.
            int kind = position == returnArguments.get(function.getName())
                    ? DatabaseMetaData.procedureColumnReturn : DatabaseMetaData.procedureColumnIn;
            int fieldType = i(r, "FT");
            int subType = i(r, "FST");
            int scale = i(r, "FS");
            // NUMERIC and DECIMAL take precision as size. Other types take the character length
            // when positive, else the byte length: CL 10 with FL 40 gives 10.
            boolean exact = SQLUtils.typeName(fieldType, subType, scale).matches("NUMERIC|DECIMAL");
            int size = exact ? i(r, "FP") : i(r, "CL") > 0 ? i(r, "CL") : i(r, "FL");
            if (function instanceof DefaultDatabaseUDF udf) {
                // Legacy arguments carry no name or domain, only type, position, mechanism and a
                // short type name.
                UDFParameter parameter = new UDFParameter();
                parameter.setPosition(position);
                parameter.setDataType(fieldType);
                parameter.setSubType(subType);
                // Negating turns a stored scale of -2 into 2.
                parameter.setScale(-scale);
                parameter.setSize(size);
                parameter.setType(kind);
                parameter.setMechanism(i(r, "MECH"));
                parameter.setSqlType(SQLUtils.typeName(fieldType, subType, scale));
                udf.getUDFParameters().add(parameter);
            } else if (function instanceof DefaultDatabaseFunction psql) {
                FunctionArgument argument = new FunctionArgument(s(r, "NAME"));
                String source = s(r, "SRC");
                // Only sources not starting with RDB$ are kept as the argument's domain, the same
                // rule column() uses.
                if (source != null && !source.startsWith("RDB$")) {
                    argument.setDomain(source);
                }
                argument.setPosition(position);
                argument.setDataType(fieldType);
                argument.setSubType(subType);
                argument.setScale(-scale);
                argument.setSize(size);
                argument.setType(kind);
                argument.setSqlType(SQLUtils.formatDataType(fieldType, subType, i(r, "FL"), i(r, "FP"), scale, i(r, "CL"), s(r, "CS")));
                argument.setNotNull(i(r, "NN") == 1);
                argument.setDefaultSource(s(r, "DEF"));
                psql.addArgument(argument);
            }
        }
        objects.addAll(functions.values());
    }

    private void loadTriggers(Connection c, List<NamedObject> objects, int type) throws SQLException {
        // Every trigger is read and built, but only those whose type, as DefaultDatabaseTrigger
        // derives it from TT, equals the asked kind are kept. RT is the type of the trigger's
        // relation; a trigger without a relation gets null, which i turns into 0.
        for (Map<String, Object> r : query(c, "select RDB$TRIGGER_NAME NAME, RDB$RELATION_NAME TBL, RDB$TRIGGER_TYPE TT,"
                + " RDB$TRIGGER_SEQUENCE POS, RDB$TRIGGER_INACTIVE INACTIVE, RDB$TRIGGER_SOURCE SRC, RDB$DESCRIPTION REMARKS,"
                + " (select r.RDB$RELATION_TYPE from RDB$RELATIONS r where r.RDB$RELATION_NAME = t.RDB$RELATION_NAME) RT"
                + " from RDB$TRIGGERS t where coalesce(RDB$SYSTEM_FLAG, 0) = 0 order by 1")) {
            DefaultDatabaseTrigger trigger = new DefaultDatabaseTrigger(this, s(r, "NAME"), s(r, "TBL"),
                    ((Number) r.get("TT")).longValue());
            if (trigger.getType() == type) {
                trigger.setPosition(i(r, "POS"));
                trigger.setActive(i(r, "INACTIVE") == 0);
                // Relation type 1 is the same view type loadRelations uses.
                trigger.setOnView(i(r, "RT") == 1);
                trigger.setSource(s(r, "SRC"));
                objects.add(remarks(trigger, r));
            }
        }
    }

    private void loadIndexes(Connection c, List<NamedObject> objects) throws SQLException {
        Map<String, DefaultDatabaseIndex> indexes = new LinkedHashMap<>();
        // System indexes and indexes named in RDB$RELATION_CONSTRAINTS are left out.
        for (Map<String, Object> r : query(c, "select i.RDB$INDEX_NAME NAME, i.RDB$RELATION_NAME TBL, i.RDB$UNIQUE_FLAG UQ,"
                + " i.RDB$INDEX_TYPE IT, i.RDB$INDEX_INACTIVE INACTIVE, i.RDB$EXPRESSION_SOURCE EXPR, i.RDB$DESCRIPTION REMARKS"
                + " from RDB$INDICES i where coalesce(i.RDB$SYSTEM_FLAG, 0) = 0 and not exists (select 1"
                + " from RDB$RELATION_CONSTRAINTS rc where rc.RDB$INDEX_NAME = i.RDB$INDEX_NAME) order by 1")) {
            DefaultDatabaseIndex index = new DefaultDatabaseIndex(this, s(r, "NAME"), s(r, "TBL"));
            index.setUnique(i(r, "UQ") == 1);
            // IT 1 marks descending, UQ 1 unique and INACTIVE 0 active; any other value, null
            // included, reads as the opposite.
            index.setDescending(i(r, "IT") == 1);
            index.setActive(i(r, "INACTIVE") == 0);
            index.setExpression(s(r, "EXPR"));
            indexes.put(index.getName(), remarks(index, r));
        }
        // Segments of every index are read in position order and kept only for indexes in the map.
        for (Map<String, Object> r : query(c, "select RDB$INDEX_NAME IDX, RDB$FIELD_NAME NAME from RDB$INDEX_SEGMENTS"
                + " order by RDB$INDEX_NAME, RDB$FIELD_POSITION")) {
            DefaultDatabaseIndex index = indexes.get(s(r, "IDX"));
            if (index != null) {
                index.getIndexColumns().add(s(r, "NAME"));
            }
        }
        objects.addAll(indexes.values());
    }

    private void loadCharacterSets(Connection c, List<NamedObject> objects) throws SQLException {
        Map<Integer, List<String>> collations = new HashMap<>();
        // Collation names are grouped by character set id and sorted by name within each set.
        for (Map<String, Object> r : query(c, "select RDB$CHARACTER_SET_ID ID, RDB$COLLATION_NAME NAME from RDB$COLLATIONS order by 1, 2")) {
            collations.computeIfAbsent(i(r, "ID"), id -> new ArrayList<>()).add(s(r, "NAME"));
        }
        // All character sets are read, system ones included; a set without collations gets an
        // empty list.
        for (Map<String, Object> r : query(c, "select RDB$CHARACTER_SET_NAME NAME, RDB$CHARACTER_SET_ID ID,"
                + " RDB$BYTES_PER_CHARACTER BPC, RDB$DEFAULT_COLLATE_NAME DEFCOLL, RDB$FUNCTION_NAME FN,"
                + " RDB$DESCRIPTION REMARKS from RDB$CHARACTER_SETS order by 1")) {
            DefaultDatabaseCharacterSet charset = new DefaultDatabaseCharacterSet(this, s(r, "NAME"));
            charset.setId(i(r, "ID"));
            charset.setBytesPerCharacter(i(r, "BPC"));
            charset.setDefaultCollation(s(r, "DEFCOLL"));
            charset.setFunctionName(s(r, "FN"));
            charset.setCollations(collations.getOrDefault(charset.getId(), List.of()));
            objects.add(remarks(charset, r));
        }
    }

    /** A column, parameter or domain from a row holding TYPE_COLUMNS; field is its RDB$FIELDS name. */
    private static DatabaseColumn column(Map<String, Object> r, String owner, String field, Map<String, List<String>> dimensions) {
        // owner is null for domains. Labels missing from a row read as null or 0 through s and i.
        DatabaseColumn column = new DatabaseColumn(owner, s(r, "NAME"));
        column.setPosition(i(r, "POS"));
        String source = s(r, "SRC");
        if (source != null && !source.startsWith("RDB$")) {
            // The second argument is true only when AM is 1, a label only procedure parameters
            // carry.
            column.setDomain(source, i(r, "AM") == 1);
        }
        int fieldType = i(r, "FT");
        int subType = i(r, "FST");
        int scale = i(r, "FS");
        column.setTypeName(SQLUtils.formatDataType(fieldType, subType, i(r, "FL"), i(r, "FP"), scale, i(r, "CL"), s(r, "CS")));
        column.setType(SQLUtils.sqlType(fieldType, subType, scale));
        // Size is the character length when positive, else the precision when positive, else the
        // byte length: CL 0, FP 18, FL 8 gives 18.
        column.setColumnSize(i(r, "CL") > 0 ? i(r, "CL") : i(r, "FP") > 0 ? i(r, "FP") : i(r, "FL"));
        // Negated, so a stored scale of -2 becomes 2.
        column.setScale(-scale);
        column.setSubType(subType);
        column.setCharset(s(r, "CS"));
        column.setNotNull(i(r, "NN") == 1);
        column.setDefaultSource(s(r, "DEF"));
        column.setComputedSource(s(r, "COMPUTED"));
        column.setIdentity(r.get("IDT") != null);
        String collation = s(r, "COLL");
        // A collation equal to its character set's default is not recorded, so only explicit
        // collations show up.
        if (collation != null && !collation.equals(s(r, "DEFCOLL"))) {
            column.setCollation(collation);
        }
        // Array bounds are looked up by the field name passed in, and only when the field has
        // dimensions. A field missing from the map gets null.
        if (i(r, "DIMS") > 0) {
            column.setDimensions(dimensions.get(field));
        }
        column.setRemarks(s(r, "REMARKS"));
        return column;
    }

    /** The value a sequence (its name as a query writes it) has reached. */
    private static long currentValue(Connection c, String sequence) throws SQLException {
        // gen_id with an increment of 0 reads the generator without moving it. RDB$DATABASE has
        // one row, so getFirst takes the single result.
        return ((Number) query(c, "select gen_id(" + sequence + ", 0) V from RDB$DATABASE").getFirst().get("V")).longValue();
    }

    private static Map<String, List<String>> dimensions(Connection c) throws SQLException {
        Map<String, List<String>> dimensions = new HashMap<>();
        for (Map<String, Object> r : query(c, "select RDB$FIELD_NAME F, RDB$LOWER_BOUND LO, RDB$UPPER_BOUND HI"
                + " from RDB$FIELD_DIMENSIONS order by RDB$FIELD_NAME, RDB$DIMENSION")) {
            // Each dimension becomes "low:high" in dimension order: bounds 1..10 and 0..3 give
            // ["1:10", "0:3"].
            dimensions.computeIfAbsent(s(r, "F"), f -> new ArrayList<>()).add(i(r, "LO") + ":" + i(r, "HI"));
        }
        return dimensions;
    }

    /**
     * Sets the description and returns the same object, so a loader can add or put it in one
     * expression.
     */
    private static <T extends AbstractDatabaseObject> T remarks(T object, Map<String, Object> r) {
        object.setRemarks(s(r, "REMARKS"));
        return object;
    }

    /** The rows of a system-table query; texts without trailing blanks. */
    private static List<Map<String, Object>> query(Connection c, String sql) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        // Statement and result set close once the rows are read, so callers get plain maps.
        try (Statement statement = c.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    int type = md.getColumnType(i);
                    // Character types are read as strings with trailing blanks stripped, since
                    // fixed-width columns come padded; other types keep their JDBC object.
                    boolean text = type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.CLOB;
                    String value = text ? rs.getString(i) : null;
                    // Keys are column labels, so the SELECT aliases are the lookup keys; a
                    // repeated label keeps the last value.
                    row.put(md.getColumnLabel(i), text ? (value == null ? null : value.stripTrailing()) : rs.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static String s(Map<String, Object> r, String key) {
        Object value = r.get(key);
        // A non-string comes back as its toString, also stripped; a missing key or null value
        // gives null.
        return value == null ? null : value.toString().stripTrailing();
    }

    private static int i(Map<String, Object> r, String key) {
        Object value = r.get(key);
        // A missing key or null value gives 0, which loaders treat as false or unset; a
        // non-numeric value fails the cast.
        return value == null ? 0 : ((Number) value).intValue();
    }
}

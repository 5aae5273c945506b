/*
 * Builds the create script for the objects held in Metadata, in two batches the caller asks for
 * separately. objects() walks DB_TYPES_ORDER: the two negative sentinels from the base class
 * switch in a stub pass for executable types and a computed-column pass, and every other entry
 * emits each object's getCreateSQLText. constraints() emits primary, unique, foreign and check
 * keys for the objects of types 1, 2 and 20. Both methods clear and refill the single query list
 * held by the base class and return an unmodifiable view of it, so a caller must copy the first
 * result before calling the other method.
 */
package org.nordator.database.metadata.generate;

import java.util.Collections;
import java.util.List;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.metadata.Metadata;
import org.nordator.database.metadata.util.MDController;
import org.nordator.database.objects.DatabaseColumn;
import org.nordator.database.objects.DatabaseObject;
import org.nordator.database.objects.DatabaseTable;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.impl.ColumnConstraint;
import org.nordator.gui.browser.ColumnData;
import org.torvavex.util.MiscUtils;
import org.torvavex.util.SQLUtils;

/**
 * Responsible for building queries to create all types of metadata objects. This class
 * contains the logic for preparing and generating DDL scripts for metadata objects. 
 */
class MDSqlGeneratorForCreate extends MDSqlGenerator {
    
    // metadata object types in the order their queries are generated
    private static final int[] DB_TYPES_ORDER = new int[] {
            16, 18, 0, 1, 2, 20,
            EXECUTABLE_STUB,
            12, 3, 21, 15, 10, 11,
            COMPUTED_FIELD,
            5, 4, 17, 7, 8, 9, 6, 14
    };
    
    /**
     * These types get stubs, and each is listed again after COMPUTED_FIELD in DB_TYPES_ORDER, so
     * it first gets a default stub early in the script and its full create text later.
     */
    private static final int[] DB_TYPES_EXECUTABLE = new int[] {
            5, 4, 7, 8, 9
    };
    
    
    MDSqlGeneratorForCreate(Metadata metadata, 
            MDOptions options, MDController controller) {
        super(metadata, options, controller);
    }

    
    @Override
    public List<String> objects() throws InterruptedException {
        clearQueries(); // lets start from scratch to ensure reusability
        for (int type : DB_TYPES_ORDER) {
            checkCancelled();
            switch (type) {
                // Runs between types 20 and 12, ahead of the computed-column pass and ahead of the
                // full create text for the executable types.
                case EXECUTABLE_STUB: buildStubsForExecutableObjects(); break;
                // Runs after types 1, 2 and 20 have been created, because those are the objects
                // whose columns this pass alters.
                case COMPUTED_FIELD: buildQueriesForComputedFields(); break;
                default: buildDefaultQueries(type);
            }
        }
        return getQueries();
    }
    
    @Override
    public List<String> constraints() throws InterruptedException {
        clearQueries(); // lets start from scratch to ensure reusability
        // The list was already cleared above, so this early return also leaves the shared list
        // empty.
        if (!metadata.hasObjects(1, 2, 20)) {
            return Collections.emptyList();
        }
        checkCancelled();
        // Primary and unique keys are emitted before foreign keys, which may reference them, and
        // check keys come last. Setting an option flag skips that kind of key entirely.
        if (options.notSet(8)) {
            info("Generating queries to add primary keys ...");
            buildQueriesForConstraints(ColumnConstraint.PRIMARY_KEY);
        }
        checkCancelled();
        if (options.notSet(32)) {
            info("Generating queries to add unique keys ...");
            buildQueriesForConstraints(ColumnConstraint.UNIQUE_KEY);
        }
        checkCancelled();
        if (options.notSet(16)) {
            info("Generating queries to add foreign keys ...");
            buildQueriesForConstraints(ColumnConstraint.FOREIGN_KEY);
        }
        checkCancelled();
        if (options.notSet(64)) {
            info("Generating queries to add check keys ...");
            buildQueriesForConstraints(ColumnConstraint.CHECK_KEY);
        }
        return getQueries();
    }
    
    private void buildDefaultQueries(int type) throws InterruptedException {
        if (metadata.hasObjects(type)) {
            info("Generating queries to add [{0}] objects ...", NamedObject.META_TYPES[type]);
            generateQueries(metadata.getObjects(type), this::buildDefaultQueries);
        }
    }
    
    private void buildStubsForExecutableObjects() throws InterruptedException {
        for (int type : DB_TYPES_EXECUTABLE) {
            // Externals get stubs here too, but the default pass for these types only creates
            // objects from getObjects, not from getExternals.
            if (metadata.hasObjects(type) || metadata.hasExternals(type)) {
                info("Generating stub queries for [{0}] objects ...", NamedObject.META_TYPES[type]);
                generateQueries(metadata.getObjects(type), this::buildStubsForExecutableObjects);
                generateQueries(metadata.getExternals(type), this::buildStubsForExecutableObjects);
            }
        }
    }
    
    private void buildQueriesForComputedFields() throws InterruptedException {
        // Setting option flag 2 suppresses the whole computed-column pass.
        if (options.notSet(2) && metadata.hasObjects(1, 2, 20)) {
            info("Generating queries to add computed fields ...");
            generateQueries(metadata.getObjects(1), this::buildQueriesForComputedFields);
            generateQueries(metadata.getObjects(2), this::buildQueriesForComputedFields);
            generateQueries(metadata.getObjects(20), this::buildQueriesForComputedFields);
        }
    }
    
    private void buildQueriesForConstraints(int constraintType) throws InterruptedException {
        // Each table list is walked once for every constraint kind, so constraint queries come out
        // grouped by kind rather than by table.
        generateQueries(metadata.getObjects(1), o -> buildQueriesForConstraints(o, constraintType));
        generateQueries(metadata.getObjects(2), o -> buildQueriesForConstraints(o, constraintType));
        generateQueries(metadata.getObjects(20), o -> buildQueriesForConstraints(o, constraintType));
    }
    
    private void buildDefaultQueries(NamedObject namedObject) {
        DatabaseObject databaseObject = (DatabaseObject) namedObject;
        String query = databaseObject.getCreateSQLText(options);
        // addQuery skips a query that MiscUtils.notNull rejects, so an object without create text
        // adds no entry. Unlike the alter generator, this does not remove the object from
        // metadata.
        addQuery(namedObject, query);
    }
    
    private void buildStubsForExecutableObjects(NamedObject namedObject) {
        String query = SQLUtils.generateCreateDefaultStub(namedObject);
        addQuery(namedObject, query);
    }
    
    private void buildQueriesForComputedFields(NamedObject namedObject) {
        // The cast means every object of types 1, 2 and 20 must be a DatabaseTable, or this throws
        // ClassCastException.
        DatabaseTable databaseTable = (DatabaseTable) namedObject;
        for (DatabaseColumn databaseColumn : databaseTable.getColumns()) {
            if (MiscUtils.notNull(databaseColumn.getComputedSource())) {
                ColumnData columnData = new ColumnData(connection, databaseColumn, false); 
                String query = SQLUtils.generateAlterColumnAsComputed(columnData);
                addQuery(namedObject, databaseColumn, query);
            }
        }
    }
    
    private void buildQueriesForConstraints(NamedObject namedObject, int constraintType) {
    	// This is true when option flag 4096 is unset, and it is passed to generateAddConstraint
    	// as its useNames argument.
    	boolean useNames = options.notSet(4096);
        DatabaseTable databaseTable = (DatabaseTable)namedObject;
        for (ColumnConstraint columnConstraint : databaseTable.getConstraints()) {
            if (columnConstraint.getType() == constraintType) {
                org.nordator.gui.browser.ColumnConstraint cc =
                        new org.nordator.gui.browser.ColumnConstraint(true, columnConstraint);
                String query = SQLUtils.generateAddConstraint(cc, connection, useNames);
                addQuery(namedObject, columnConstraint, query);
            }
        }
    }    
}

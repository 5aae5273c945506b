/*
 * Builds the drop script for the objects held in Metadata. objects() walks DB_TYPES_ORDER and
 * emits each object's getDropSQLText. constraints() removes check, foreign, unique and then
 * primary keys from the objects of types 1 and 2, which is the opposite order to the create
 * generator. Both methods clear and refill the base class's single query list and return a view of
 * it, so the result of one call is emptied by the next.
 */
package org.nordator.database.metadata.generate;

import java.util.Collections;
import java.util.List;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.metadata.Metadata;
import org.nordator.database.metadata.util.MDController;
import org.nordator.database.objects.DatabaseObject;
import org.nordator.database.objects.DatabaseTable;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.impl.ColumnConstraint;
import org.torvavex.util.SQLUtils;

/**
 * Responsible for building queries to drop all types of metadata objects. This class
 * contains the logic for preparing and generating DDL scripts for metadata objects. 
 */
class MDSqlGeneratorForDrop extends MDSqlGenerator {
    
    // metadata object types in the order their queries are generated
    private static final int[] DB_TYPES_ORDER = new int[] {
            14, 6, 9, 8, 7, 17, 12, 4, 5, 11, 10, 15, 3, 2, 1, 0, 18, 16
    };

    
    MDSqlGeneratorForDrop(Metadata metadata, 
            MDOptions options, MDController controller) {
        super(metadata, options, controller);
    }
    
    
    @Override
    public List<String> objects() throws InterruptedException {
        clearQueries(); // lets start from scratch to ensure reusability
        // Types are walked in the exact reverse of the alter generator's order.
        for (int type : DB_TYPES_ORDER) {
            checkCancelled();
            buildDefaultQueries(type);
        }
        return getQueries();
    }

    @Override
    public List<String> constraints() throws InterruptedException {
        clearQueries(); // lets start from scratch to ensure reusability
        // Only types 1 and 2 are consulted here, while the create generator also covers type 20.
        // When hasObjects(1, 2) is false, the cleared list stays empty and a fresh empty list is
        // returned.
        if (!metadata.hasObjects(1, 2)) {
            return Collections.emptyList();
        }
        checkCancelled();
        // Foreign keys are removed before the unique and primary keys they may reference. The same
        // option flags that control creation skip each kind here.
        if (options.notSet(64)) {
            info("Generating queries to remove check keys ...");
            buildQueriesForConstraints(ColumnConstraint.CHECK_KEY);
        }
        checkCancelled();
        if (options.notSet(16)) {
            info("Generating queries to remove foreign keys ...");
            buildQueriesForConstraints(ColumnConstraint.FOREIGN_KEY);
        }
        checkCancelled();
        if (options.notSet(32)) {
            info("Generating queries to remove unique keys ...");
            buildQueriesForConstraints(ColumnConstraint.UNIQUE_KEY);
        }
        checkCancelled();
        if (options.notSet(8)) {
            info("Generating queries to remove primary keys ...");
            buildQueriesForConstraints(ColumnConstraint.PRIMARY_KEY);
        }
        return getQueries();
    }

	private void buildDefaultQueries(int type) throws InterruptedException {
        if (metadata.hasObjects(type)) {
            info("Generating queries to remove [{0}] objects ...", NamedObject.META_TYPES[type]);
            generateQueries(metadata.getObjects(type), this::buildDefaultQueries);
        }
    }
    
    private void buildQueriesForConstraints(int constraintType) throws InterruptedException {
        generateQueries(metadata.getObjects(1), o -> buildQueriesForConstraints(o, constraintType));
        generateQueries(metadata.getObjects(2), o -> buildQueriesForConstraints(o, constraintType));
    }
    
    /**
     * An object whose drop text MiscUtils.notNull rejects adds no query and stays in metadata.
     */
    private void buildDefaultQueries(NamedObject namedObject) {
        DatabaseObject databaseObject = (DatabaseObject) namedObject;
        String query = databaseObject.getDropSQLText(options);
        addQuery(namedObject, query);
    }

    /**
     * The cast requires every object of types 1 and 2 to be a DatabaseTable.
     */
    private void buildQueriesForConstraints(NamedObject namedObject, int constraintType) {
    	DatabaseTable databaseTable = (DatabaseTable) namedObject;
    	for (ColumnConstraint columnConstraint : databaseTable.getConstraints()) {
            if (columnConstraint.getType() == constraintType) {
            	org.nordator.gui.browser.ColumnConstraint cc =
            	        new org.nordator.gui.browser.ColumnConstraint(true, columnConstraint);
                // Unlike generateAddConstraint, this call is given no connection and no naming
                // flag, so option flag 4096 is not read when constraints are dropped.
                String query = SQLUtils.generateDropConstraint(cc);
                addQuery(namedObject, columnConstraint, query);
            }
    	}
    }
    
}

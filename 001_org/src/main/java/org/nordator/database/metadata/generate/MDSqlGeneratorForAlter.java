package org.nordator.database.metadata.generate;

import java.util.Collections;
import java.util.List;

import org.nordator.database.metadata.MDOptions;
import org.nordator.database.metadata.Metadata;
import org.nordator.database.metadata.util.MDController;
import org.nordator.database.objects.DatabaseObject;
import org.nordator.database.objects.NamedObject;
import org.torvavex.util.MiscUtils;

/**
 * Responsible for building queries to change all types of metadata objects. This class
 * contains the logic for preparing and generating alteration scripts for metadata objects. 
 */
class MDSqlGeneratorForAlter extends MDSqlGenerator {

    // metadata object types in the order their queries are generated
    private static final int[] DB_TYPES_ORDER = new int[] {
        16, 18, 0, 1, 2, 3, 15, 10, 11, 5, 4, 12, 17, 7, 8, 9, 6, 14
    };
    
    
    MDSqlGeneratorForAlter(Metadata metadata, 
            MDOptions options, MDController controller) {
        super(metadata, options, controller);
    }
    
    
    /**
     * Types are walked in DB_TYPES_ORDER. The drop generator walks exactly the same codes in
     * reverse.
     */
    @Override
    public List<String> objects() throws InterruptedException {
        clearQueries(); // lets start from scratch to ensure reusability
        for (int type : DB_TYPES_ORDER) {
            checkCancelled();
            buildDefaultQueries(type);
        }
        return getQueries();
    }

    /**
     * No separate constraint pass for alteration. This always returns empty and, unlike objects(),
     * leaves the stored queries untouched.
     */
    @Override
    public List<String> constraints() throws InterruptedException {
        return Collections.emptyList();
    }
    
    private void buildDefaultQueries(int type) throws InterruptedException {
        if (metadata.hasObjects(type)) {
            info("Generating queries to change [{0}] objects ...", NamedObject.META_TYPES[type]);
            generateQueries(metadata.getObjects(type), this::buildDefaultQueries);
        }
    }
    
    /**
     * masterObject is the modification recorded for this object in metadata. When no alter text
     * results, the object is removed from metadata, so only objects of the walked types that
     * produced a query stay in it.
     */
    private void buildDefaultQueries(NamedObject namedObject) {
    	DatabaseObject masterObject = (DatabaseObject) modified(namedObject);
    	DatabaseObject databaseObject = (DatabaseObject) namedObject;
    	String query = databaseObject.getAlterSQLText(masterObject, options);
    	if (MiscUtils.notNull(query)) {
    		addQuery(namedObject, query);
    	} else {
    		metadata.remove(namedObject);
    	}
    }
    
    private NamedObject modified(NamedObject namedObject) {
    	return metadata.getModification(namedObject);
    }
}

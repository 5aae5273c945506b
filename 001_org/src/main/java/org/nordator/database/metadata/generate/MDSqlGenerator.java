package org.nordator.database.metadata.generate;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.metadata.AbstractMetadataTool;
import org.nordator.database.metadata.MDOptions;
import org.nordator.database.metadata.Metadata;
import org.nordator.database.metadata.util.MDController;
import org.nordator.database.objects.NamedObject;
import org.torvavex.util.MiscUtils;

/**
 * Base class that controls the ordering of constraints and which provides the
 * user with public methods to create SQL scripts with metadata objects. DDL 
 * scripts can be created in two ways ( {@link #objects()} and {@link #constraints()}) 
 * which allow control over the construction of queries at a higher level.
 */
public abstract class MDSqlGenerator extends AbstractMetadataTool {
    
    /**
     * Pseudo-types mixed into a type order to trigger special passes. They are negative, so they
     * can never match a real index into NamedObject.META_TYPES.
     */
    protected static final int EXECUTABLE_STUB  = -100;
    protected static final int COMPUTED_FIELD   = -110;
    
    /**
     * Generates SQL text for metadata objects.
     * @return a list of generated SQL queries
     */
    public abstract List<String> objects() throws InterruptedException;
    
    /**
     * Generates SQL text for metadata constraints.
     * @return a list of generated SQL queries
     */
    public abstract List<String> constraints() throws InterruptedException;

    /**
     * Shared by objects() and constraints(). Each run clears it first, so it only ever holds one
     * run's output.
     */
    private final List<String>  sqlQueries;
    
    protected final DatabaseConnection connection;
    protected final MDOptions options;
    protected final Metadata metadata;
    
    
    /**
     * metadata must not be null, because its connection is read once here and kept for the
     * generator's lifetime.
     */
    protected MDSqlGenerator(Metadata metadata,
            MDOptions options, MDController controller) {
        super(controller);
        this.connection = metadata.getConnection();
        this.sqlQueries = new LinkedList<>();
        this.metadata = metadata;
        this.options = options;
    }

    public static MDSqlGenerator create(Metadata metadata, 
            MDOptions options, MDController controller) {
        return new MDSqlGeneratorForCreate(metadata, options, controller);
    }
    
    public static MDSqlGenerator alter(Metadata metadata,
            MDOptions options, MDController controller) {
    	return new MDSqlGeneratorForAlter(metadata, options, controller);
    }
    
    public static MDSqlGenerator drop(Metadata metadata, 
            MDOptions options, MDController controller) {
        return new MDSqlGeneratorForDrop(metadata, options, controller);
    }
    
    
    /**
     * Cancellation is checked before each object, so a cancel stops the run between objects, never
     * inside one. An empty list adds nothing.
     */
    protected final void generateQueries(List<NamedObject> dbObjects, QueryGenerator generator) 
            throws InterruptedException {
        for (NamedObject object : dbObjects) {
            checkCancelled();
            generator.generate(object);
        }
    }
    
    /**
     * Adds a generated query for the {@code childObject} dependent object contained
     * within a {@code parentObject} name metadata object.
     * 
     * @param parentObject - metadata object
     * @param childObject - dependent metadata object contained within the {@code parentObject}
     * @param query - generated query
     */
    protected final void addQuery(NamedObject parentObject, NamedObject childObject, String query) {
		if (MiscUtils.notNull(query)) {
			String objectName = parentObject.getName() + '.' + childObject.getName();
			String queryPrefix = "/* " + objectName + " */\n";
			info("\t> generated query for the {0}", objectName);
			sqlQueries.add(queryPrefix + query);
		}
	}

	protected final void addQuery(NamedObject namedObject, String query) {
		if (MiscUtils.notNull(query)) {
			String objectName = namedObject.getName();
			String queryPrefix = "/* " + objectName + " */\n";
			info("\t> generated query for the {0}", objectName);
			sqlQueries.add(queryPrefix + query);
		}
	}
	
	/**
	 * Returns a read-only view, not a copy. The next clearQueries() empties lists handed out
	 * earlier, so callers must copy the result before running the generator again.
	 */
	protected final List<String> getQueries() {
		return Collections.unmodifiableList(sqlQueries);
	}
	
	protected final void clearQueries() {
		sqlQueries.clear();
	}
	
	/**
	 * generate cannot throw checked exceptions, so cancellation is only seen by generateQueries
	 * between objects.
	 */
	@FunctionalInterface
	protected interface QueryGenerator {
		void generate(NamedObject namedObject);
	}
}

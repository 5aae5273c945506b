/*
 * Loads the bundled JSON list of system-table logical relationships on first request and caches it
 * in a static field. Each loaded relationship is marked as a template, and the list is returned
 * unmodifiable. A missing resource or any load error is logged at debug level and gives an empty
 * list. Because that empty list is also assigned to the cache, the load is not tried again.
 */
package org.nordator.gui.erd;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.nordator.log.Log;

final class ErdLogicalRelationshipTemplate {

	private static final String SYSTEM_TABLE_RELATIONSHIPS = "org/nordator/resources/erd/rdb-system-logical-relationships.json";

	private static List<ErdLogicalRelationship> systemTableRelationships;

	private ErdLogicalRelationshipTemplate() {
	}

	static List<ErdLogicalRelationship> getSystemTableRelationships() {
		if (systemTableRelationships == null) {
			systemTableRelationships = loadSystemTableRelationships();
		}
		return systemTableRelationships;
	}

	private static List<ErdLogicalRelationship> loadSystemTableRelationships() {
		// Try-with-resources accepts a null resource and simply skips closing it, so the null
		// check inside still runs.
		try (InputStream inputStream = getTemplateInputStream()) {
			if (inputStream == null) {
				Log.debug("ERD system table relationship template not found: " + SYSTEM_TABLE_RELATIONSHIPS);
				return Collections.emptyList();
			}

			// An error from the importer, such as a root that is not an array, lands in the catch
			// below instead of reaching callers.
			List<ErdLogicalRelationship> result = ErdLogicalRelationshipImporter.read(inputStream);
			for (ErdLogicalRelationship relationship : result) {
				relationship.setTemplate(true);
			}
			return Collections.unmodifiableList(result);
		}
		catch (Exception e) {
			Log.debug("Error loading ERD system table relationship template: " + e.getMessage(), e);
			return Collections.emptyList();
		}
	}

	/**
	 * Tries the thread context class loader first, then this class's loader, then
	 * Class.getResourceAsStream. The last of these needs a leading slash because the path is
	 * absolute.
	 */
	private static InputStream getTemplateInputStream() {
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		if (contextClassLoader != null) {
			InputStream inputStream = contextClassLoader.getResourceAsStream(SYSTEM_TABLE_RELATIONSHIPS);
			if (inputStream != null) {
				return inputStream;
			}
		}

		ClassLoader classLoader = ErdLogicalRelationshipTemplate.class.getClassLoader();
		if (classLoader != null) {
			InputStream inputStream = classLoader.getResourceAsStream(SYSTEM_TABLE_RELATIONSHIPS);
			if (inputStream != null) {
				return inputStream;
			}
		}

		// Returns null when none of the three lookups finds the resource.
		return ErdLogicalRelationshipTemplate.class.getResourceAsStream("/" + SYSTEM_TABLE_RELATIONSHIPS);
	}

}

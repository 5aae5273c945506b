/*
 * Reads logical relationships from JSON and filters them against the tables in a diagram. All
 * three public readers parse into a tree and pass it to the private read, which requires an array
 * root and builds one relationship from each object element. applicableRelationships then keeps a
 * relationship only when both of its tables and both of its columns exist, comparing normalized
 * names. It also drops any relationship already present, matching a template relationship, or
 * repeated earlier in the same import. Each relationship it keeps is marked as not a template.
 */
package org.nordator.gui.erd;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.InputStream;
import java.io.PushbackReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nordator.gui.browser.ColumnData;

final class ErdLogicalRelationshipImporter {

	private ErdLogicalRelationshipImporter() {
	}

	/**
	 * Jackson detects the file encoding itself here; the overload below decodes with a charset
	 * chosen by the caller.
	 */
	static List<ErdLogicalRelationship> read(java.io.File file) throws java.io.IOException {
		return read(ErdViewerPanel.getObjectMapper().readTree(file));
	}

	/**
	 * The pushback reader lets the first character be read, checked, and put back if it is
	 * ordinary content.
	 */
	static List<ErdLogicalRelationship> read(java.io.File file, Charset charset) throws java.io.IOException {
		try (PushbackReader reader = new PushbackReader(Files.newBufferedReader(file.toPath(), charset))) {
			int firstCharacter = reader.read();
			// skip a leading byte order mark
			if (firstCharacter != -1 && firstCharacter != '\ufeff') {
				reader.unread(firstCharacter);
			}
			return read(ErdViewerPanel.getObjectMapper().readTree(reader));
		}
	}

	static List<ErdLogicalRelationship> read(InputStream inputStream) throws java.io.IOException {
		return read(ErdViewerPanel.getObjectMapper().readTree(inputStream));
	}

	private static List<ErdLogicalRelationship> read(JsonNode relationshipsNode) throws java.io.IOException {
		// Both a null tree and a root object are rejected, so a file holding a single relationship
		// object fails instead of reading as empty.
		if (relationshipsNode == null || !relationshipsNode.isArray()) {
			throw new java.io.IOException("The logical relationship JSON root should be an array");
		}

		List<ErdLogicalRelationship> relationships = new ArrayList<>(relationshipsNode.size());
		for (JsonNode relationshipNode : relationshipsNode) {
			// Non-object elements are skipped, so [1, {...}] yields one relationship.
			if (!relationshipNode.isObject()) {
				continue;
			}

			// Fields that are missing or not strings become null; for example, "sourceTable": 5
			// gives a null source table, which later fails the table lookup.
			relationships.add(new ErdLogicalRelationship(
					text(relationshipNode, "name"),
					text(relationshipNode, "sourceTable"),
					text(relationshipNode, "sourceColumn"),
					text(relationshipNode, "targetTable"),
					text(relationshipNode, "targetColumn")));
		}
		return relationships;
	}

	static List<ErdLogicalRelationship> applicableRelationships(List<ErdLogicalRelationship> relationships, ErdTable[] tables,
			List<ErdLogicalRelationship> existingRelationships, List<ErdLogicalRelationship> templateRelationships) {
		// Keys are normalized names; if two tables normalize to the same key, the later one in the
		// array wins.
		Map<String, ErdTable> tablesByName = new HashMap<>();
		for (ErdTable table : tables) {
			if (table != null) {
				tablesByName.put(ErdLogicalRelationship.normalize(table.getTableName()), table);
			}
		}

		List<ErdLogicalRelationship> result = new ArrayList<>();
		for (ErdLogicalRelationship relationship : relationships) {
			// A null relationship fails this first check, so the later sameRelationship calls
			// never receive null.
			if (referencesExistingObjects(relationship, tablesByName)
					&& !contains(existingRelationships, relationship)
					&& !contains(templateRelationships, relationship)
					&& !contains(result, relationship)) {
				// This changes the caller's relationship objects in place instead of copying them.
				relationship.setTemplate(false);
				result.add(relationship);
			}
		}
		return result;
	}

	private static boolean referencesExistingObjects(ErdLogicalRelationship relationship, Map<String, ErdTable> tablesByName) {
		if (relationship == null) {
			return false;
		}

		ErdTable sourceTable = tablesByName.get(ErdLogicalRelationship.normalize(relationship.getSourceTable()));
		ErdTable targetTable = tablesByName.get(ErdLogicalRelationship.normalize(relationship.getTargetTable()));
		return sourceTable != null && targetTable != null
				&& hasColumn(sourceTable, relationship.getSourceColumn())
				&& hasColumn(targetTable, relationship.getTargetColumn());
	}

	private static boolean hasColumn(ErdTable table, String columnName) {
		if (columnName == null) {
			return false;
		}

		ColumnData[] columns = table.getTableColumns();
		if (columns == null) {
			return false;
		}

		String normalizedColumnName = ErdLogicalRelationship.normalize(columnName);
		for (ColumnData column : columns) {
			// Both sides are normalized, so the column match follows whatever rule normalize
			// applies to table names.
			if (column != null && ErdLogicalRelationship.normalize(column.getColumnName()).equals(normalizedColumnName)) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(List<ErdLogicalRelationship> relationships, ErdLogicalRelationship relationship) {
		if (relationships == null) {
			return false;
		}
		for (ErdLogicalRelationship existing : relationships) {
			// Whether two relationships count as equal is decided by sameRelationship, not by
			// equals.
			if (existing != null && existing.sameRelationship(relationship)) {
				return true;
			}
		}
		return false;
	}

	private static String text(JsonNode node, String fieldName) {
		JsonNode field = node.get(fieldName);
		// asText is used only for textual nodes, so numbers and booleans are not turned into
		// strings.
		return field != null && field.isTextual() ? field.asText() : null;
	}

}

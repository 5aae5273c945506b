/*
 * Turns a list of logical relationships into a pretty-printed JSON array, using the object mapper
 * shared through ErdViewerPanel. A null list gives an empty array, and null entries are skipped.
 * The name field is left out when it is null. The four table and column fields always appear, as
 * JSON null when a value is missing.
 */
package org.nordator.gui.erd;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

final class ErdLogicalRelationshipExporter {

	private ErdLogicalRelationshipExporter() {
	}

	static String generateJson(List<ErdLogicalRelationship> relationships) {
		ArrayNode root = ErdViewerPanel.getObjectMapper().createArrayNode();

		if (relationships != null) {
			for (ErdLogicalRelationship relationship : relationships) {
				if (relationship == null) {
					continue;
				}

				ObjectNode relationshipNode = root.addObject();
				if (relationship.getName() != null) {
					relationshipNode.put("name", relationship.getName());
				}
				putText(relationshipNode, "sourceTable", relationship.getSourceTable());
				putText(relationshipNode, "sourceColumn", relationship.getSourceColumn());
				putText(relationshipNode, "targetTable", relationship.getTargetTable());
				putText(relationshipNode, "targetColumn", relationship.getTargetColumn());
			}
		}

		try {
			return ErdViewerPanel.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(root);
		}
		catch (JsonProcessingException e) {
			// The checked Jackson exception is wrapped, so callers do not have to declare it.
			throw new IllegalStateException("Could not generate logical relationships JSON", e);
		}
	}

	/**
	 * Writes an explicit null, so the key stays present in the output.
	 */
	private static void putText(ObjectNode node, String fieldName, String value) {
		if (value == null) {
			node.putNull(fieldName);
		}
		else {
			node.put(fieldName, value);
		}
	}

}

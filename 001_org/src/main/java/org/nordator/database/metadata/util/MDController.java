package org.nordator.database.metadata.util;

/**
 * Receives the messages of a metadata tool and tells it whether the user cancelled it.
 */
public interface MDController {

    default void info(String message) {
    }

    default boolean isCancelled() {
        return false;
    }
}

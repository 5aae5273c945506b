package org.nordator;

/**
 * Implemented by objects holding resources that need explicit cleanup,
 * so that cleanup can be called before the interface or theme is changed.
 */
public interface ActiveComponent {
    
    /**
     * Called when it is time to clean up application resources, usually in preparation
     * for a theme or interface replacement.
     */
    void cleanup();
    
}

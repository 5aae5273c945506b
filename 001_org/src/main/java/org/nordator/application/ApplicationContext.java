package org.nordator.application;

import org.nordator.util.SystemResources;

/**
 * The application's start-up state: the settings folder
 * ({@link SystemResources#getSettingsDirectory()}).
 */
public final class ApplicationContext {

    private ApplicationContext() {
    }

    /**
     * Makes sure the settings folder exists; the arguments are not used.
     */
    public static void startup(String[] args) {
        SystemResources.getSettingsDirectory().toFile().mkdirs();
    }

}

package org.nordator.application;

import org.nordator.util.SystemResources;

/**
 * The application's start-up state: the command-line arguments and the settings folder
 * ({@link SystemResources#getSettingsDirectory()}).
 */
public final class ApplicationContext {

    private static String[] arguments = new String[0];

    private ApplicationContext() {
    }

    /**
     * Keeps the arguments and makes sure the settings folder exists.
     */
    public static void startup(String[] args) {
        arguments = args == null ? new String[0] : args.clone();
        SystemResources.getSettingsDirectory().toFile().mkdirs();
    }

    public static String[] getArguments() {
        return arguments.clone();
    }

}

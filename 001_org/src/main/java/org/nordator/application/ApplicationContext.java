package org.nordator.application;

import java.io.File;

/**
 * The application's start-up state: the command-line arguments and the settings folder.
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
        getSettingsDirectory().mkdirs();
    }

    public static String[] getArguments() {
        return arguments.clone();
    }

    /**
     * The settings folder: the system property {@code app.settings.directory}, else
     * {@code $HOME/.rdbexpert}. Read on each call, so a changed property takes effect.
     */
    public static File getSettingsDirectory() {
        String directory = System.getProperty("app.settings.directory");
        if (directory == null || directory.isBlank()) {
            return new File(System.getProperty("user.home"), ".rdbexpert");
        }
        return new File(directory);
    }

}

package org.nordator.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.nordator.log.Log;

/**
 * Files in the settings folder: system property {@code app.settings.directory}, else
 * {@code $HOME/.rdbexpert}.
 */
public final class SystemResources {

    static final String USER_PROPERTIES_FILE = "user.properties";

    private SystemResources() {
    }

    public static Path getSettingsDirectory() {
        String directory = System.getProperty("app.settings.directory");
        return directory != null ? Path.of(directory) : Path.of(System.getProperty("user.home"), ".rdbexpert");
    }

    /** Writes the user preferences to the settings folder, creating it when missing. */
    public static void setUserPreferences(Properties properties) {
        Path file = getSettingsDirectory().resolve(USER_PROPERTIES_FILE);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                properties.store(out, "RDBExpert user preferences");
            }
        } catch (IOException e) {
            Log.error("Can't write " + file + ": " + e.getMessage(), e);
        }
    }

}

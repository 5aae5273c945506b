package org.nordator.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.nordator.log.Log;

/**
 * The user preferences, read once from the settings folder; SystemResources.setUserPreferences
 * writes them back.
 */
public final class UserProperties {

    private static UserProperties instance;

    private final Properties properties = new Properties();

    private UserProperties() {
        Path file = SystemResources.getSettingsDirectory().resolve(SystemResources.USER_PROPERTIES_FILE);
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                Log.error("Can't read " + file + ": " + e.getMessage(), e);
            }
        }
    }

    public static synchronized UserProperties getInstance() {
        if (instance == null) {
            instance = new UserProperties();
        }
        return instance;
    }

    /** The live preferences: changes made here are what setUserPreferences stores. */
    public Properties getProperties() {
        return properties;
    }

}

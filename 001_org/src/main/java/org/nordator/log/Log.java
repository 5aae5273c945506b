/*
 * Sends the application's messages to one log4j logger, whose level methods the static methods
 * here pass them to. When that logger has no appender yet, it gets a console appender with a
 * time-stamped pattern at INFO level.
 */
package org.nordator.log;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * The application's log, on log4j 1.2.
 */
public final class Log {

    private static final Logger LOGGER = Logger.getLogger("rdbexpert");

    static {
        // A logger that already has an appender keeps its own setup.
        if (!LOGGER.getAllAppenders().hasMoreElements()) {
            LOGGER.addAppender(new ConsoleAppender(new PatternLayout("[%d{HH:mm:ss}] %-5p %m%n")));
            LOGGER.setLevel(Level.INFO);
            // Without this, the root logger's appenders would also print each message.
            LOGGER.setAdditivity(false);
        }
    }

    private Log() {
    }

    public static void info(Object message) {
        LOGGER.info(message);
    }

    public static void warning(Object message) {
        LOGGER.warn(message);
    }

    /**
     * At the INFO level set above, debug messages are not written.
     */
    public static void debug(Object message) {
        LOGGER.debug(message);
    }

    public static void debug(Object message, Throwable e) {
        LOGGER.debug(message, e);
    }

    public static void error(Object message) {
        LOGGER.error(message);
    }

    public static void error(Object message, Throwable e) {
        LOGGER.error(message, e);
    }

}

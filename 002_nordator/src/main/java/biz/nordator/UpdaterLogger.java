package biz.nordator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Writes updater messages to a file. Nothing is recorded until initLogger succeeds; earlier
 * messages are dropped.
 */
public final class UpdaterLogger {

    public static final String LOG_FILE_NAME = "updater.log";

    private static final Logger LOGGER = Logger.getLogger("updater");

    private static boolean initialized = false;
    private static Path logFilePath;

    private UpdaterLogger() { }

    /**
     * Initializing an updater logger
     * @param filePath path to the logging file folder
     */
    public static void initLogger(String filePath) {
        // Only the first successful call counts. A failed call leaves the logger uninitialized so
        // a later call can try another folder.
        if (initialized) {
            return;
        }
        try {
            logFilePath  = Paths.get(filePath, LOG_FILE_NAME);
            // Appends a separator line marking the start of each run; CREATE makes the file if it
            // is missing.
            Files.write(logFilePath, "--------\n".getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            // Append mode keeps the entries from earlier runs.
            FileHandler handler = new FileHandler(logFilePath.toString(), true);
            handler.setFormatter(new LogFormatter());
            LOGGER.addHandler(handler);
            initialized = true;
        } catch (IOException e) {
            // cannot create a log file
        }
    }

    /**
     * Information logging
     * @param text message
     * @param args arguments
     */
    public static void info(String text, Object... args) {
        if (initialized) {
            // The text goes through MessageFormat, so "{0}" takes the first argument, single
            // quotes act as quoting and braces act as placeholders.
            LOGGER.log(Level.INFO, text, args);
        }
    }

    /**
     * Warning logging
     * @param text message
     * @param args arguments
     */
    public static void warn(String text, Object... args) {
        if (initialized) {
            LOGGER.log(Level.WARNING, text, args);
        }
    }

    /**
     * Error logging
     * @param text message
     * @param throwable exception
     */
    public static void error(String text, Throwable throwable) {
        if (initialized) {
            // Errors are written at WARNING level together with the stack trace of the throwable.
            LOGGER.log(Level.WARNING, text, throwable);
        }
    }

    /**
     * Get the path to the log file
     * @return log file path
     */
    public static Path getLogFilePath() {
        return logFilePath;
    }
    
    /**
     * Formatter for log entries (date, level, message and stack trace only)
     */
    private static final class LogFormatter extends Formatter {

        @Override
        public String format(LogRecord record) {
            // Layout is "[date] LEVEL message", a newline, then the stack frames, if any.
            return "[" + new Date(record.getMillis()) + "] " + record.getLevel() + " " + 
                    (record.getParameters() == null ? record.getMessage() : MessageFormat.format(record.getMessage(), record.getParameters())) + "\n" + getStackTrace(record.getThrown());
        }

        /**
         * Method trace in logging
         * @param thrown object
         * @return stack trace text, or an empty string if there is none
         */
        private String getStackTrace(Throwable thrown) {
            // Only frames are printed, without the exception type, message or causes. Frames a and
            // b give "a\n\tat b\n", with no "at" before the first.
            return thrown == null ? "" : Arrays.stream(thrown.getStackTrace())
                    .map(StackTraceElement::toString)
                    .collect(Collectors.joining("\n\tat ")) + "\n";
        }
    }
}

package org.torvavex.jdbc;

/**
 * Thrown when a connection to a data source can't be opened or used.
 */
public class DataSourceException extends RuntimeException {

    public DataSourceException(String message) {
        super(message);
    }

    public DataSourceException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

}

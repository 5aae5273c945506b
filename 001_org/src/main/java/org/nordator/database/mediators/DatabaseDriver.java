package org.nordator.database.mediators;

/**
 * The JDBC driver a connection uses: Jaybird.
 */
public class DatabaseDriver {

    private String className = "org.firebirdsql.jdbc.FBDriver";

    public String getClassName() {
        return className;
    }

}

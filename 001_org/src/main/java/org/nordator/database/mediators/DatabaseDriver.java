package org.nordator.database.mediators;

/**
 * The JDBC driver a connection uses: Jaybird unless set otherwise.
 */
public class DatabaseDriver {

    private String name = "Jaybird";

    private String className = "org.firebirdsql.jdbc.FBDriver";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

}

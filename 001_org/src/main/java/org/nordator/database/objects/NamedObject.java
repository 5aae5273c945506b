package org.nordator.database.objects;

/**
 * An object with a name in a database's metadata.
 */
public interface NamedObject {

    /**
     * The metadata kinds, in the order whose indexes the generators and callers use as types.
     */
    String[] META_TYPES = {
            "DOMAIN",
            "TABLE",
            "GLOBAL TEMPORARY",
            "VIEW",
            "PROCEDURE",
            "FUNCTION",
            "PACKAGE",
            "TRIGGER",
            "DDL TRIGGER",
            "DATABASE TRIGGER",
            "SEQUENCE",
            "EXCEPTION",
            "UDF",
            "USER",
            "ROLE",
            "INDEX",
            "TABLESPACE",
            "JOB",
            "COLLATION",
            "CHARACTER SET",
            "EXTERNAL TABLE",
            "SYNONYM"
    };

    String getName();

    /**
     * The index into {@link #META_TYPES} for database objects; columns and constraints have their
     * own numbers.
     */
    int getType();

    String getMetaDataKey();
}

package org.nordator.database.objects.intrebase;

import org.nordator.database.objects.impl.DefaultDatabaseHost;
import org.nordator.database.objects.impl.DefaultDatabaseProcedure;

/**
 * A procedure of an InterBase database, whose source the migration validators fix for Firebird.
 */
public class IBDatabaseProcedure extends DefaultDatabaseProcedure {

    public IBDatabaseProcedure(DefaultDatabaseHost host, String name) {
        super(host, name);
    }
}

package org.nordator.database.objects.intrebase;

import org.nordator.database.objects.impl.DefaultDatabaseHost;
import org.nordator.database.objects.impl.DefaultDatabaseUDF;

/**
 * An external function of an InterBase database, which the migration validators may replace.
 */
public class IBExternalFunction extends DefaultDatabaseUDF {

    public IBExternalFunction(DefaultDatabaseHost host, String name) {
        super(host, name);
    }
}

package org.nordator.database.metadata;

/**
 * Flags that leave parts out of generated DDL: 2 computed fields, 8 primary keys, 16 foreign
 * keys, 32 unique keys, 64 check constraints, 4096 constraint names.
 */
public class MDOptions {

    private final int flags;

    /** The flags given are set; none given sets none. */
    public MDOptions(int... flags) {
        int value = 0;
        for (int flag : flags) {
            value |= flag;
        }
        this.flags = value;
    }

    public boolean isSet(int flag) {
        return (flags & flag) == flag;
    }

    public boolean notSet(int flag) {
        return !isSet(flag);
    }
}

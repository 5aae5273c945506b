package org.nordator.database.metadata;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.objects.NamedObject;

/**
 * A database's objects by type (an index into NamedObject.META_TYPES), the externally implemented
 * executables apart, and for alteration each object's recorded modification.
 */
public class Metadata {

    private final DatabaseConnection connection;
    private final Map<Integer, List<NamedObject>> objects = new java.util.HashMap<>();
    private final Map<Integer, List<NamedObject>> externals = new java.util.HashMap<>();
    private final Map<NamedObject, NamedObject> modifications = new IdentityHashMap<>();

    public Metadata(DatabaseConnection connection) {
        this.connection = connection;
    }

    public DatabaseConnection getConnection() {
        return connection;
    }

    /** True when any of the types has objects. */
    public boolean hasObjects(int... types) {
        for (int type : types) {
            if (!getObjects(type).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A copy, so callers may add and remove objects while walking it. */
    public List<NamedObject> getObjects(int type) {
        return new ArrayList<>(objects.getOrDefault(type, List.of()));
    }

    public boolean hasExternals(int type) {
        return !getExternals(type).isEmpty();
    }

    /** A copy, like getObjects. */
    public List<NamedObject> getExternals(int type) {
        return new ArrayList<>(externals.getOrDefault(type, List.of()));
    }

    public void addObject(int type, NamedObject object) {
        objects.computeIfAbsent(type, t -> new ArrayList<>()).add(object);
    }

    public void addExternal(int type, NamedObject object) {
        externals.computeIfAbsent(type, t -> new ArrayList<>()).add(object);
    }

    /** Removes the object from the objects and externals of every type. */
    public void remove(NamedObject object) {
        objects.values().forEach(list -> list.remove(object));
        externals.values().forEach(list -> list.remove(object));
        modifications.remove(object);
    }

    /** Records what the object is to become: the master the alter generator compares it with. */
    public void addModification(NamedObject object, NamedObject master) {
        modifications.put(object, master);
    }

    /** The recorded master of the object, or null. */
    public NamedObject getModification(NamedObject object) {
        return modifications.get(object);
    }
}

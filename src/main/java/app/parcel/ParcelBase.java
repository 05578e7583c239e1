/*
 * The contract for keyed parcels. A writer calls writeMarker before each message and
 * backfillLength once at the end. A reader finds a key with seekKey, then reads the message
 * through copy().
 */
package app.parcel;

import app.collection.CacheMap;

import java.lang.reflect.Method;

/**
 * Keyed message reader and writer. The caches are shared by a reader and the readers it copies.
 */
public abstract class ParcelBase {

    public final CacheMap<String, Method> methods;
    public final CacheMap<String, Method> fields;
    public final CacheMap<String, Class> classes;

    /**
     * The maps are stored as passed in, so a copy built from the same maps works against the same
     * cache contents.
     */
    public ParcelBase(CacheMap<String, Method> methods, CacheMap<String, Method> fields,
                      CacheMap<String, Class> classes) {
        this.methods = methods;
        this.fields = fields;
        this.classes = classes;
    }

    public abstract void writeMarker(int key);

    public abstract void backfillLength();

    public abstract boolean seekKey(int key);

    public abstract ParcelBase copy();

    public abstract String readString();
}

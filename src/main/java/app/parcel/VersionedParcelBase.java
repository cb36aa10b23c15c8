/*
 * An abstract base that keeps three string-keyed caches: reflected read methods, reflected write
 * methods and classes. The maps are passed in rather than created, so a subclass can hand the same
 * instances to the writer it returns from createChildWriter(). Reading and writing go field by
 * field, through the numbered header and skip operations that subclasses implement.
 */
package app.parcel;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * A parcel of numbered fields that a reader can skip between; child writers share its caches.
 */
public abstract class VersionedParcelBase {
    public final ArrayMap<String, Method> readCache;
    public final ArrayMap<String, Method> writeCache;
    public final ArrayMap<String, Class<?>> classCache;

    public VersionedParcelBase(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class<?>> classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    public abstract VersionedParcelBase createChildWriter();

    public abstract boolean skipToField(int fieldId);

    public abstract void writeFieldHeader(int fieldId);
}

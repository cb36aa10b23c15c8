package app.parcel;

import collections.IntPair;

/**
 * A parcel of numbered fields that a reader can skip between; child writers share its caches.
 */
public abstract class VersionedParcelBase {
    public final IntPair readCache;
    public final IntPair writeCache;
    public final IntPair classCache;

    public VersionedParcelBase(IntPair readCache, IntPair writeCache, IntPair classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    public abstract VersionedParcelBase createChildWriter();

    public abstract boolean skipToField(int fieldId);

    public abstract void writeFieldHeader(int fieldId);
}

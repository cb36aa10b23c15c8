/*
 * Writes and reads fields in a Parcel as tagged records. Each field starts with a two-int header,
 * its length and then its id, and the length slot is back-filled when the next header is written.
 * Reading walks these headers from startPosition toward endPosition until the wanted id is
 * reached. Child buffers share the parent's parcel and its method and class caches, and their
 * prefix is two spaces longer.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import java.lang.reflect.Method;
import util.BundleUtils;

public final class ParcelFieldBuffer extends VersionedParcelBase {
    /**
     * Maps a field id to the parcel position of its header, so the header's length slot can be
     * patched later.
     */
    public final SparseIntArray headerPositions = new SparseIntArray();
    public final int endPosition;
    /**
     * Id of the field being written; it is -1 before the first header, so nothing is back-filled
     * then.
     */
    public int currentFieldIndex = -1;
    public final String prefix;
    /**
     * Id from the most recently read header; it is -1 until a header has been read.
     */
    public int nextFieldId = -1;
    public int readPosition;
    public final int startPosition;
    public final Parcel parcel;

    public ParcelFieldBuffer(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    @Override // app.parcel.VersionedParcelBase
    public ParcelFieldBuffer createChildWriter() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int end = this.readPosition;
        // If nothing has been read yet, the child's limit falls back to this buffer's end;
        // otherwise the child stops at the current read position.
        if (end == this.startPosition) {
            end = this.endPosition;
        }
        String childPrefix = BundleUtils.buildString(new StringBuilder(), this.prefix, "  ");
        return new ParcelFieldBuffer(parcel, dataPosition, end, childPrefix, this.readCache, this.writeCache, this.classCache);
    }

    // Walks the (length, id) field headers until the requested id is reached or passed.
    @Override // app.parcel.VersionedParcelBase
    public boolean skipToField(int fieldId) {
        while (true) {
            int position = this.readPosition;
            int end = this.endPosition;
            if (position >= end) {
                // At the end of the range, the answer depends on whether the last header read
                // carried the wanted id.
                return this.nextFieldId == fieldId;
            }
            int nextId = this.nextFieldId;
            if (nextId == fieldId) {
                return true;
            }
            // Compares ids as decimal strings, so after reading header 10 a request for 9 keeps
            // scanning, while after reading 9 a request for 10 stops with false.
            if (String.valueOf(nextId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.readPosition);
            // The length includes the 8-byte header, so adding it to readPosition lands on the
            // next header.
            int fieldLength = this.parcel.readInt();
            this.nextFieldId = this.parcel.readInt();
            this.readPosition += fieldLength;
        }
    }

    @Override // app.parcel.VersionedParcelBase
    public void writeFieldHeader(int fieldId) {
        int previousField = this.currentFieldIndex;
        SparseIntArray sparseIntArray = this.headerPositions;
        Parcel parcel = this.parcel;
        if (previousField >= 0) {
            // Back-fills the previous field's length as the distance from its header to the
            // current position; for example, a header at 100 with data ending at 124 stores 24.
            int headerPosition = sparseIntArray.get(previousField);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(headerPosition);
            parcel.writeInt(dataPosition - headerPosition);
            parcel.setDataPosition(dataPosition);
        }
        this.currentFieldIndex = fieldId;
        sparseIntArray.put(fieldId, parcel.dataPosition());
        // Writes zero as a placeholder length, which is replaced when the next header is written.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    public ParcelFieldBuffer(Parcel parcel, int startPosition, int endPosition, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class<?>> classCache) {
        super(readCache, writeCache, classCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.readPosition = startPosition;
        this.prefix = prefix;
    }
}

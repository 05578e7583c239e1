package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.collection.CacheMap;
import app.text.StringUtils;

import java.lang.reflect.Method;

/**
 * Writes and reads length-prefixed key-message pairs in a {@link Parcel}.
 *
 * <p>Supports seeking to a specific key by skipping over unknown messages in
 * sorted order (keys are compared via {@code String.compareTo}).</p>
 */
public class ParcelReader extends ParcelBase {

    /** The underlying Android Parcel. */
    public final Parcel parcel;

    /** Start offset of the first message in this reader's scope. */
    public final int dataStart;

    /** End offset (exclusive) of messages in this reader's scope. */
    public final int dataEnd;

    /**
     * Maps each marker key to the offset of its length prefix, so backfillLength can go back and
     * overwrite it.
     */
    public final SparseIntArray positions = new SparseIntArray();

    /**
     * -1 means no marker has been written yet, and backfillLength then does nothing.
     */
    public int markerKey = -1;
    public int readPos = 0;
    public int currentKey = -1;
    public final String indent;

    @Override
    public void writeMarker(final int key) {
        // Closes the previous message first by writing its real length. Each message is an int
        // length (0 for now), an int key, then the payload.
        backfillLength();
        markerKey = key;
        positions.put(key, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(key);
    }

    /** Creates a root-level reader from the current parcel position. */
    public ParcelReader(final Parcel parcel) {
        // A root scope runs from the current position to the end of the parcel and gets fresh
        // caches. Sub-readers share these caches.
        this(parcel,
                parcel.dataPosition(),
                parcel.dataSize(),
                "", new CacheMap<String, Method>(), new CacheMap<String, Method>(),
                new CacheMap<String, Class>());
    }

    /** Creates a reader scoped to a sub-region (used by {@link #copy()} for sub-messages). */
    public ParcelReader(final Parcel parcel, final int start, final int end,
                 final String indent, final CacheMap<String, Method> methods,
                 final CacheMap<String, Method> fields,
                 final CacheMap<String, Class> classes) {
        super(methods, fields, classes);
        this.parcel = parcel;
        this.dataStart = start;
        this.dataEnd = end;
        // Reading starts at the first message of the scope. No header has been read yet, so
        // currentKey stays -1.
        this.readPos = dataStart;
        this.indent = indent;
    }

    /** Updates the current marker's length prefix with actual bytes written. */
    @Override
    public void backfillLength() {
        if (markerKey < 0) return;
        final int startPos = positions.get(markerKey);
        final int endPos = parcel.dataPosition();
        parcel.setDataPosition(startPos);
        // The length counts from the start of the prefix and includes the 8 bytes of length and
        // key. For example, startPos 100 and endPos 140 give 40.
        parcel.writeInt(endPos - startPos);
        // Restores the write position so later writes append after the message instead of
        // overwriting it.
        parcel.setDataPosition(endPos);
    }

    /**
     * Seeks forward to the message with the requested {@code key}.
     * Messages are stored in sorted key order; unknown keys before the target
     * are automatically skipped.
     *
     * @return true if the exact key was found, false if skipped past it
     */
    @Override
    public boolean seekKey(final int key) {
        while (readPos < dataEnd) {
            // If the reader is already on the key, it returns without consuming another message.
            if (currentKey == key) return true;
            // Keys are ordered by their decimal strings, so 10 sorts before 9 ("10" < "9").
            // Writers must emit messages in that order.
            if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) return false;
            parcel.setDataPosition(readPos);
            final int msgLen = parcel.readInt();
            currentKey = parcel.readInt();
            // readPos moves to the next header. The parcel itself is left at the start of this
            // message's payload.
            readPos += msgLen;
        }
        return currentKey == key;
    }

    @Override
    public ParcelBase copy() {
        // After seekKey, the parcel position is the payload start just after the key.
        final int msgStart = parcel.dataPosition();
        // If no message has been read yet, the sub-scope runs to the parent's end. Otherwise it
        // ends where the current message ends. Each level indents two more spaces.
        final int msgEnd = readPos == dataStart ? dataEnd : readPos;
        return new ParcelReader(parcel, msgStart, msgEnd,
                StringUtils.appendTo(new StringBuilder(), indent, "  "),
                methods, fields, classes);
    }

    @Override
    public String readString() {
        return parcel.readString();
    }
}

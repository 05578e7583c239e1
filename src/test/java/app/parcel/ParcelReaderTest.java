/*
 * Round-trips three keyed strings through one Parcel. They are written with writeMarker and closed
 * with backfillLength, then read back from position 0 by seeking each key.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelReaderTest {

    @Test
    public void readsBackMessagesByKey() {
        Parcel parcel = Parcel.obtain();
        ParcelReader writer = new ParcelReader(parcel);
        // Keys in the order of their decimal strings: "1" < "12" < "5".
        for (int key : new int[]{1, 12, 5}) {
            writer.writeMarker(key);
            parcel.writeString("message " + key);
        }
        // backfillLength is called once, after the last message.
        writer.backfillLength();

        // Rewinds so that the new reader starts where writing began.
        parcel.setDataPosition(0);
        ParcelReader reader = new ParcelReader(parcel);
        assertTrue(reader.seekKey(12));
        assertEquals("message 12", reader.copy().readString());
        // 3 and 7 are absent. seekKey gives false for them, and a later seek for a present key,
        // like 5 after 3, still succeeds.
        assertFalse(reader.seekKey(3));
        assertTrue(reader.seekKey(5));
        assertEquals("message 5", reader.copy().readString());
        assertFalse(reader.seekKey(7));
        parcel.recycle();
    }
}

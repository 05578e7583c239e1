/*
 * Sets up what a Robolectric test's device shows as storage: mounted external storage with an
 * emptied root, a directory registered as a mounted removable volume, and single-colour pictures
 * written into them. Nothing is kept in this class; each setting lives in Robolectric's shadows or
 * on disk for the rest of the test.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import app.config.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

/** Storage as the device gives it: external storage, a USB stick, pictures on them. */
public class Storage {

    /** Mounts external storage and gives its root, where StoragePaths points, emptied. */
    public static File external() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = new File(StoragePaths.storageRoot);
        // Deleting first removes any files an earlier test left under the root, and mkdirs then
        // recreates the root with its parent folders.
        app.util.FileUtils.delete(root.getPath());
        root.mkdirs();
        return root;
    }

    /** Mounts dir as a removable volume, the USB stick. */
    public static File stick(File dir) {
        dir.mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        // The volume is marked removable, mounted and not primary, which is the kind of volume a
        // search for a USB stick accepts.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "public:179,1", dir, "USB", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(false).setIsEmulated(false).setIsRemovable(true).setFsUuid("1234-ABCD").build());
        return dir;
    }

    /** Writes a width x height picture of one colour, as PNG or, for a .jpg name, JPEG. */
    public static File picture(File file, int width, int height, int color) throws IOException {
        // The file must have a parent folder, since getParentFile gives null for a bare name.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 only affects JPEG, because PNG is lossless. The name check is
            // case-sensitive, so "a.JPG" or "a.jpeg" still gets PNG data.
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

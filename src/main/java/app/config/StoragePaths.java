/*
 * Holds the external storage root path, read once when the class loads, and a list of four
 * lowercase file extensions, each with its leading dot.
 */
package app.config;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class StoragePaths {
  public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
  public static List<String> mediaExtensions = null;

  static {
    mediaExtensions = new ArrayList<>();
    mediaExtensions.add(".mp4");
    mediaExtensions.add(".jpg");
    mediaExtensions.add(".png");
    mediaExtensions.add(".jpeg");
  }

}

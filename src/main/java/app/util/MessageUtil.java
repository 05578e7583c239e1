/*
 * Shows a short toast without a caller-supplied Context, using the application object from the
 * utilcode Utils class.
 */
package app.util;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class MessageUtil {

    /** Shows the text as a short toast. */
    public static void show(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Reports the screen's real size in pixels, system bars included, by asking the window manager's
 * default display.
 */
package app.compat;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DisplayHelper {

    public static class Screen {

        /** The screen size in pixels, or null without a window manager. */
        public static Point getSize(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return null;
            }
            Point point = new Point();
            // getRealSize fills the point in place, so each call makes a new Point and never hands
            // out a shared one.
            wm.getDefaultDisplay().getRealSize(point);
            return point;
        }
    }
}

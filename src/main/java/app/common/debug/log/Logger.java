/*
 * Writes all given items as one debug log line under the tag Logger.
 */
package app.common.debug.log;

import android.util.Log;

import java.util.Arrays;

public class Logger {

    public static void log(Object... items) {
        Log.d("Logger", Arrays.toString(items));
    }
}

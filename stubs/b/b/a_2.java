package b.b;

import android.view.View;

/**
 * Stand-in for ButterKnife's view finder (butterknife.internal.Utils, shipped obfuscated as b.b).
 */
public class a_2 {

    public static <T> T a(View source, int id, String who, Class<T> type) {
        View view = source.findViewById(id);
        if (!type.isInstance(view)) {
            throw new IllegalStateException("Required view for " + who + " was missing or not a " + type.getSimpleName());
        }
        return type.cast(view);
    }
}

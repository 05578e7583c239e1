package butterknife.internal;

import android.view.View;

/**
 * Stand-in for ButterKnife's view finder (an AAR), which the generated bindings call.
 */
public class Utils {

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> type) {
        View view = source.findViewById(id);
        if (!type.isInstance(view)) {
            throw new IllegalStateException("Required view for " + who + " was missing or not a " + type.getSimpleName());
        }
        return type.cast(view);
    }
}

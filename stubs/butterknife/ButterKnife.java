package butterknife;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for ButterKnife (an AAR): runs the <target class>_ViewBinding(target, View) constructor
 * that the app ships.
 */
public class ButterKnife {

    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView());
    }

    public static Unbinder bind(Object target, View source) {
        try {
            // Unlike ButterKnife, superclasses aren't searched, and a missing binding throws.
            Class<?> binding = Class.forName(target.getClass().getName() + "_ViewBinding");
            return (Unbinder) binding.getConstructor(target.getClass(), View.class).newInstance(target, source);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to bind views for " + target.getClass().getName(), e);
        }
    }
}

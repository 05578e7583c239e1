package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for ConstraintLayout (an AAR): a plain layout; the app's layouts place children with
 * layout_gravity.
 */
public class ConstraintLayout extends FrameLayout {
    /**
     * Layout constraints are ignored, and children are laid out as in FrameLayout.
     */
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

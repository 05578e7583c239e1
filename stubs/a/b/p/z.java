package a.b.p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the support library's TextView (AppCompatTextView, shipped obfuscated as a.b.p.z).
 */
public class z extends TextView {
    public z(Context context) {
        super(context);
    }

    public z(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

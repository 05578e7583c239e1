package a.b.p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the support library's EditText (AppCompatEditText, shipped obfuscated as a.b.p.k).
 */
public class k extends EditText {
    public k(Context context) {
        super(context);
    }

    public k(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package a.b.k;

import android.app.Activity;

/**
 * Stand-in for the support library's base activity (AppCompatActivity, shipped obfuscated as
 * a.b.k.i). The screens use nothing beyond a plain Activity.
 */
public class i extends Activity {
}

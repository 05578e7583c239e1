package a.b.k;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the support library's base activity (AppCompatActivity, shipped obfuscated as
 * a.b.k.i): a plain Activity that starts the library's tracking of the activity on top (l.i.c()).
 */
public class i extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        l.i.track(getApplication());
        super.onCreate(savedInstanceState);
    }
}

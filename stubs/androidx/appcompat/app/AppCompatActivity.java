package androidx.appcompat.app;

import android.app.Activity;
import android.os.Bundle;

import a.b.k.l;

/**
 * Stand-in for AppCompat's base activity (an AAR): a plain Activity that starts the device
 * utility library's tracking of the activity on top (l.i.c()).
 */
public class AppCompatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        l.i.track(getApplication());
        // Unlike AppCompat's own onCreate, this one installs no AppCompatDelegate.
        super.onCreate(savedInstanceState);
    }
}

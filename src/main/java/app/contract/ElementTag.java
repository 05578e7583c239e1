package app.contract;

import android.view.View;

/**
 * What PlayerLayout reports to its callback: a playback error, and a page that is built.
 */
public interface ElementTag {

    void onError(View view);

    void onPageBuilt(View view);
}

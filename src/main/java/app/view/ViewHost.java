/*
 * Declares two host calls: show a message string and supply an Android Context.
 */
package app.view;

import android.content.Context;

public interface ViewHost {

	void showMessage(String msg);

	Context getContext();

}

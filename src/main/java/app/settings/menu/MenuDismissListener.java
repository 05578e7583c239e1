/*
 * Handles a dialog being dismissed by stepping the settings menu back one level and then
 * restarting its auto-hide countdown.
 */
package app.settings.menu;

import android.content.DialogInterface;

public class MenuDismissListener implements DialogInterface.OnDismissListener {

    public final SettingsMenu menu;

    public MenuDismissListener(SettingsMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.menu.goBack();
        this.menu.resetTimer();
    }
}

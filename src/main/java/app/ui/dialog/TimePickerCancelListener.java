/*
 * Closes the time picker dialog without saving when its button is clicked.
 */
package app.ui.dialog;

import android.view.View;

public class TimePickerCancelListener implements View.OnClickListener {
    public final TimePickerDialog dialog;

    public TimePickerCancelListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}

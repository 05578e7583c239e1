/*
 * Saves the hour and minute shown in the dialog's pickers and closes it when OK is clicked;
 * saveTime reads the AM/PM choice itself.
 */
package app.ui.dialog;

import android.view.View;

public class TimePickerOkListener implements View.OnClickListener {
    public final TimePickerDialog dialog;

    public TimePickerOkListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.saveTime(this.dialog.hourPicker.getValue(), this.dialog.minutePicker.getValue());
        this.dialog.dismiss();
    }
}

/*
 * A dialog that edits a time setting stored as "H:M" text in a settings menu. initViews reads the
 * current value through the menu and sets up the hour and minute pickers, plus an AM/PM picker in
 * 12-hour mode. OK, or a click on any picker, saves through saveTime and closes; cancel only
 * closes. saveTime turns the picker values back into a 24-hour hour and passes the string to the
 * menu under the item's type.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.customview.NumberPicker;

import app.contract.StyleTag;
import app.model.DisplayItem;
import app.settings.menu.SettingsMenu;

public class TimePickerDialog extends CountdownDialog implements View.OnFocusChangeListener, View.OnClickListener {
    public String[] amPmLabels;
    public Button cancelButton;
    public View contentView;
    public Context context;
    public NumberPicker hourPicker;
    public int minute;
    public NumberPicker minutePicker;
    public Button okButton;
    public DisplayItem pickerConfig;
    public int hour;
    /**
     * The DisplayItem's menu, cast to SettingsMenu on read and write; initViews calls it without a
     * null check.
     */
    public StyleTag timeStore;
    public NumberPicker amPmPicker;

    public TimePickerDialog(Context context, DisplayItem displayItem) {
        super(context);
        this.context = context;
        this.pickerConfig = displayItem;
        this.timeStore = displayItem.menu;
    }

    public final void saveTime(int hourValue, int minuteValue) {
        int hourOfDay;
        if (DateFormat.is24HourFormat(this.context)) {
            hourOfDay = hourValue;
        } else {
            // In 12-hour mode, picker value 3 with PM (1) gives 15, and with AM gives 3.
            hourOfDay = this.amPmPicker.getValue() == 1 ? hourValue + 12 : hourValue;
        }
        // Values are not zero-padded, e.g. 9 and 5 give "9:5", the same form initViews parses.
        String str = hourOfDay + ":" + minuteValue;
        // Without a menu nothing is stored.
        if (this.timeStore != null) {
            ((SettingsMenu) this.timeStore).onItemTextChanged(this.pickerConfig.type, str);
        }
    }

    public void initViews() {
        this.amPmLabels = this.context.getResources().getStringArray(R.array.str_am_pm);
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.time_picker_dialog, null);
        setContentView(this.contentView);
        this.cancelButton = (Button) this.contentView.findViewById(R.id.btn_cancel);
        this.okButton = (Button) this.contentView.findViewById(R.id.btn_ok);
        this.hourPicker = (NumberPicker) this.contentView.findViewById(R.id.time_hour);
        this.minutePicker = (NumberPicker) this.contentView.findViewById(R.id.time_minute);
        this.amPmPicker = (NumberPicker) this.contentView.findViewById(R.id.time_am_pm);
        // The stored value has the form "H:M"
        String itemSummary = ((SettingsMenu) this.timeStore).getItemSummary(this.pickerConfig.type);
        // A summary that is not two integers separated by ':' throws here.
        int parsedHour = Integer.parseInt(itemSummary.split(":")[0]);
        int parsedMinute = Integer.parseInt(itemSummary.split(":")[1]);
        this.hour = parsedHour;
        this.minute = parsedMinute;
        this.hourPicker.setFocusable(true);
        this.hourPicker.setFocusableInTouchMode(true);
        this.hourPicker.setOnClickListener(this);
        this.minutePicker.setMaxValue(59);
        this.minutePicker.setMinValue(0);
        this.minutePicker.setValue(this.minute);
        this.minutePicker.setFocusable(true);
        this.minutePicker.setFocusableInTouchMode(true);
        this.minutePicker.setOnClickListener(this);
        if (DateFormat.is24HourFormat(this.context)) {
            this.amPmPicker.setVisibility(View.GONE);
            this.hourPicker.setMaxValue(23);
            this.hourPicker.setMinValue(0);
            this.hourPicker.setValue(this.hour);
        } else {
            this.hourPicker.setMaxValue(11);
            this.hourPicker.setMinValue(0);
            int displayHour = this.hour;
            // In 12-hour mode the hour is shown as 0 to 11, e.g. 17 shows as 5 with PM selected.
            if (displayHour > 11) {
                displayHour -= 12;
            }
            this.hourPicker.setValue(displayHour);
            // The labels come from a string array and map to values 0 and 1, which saveTime reads
            // as AM and PM.
            this.amPmPicker.setDisplayedValues(this.amPmLabels);
            this.amPmPicker.setMaxValue(1);
            this.amPmPicker.setMinValue(0);
            this.amPmPicker.setFocusable(true);
            this.amPmPicker.setFocusableInTouchMode(true);
            this.amPmPicker.setOnClickListener(this);
            if (this.hour <= 11) {
                this.amPmPicker.setValue(0);
            } else {
                this.amPmPicker.setValue(1);
            }
        }
        this.okButton.setOnClickListener(new TimePickerOkListener(this));
        this.cancelButton.setOnClickListener(new TimePickerCancelListener(this));
    }

    public void prepare() {
    }

    public void configure() {
    }

    /**
     * Used for clicks on the pickers themselves, which save and close the same way as OK.
     */
    public void onClick(View view) {
        saveTime(this.hourPicker.getValue(), this.minutePicker.getValue());
        dismiss();
    }

    /**
     * Redraws both pickers so a focus change is shown at once.
     */
    public void onFocusChange(View view, boolean hasFocus) {
        this.hourPicker.postInvalidate();
        this.minutePicker.postInvalidate();
    }
}

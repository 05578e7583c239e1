/*
 * A four-field password dialog built on CountdownDialog. initViews inflates the layout, sets the
 * title and registers the dialog as the text listener of every field. After each edit it rechecks
 * all four fields and, once all are filled, hands the joined digits to the menu. prepare and
 * configure add nothing.
 */
package com.android.yijie.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import app.model.DisplayItem;
import app.settings.menu.SettingsMenu;
import app.ui.dialog.CountdownDialog;

import com.android.pumpkinplayer.R;
import com.android.yijie.view.customview.CustomEditText;

/**
 * Takes a new password one digit a field; once every field holds a digit, the digits go to the
 * menu under item.type and the dialog closes. item.labelRes is the title.
 */
public class PasswordDialog extends CountdownDialog implements CustomEditText.TextChangeListener {
    public DisplayItem item;
    public CustomEditText[] fields;

    public PasswordDialog(Context context, DisplayItem item) {
        super(context);
        this.item = item;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.dialog_password);
        ((TextView) findViewById(R.id.password_title)).setText(item.labelRes);
        // The order in this array is the order in which the digits are joined.
        fields = new CustomEditText[]{findViewById(R.id.password_1), findViewById(R.id.password_2),
                findViewById(R.id.password_3), findViewById(R.id.password_4)};
        for (CustomEditText field : fields) {
            field.setTextChangeListener(this);
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void configure() {
    }

    public void onBeforeTextChanged(CustomEditText view, CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CustomEditText view, CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after an edit in any field, so the check always restarts from the first field.
     */
    public void onAfterTextChanged(CustomEditText view, Editable s) {
        StringBuilder digits = new StringBuilder();
        for (CustomEditText field : fields) {
            // Focus goes to the first empty field. Entry therefore moves forward after each digit
            // and returns to the earliest field that was cleared.
            if (field.length() == 0) {
                field.requestFocus();
                return;
            }
            // Each field's whole text is appended in order; for example, fields 1, 2, 3, 4 give
            // "1234".
            digits.append(field.getText());
        }
        ((SettingsMenu) item.menu).onItemTextChanged(item.type, digits.toString());
        // Reached only when no field was empty, and only after the menu has received the password.
        dismiss();
    }
}

/*
 * Edit field that watches its own text and passes each before, on and after change callback to its
 * listener. The listener is cast to PasswordDialog, so it must be one. A digit key press replaces
 * the whole text with that single digit instead of appending it.
 */
package com.android.yijie.view.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.android.yijie.view.dialog.PasswordDialog;

public class CustomEditText extends EditText implements TextWatcher {
    public TextChangeListener listener;

    public CustomEditText(Context context) {
        super(context);
        // Registering itself as the watcher in both constructors makes the forwarding work however
        // the view is created.
        addTextChangedListener(this);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no listener set, all three text callbacks do nothing.
        if (listener != null) {
            ((PasswordDialog) listener).onAfterTextChanged(this, s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (listener != null) {
            ((PasswordDialog) listener).onBeforeTextChanged(this, s, start, count, after);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A digit key replaces the text with that digit
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Subtracting KEYCODE_0 gives the digit; for example, KEYCODE_7 yields 7 and the text
            // becomes 7.
            int num = keyCode - KeyEvent.KEYCODE_0;
            // This fires the watcher callbacks; the key is used up here, so the superclass does
            // not insert the digit a second time.
            setText(String.valueOf(num));
            return true;
        }
        // Other keys, such as delete, keep their normal handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            ((PasswordDialog) listener).onTextChanged(this, s, start, before, count);
        }
    }

    public interface TextChangeListener {
    }
}

/*
 * Subclasses the platform NumberPicker without adding behaviour, keeping the constructors used
 * from code and from layout inflation.
 */
package com.android.yijie.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker of time_picker_dialog.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

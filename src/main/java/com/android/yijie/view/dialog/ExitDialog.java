/*
 * An AlertDialog themed with base_dialog_style that carries a PlayerLogic reference in listener.
 */
package com.android.yijie.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import app.player.logic.PlayerLogic;

import com.android.pumpkinplayer.R;

public class ExitDialog extends AlertDialog {
    public PlayerLogic listener;

    public ExitDialog(Context context) {
        super(context, R.style.base_dialog_style);
    }
}

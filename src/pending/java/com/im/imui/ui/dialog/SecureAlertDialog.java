package com.im.imui.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * An AlertDialog that is shown only while its activity is alive and whose dismiss never throws
 * when the window is already gone.
 */
public class SecureAlertDialog extends AlertDialog {

    protected SecureAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        Activity owner = getOwnerActivity();
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException windowGone) {
            // the activity's window went first
        }
    }
}

package com.milera.community.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks before unfollowing a user. Confirm and cancel (including closing the dialog) each reach the
 * listener once.
 */
public class UnfollowUtil {

    public interface UnfollowConfirmListener {
        void onConfirmUnfollow();

        void onConfirmCancel();
    }

    public static void unfollowConfirm(Context context, final UnfollowConfirmListener listener) {
        final boolean[] answered = new boolean[1];
        new AlertDialog.Builder(context)
                .setMessage("确定不再关注？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        listener.onConfirmUnfollow();
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            listener.onConfirmCancel();
                        }
                    }
                })
                .show();
    }
}

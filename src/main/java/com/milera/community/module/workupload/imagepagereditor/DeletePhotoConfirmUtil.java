/*
 * Shows a cancelable dialog asking whether to delete the current image and reports the answer
 * through a two-method listener. The confirm button dismisses the dialog and calls
 * onConfirmToDeletePhoto. The negative button cancels the dialog instead. Cancelling, whether by
 * that button or by back or an outside tap, reaches onConfirmToCancel through the single cancel
 * listener.
 */
package com.milera.community.module.workupload.imagepagereditor;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DeletePhotoConfirmUtil {

    public interface OnConfirmDeletePhotoListener {
        void onConfirmToCancel();
        void onConfirmToDeletePhoto();
    }

    public static void confirmToDeletePhoto(Activity activity, OnConfirmDeletePhotoListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("要删除这张图片吗？")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int i) {
                        // Reports the click to the GrowingIO SDK before the dialog is handled.
                        VdsAgent.onClick(this, dialog, i);
                        // dismiss() does not fire the OnCancelListener, so a confirmed delete
                        // never also calls onConfirmToCancel.
                        dialog.dismiss();
                        listener.onConfirmToDeletePhoto();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        // cancel() rather than dismiss() routes this button through the same
                        // OnCancelListener as a back press.
                        dialogInterface.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onConfirmToCancel();
                    }
                })
                .show();
    }
}

/*
 * Hosts DetailEditorViewFragment and runs Weibo authorization for it. loginAndBindWeibo first
 * checks that the installed Weibo app supports auth. It then shows a non-cancelable progress
 * dialog, registers mAuthListener as the auth result target and requests auth. The listener passes
 * a successful result to the content fragment only while that dialog is still showing, so a result
 * that arrives after the user taps cancel is dropped. Each of the three overridden callbacks ends
 * by dismissing the dialog.
 */
package com.milera.community.module.life.lifeupload.detaileditor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.ext.share.process.entity.WeiboAuthInfo;

public class DetailEditorActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, DetailEditorActivity.class);
        // With CLEAR_TOP, activities stacked above an existing instance in the task are removed
        // when this intent is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // do not restore save instance state
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return DetailEditorViewFragment.newInstance();
    }

    /**
     * Non-null only while the progress dialog from showBindDialog is up; isBindActionAvailable
     * uses it as the signal that an auth result is still wanted.
     */
    private AlertDialog mBindAlertDialog;

    private void showBindDialog() {
        // Dismissing first means at most one progress dialog is tracked, even if this runs twice.
        dismissBindDialog();
        mBindAlertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("处理中...")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        // Clearing the field here makes isBindActionAvailable return false, so a
                        // success that arrives after cancel is not forwarded.
                        mBindAlertDialog = null;
                    }
                })
                .show();
    }

    /**
     * True only when the activity is not finishing and the progress dialog is still showing.
     */
    private boolean isBindActionAvailable() {
        if (!isFinishing()
                && mBindAlertDialog != null && mBindAlertDialog.isShowing()) {
            return true;
        }
        return false;
    }

    private void dismissBindDialog() {
        // The field is cleared only when the dialog was showing; a reference to a dialog that is
        // not showing is kept as is.
        if (mBindAlertDialog != null && mBindAlertDialog.isShowing()) {
            mBindAlertDialog.dismiss();
            mBindAlertDialog = null;
        }
    }

    void loginAndBindWeibo() {
        // If the Weibo app is missing or too old, a toast saying so is shown and no auth is
        // started.
        if (!ProcessShareHelper.isSupportWeiboAppAuth(this)) {
            ToastUtil.show("没有安装微博客户端, 或者客户端版本不支持");
            dismissBindDialog();
            return;
        }

        showBindDialog();

        // The target must be set before the request, so that the result is delivered to
        // mAuthListener.
        setProcessAuthResultReceiverWrapperTarget(mAuthListener);
        ProcessShareHelper.requestWeiboAuth(this);
    }

    private final ProcessShareHelper.AuthResultReceiver mAuthListener = new ProcessShareHelper.SimpleAuthResultReceiver() {

        @Override
        public void onWeiboAuthSuccess(@NonNull WeiboAuthInfo info) {
            super.onWeiboAuthSuccess(info);
            // The content fragment is looked up by its tag, and the result is forwarded only if it
            // is a DetailEditorViewFragment.
            DynamicFragment fragment = (DynamicFragment) getSupportFragmentManager().findFragmentByTag("okandroid_default_content_fragment");
            if (isBindActionAvailable() && fragment instanceof DetailEditorViewFragment) {
                ((DetailEditorViewFragment)fragment).onWeiboAuthSuccess(info);
            }
            // Runs whether or not the result was forwarded, so the dialog never stays up after a
            // success.
            dismissBindDialog();
        }

        @Override
        public void onWeiboAuthFail() {
            super.onWeiboAuthFail();
            dismissBindDialog();
        }

        @Override
        public void onWeiboAuthCancel() {
            super.onWeiboAuthCancel();
            dismissBindDialog();
        }

    };

}

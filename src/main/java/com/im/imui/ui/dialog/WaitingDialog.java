/*
 * Modal loading dialog with a Lottie spinner and an optional message. Public fields must be set
 * before the dialog is first created, because onCreate reads them to choose the gray or normal
 * layout, to decide whether the animation plays, and show reads keepVisible to decide whether
 * content is visible. A message set before inflation is kept in pendingTitle and applied in
 * onCreate. The dialog defaults to not cancelable, unless setCancelable or
 * setCanceledOnTouchOutside was called earlier, which the two flags record. show and dismiss
 * swallow exceptions.
 */
package com.im.imui.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;

public class WaitingDialog extends SecureAlertDialog {

    public com.airbnb.lottie.LottieAnimationView loadingView;
    public TextView titleView;
    public View rootView;
    public boolean playAnimation = true;
    public boolean keepVisible = true;
    public boolean grayStyle;

    /**
     * These record that the caller chose a cancel behaviour, so that onCreate does not overwrite
     * it with the non-cancelable default.
     */
    public boolean cancelableSet = false;
    public boolean touchOutsideSet = false;

    public String pendingTitle;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WaitingDialog(Context context) {
        // grayStyle is forced to true here, so the gray layout is used unless the field is changed
        // before onCreate. Casting the context fails with ClassCastException for a non-Activity
        // context.
        super(context, com.im.imui.R.style.progressDialog);
        this.grayStyle = true;
        setOwnerActivity((Activity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = grayStyle ? com.im.imui.R.layout.imui_dialog__spinning_balls_wait_dialog_gray_layout : com.im.imui.R.layout.imui_dialog__spinning_balls_wait_dialog_layout;

        rootView = View.inflate(getContext(), layoutId, null);
        titleView = rootView.findViewById(com.im.imui.R.id.title);
        // Applies a message stored before inflation. A null or empty pendingTitle hides the title
        // view.
        setMessage(pendingTitle);
        setContentView(rootView);
        loadingView = findViewById(com.im.imui.R.id.lottie_loading);

        // With playAnimation false, the spinner is stopped and removed from the layout.
        if (!playAnimation) {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(null)) {
            loadingView.setAnimation((String) null);
        }

        // Defaults to non-cancelable only if the caller has not already set it.
        if (!cancelableSet)
            setCancelable(false);

        if (!touchOutsideSet)
            setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(int resId) {
        // The string is resolved through the application's resources rather than the dialog's
        // context.
        setMessage(BaseApplication.sApplication.getResources().getString(resId));
    }

    public void setMessage(final String title) {
        // Before onCreate, titleView is null, so the text is only stored. After onCreate, empty
        // text hides the view and other text shows it.
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            pendingTitle = title;
        }
    }

    @Override
    public void dismiss() {
        try {
            // Dismissal is skipped when AppUtils3.isContextAlive reports the owner activity as not
            // alive. Errors from dismissing are ignored.
            if (AppUtils3.isContextAlive(getOwnerActivity())) {
                super.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelableSet = true;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        touchOutsideSet = true;
    }

    @Override
    public void show() {
        try {
            // The window is shown without focus and becomes focusable right after super.show()
            // returns.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // With keepVisible false, the dialog window is present and still modal, but its
            // content is invisible. rootView already exists here, because the first show runs
            // onCreate.
            if (!keepVisible) {
                rootView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }
}

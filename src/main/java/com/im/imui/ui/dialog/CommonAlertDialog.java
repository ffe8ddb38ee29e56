/*
 * Provides an alert dialog whose show and dismiss log exceptions instead of throwing. Its back key
 * can be blocked while a listener is still told about the press. Builder collects button texts,
 * click listeners, the message, the layout style and window options. build creates an anonymous
 * subclass that applies the dim and system UI settings on each show, inflates one of three
 * layouts, hides views that have no text and wires the buttons. The returned dialog is not shown
 * yet; show() passes through these overrides down to SecureDialog.
 */
package com.im.imui.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import im.ui.dialog.listeners.DialogCheckedChangeListener;
import im.ui.dialog.listeners.DialogNegativeClickListener;
import im.ui.dialog.listeners.DialogNullActionClickListener;
import im.ui.dialog.listeners.DialogPositiveClickListener;
import im.ui.dialog.listeners.TextGravityRunnable;
import app.misc.util.AppUtils3;
import app.pug.config.Logger2;

import com.airbnb.lottie.LottieAnimationView;
import com.im.imui.R;

public class CommonAlertDialog extends SecureDialog {

    public CommonAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Any exception from closing is logged and swallowed, so callers never see a failed dismiss.
     */
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger2.f("CommonAlertDialog", e);
        }
    }

    /**
     * When interceptBackPress is set, the default handling that cancels the dialog is skipped. The
     * listener, if any, is called whether or not the press was intercepted.
     */
    public void onBackPressed() {
        if (!interceptBackPress) {
            super.onBackPressed();
        }
        if (backPressedListener != null) backPressedListener.onBackPressed2();
    }

    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Logger2.f("CommonAlertDialog", e);
        }
    }

    /**
     * Both are public and are set by the caller after construction; build resets them to false and
     * null.
     */
    public boolean interceptBackPress = false;
    public BackPressedListener backPressedListener;

    public interface BackPressedListener {
        void onBackPressed2();
    }

    /**
     * 关闭按钮的显示方式
     */
    public enum CloseBtnStyleEnum {
        STYLE_TOP_RIGHT,
        STYLE_BOTTOM;
    }

    /**
     * 弹窗的显示样式
     */
    public enum DialogStyleEnum {
        STYLE_HORIZONTAL,
        STYLE_VERTICAL,
        STYLE_VIDEO_IMAGE,
    }

    /**
     * Builder class for creating/customizing CommonAlertDialog
     */
    public static class Builder {
        public Context context;
        public String negativeText; // left button text
        public String positiveText; // right button text
        public String message; // content text
        public DialogInterface.OnClickListener negativeListener; // negative click listener
        public DialogInterface.OnClickListener positiveListener; // positive click listener
        /**
         * Defaults used when the caller never changes them: a top-right close button, the
         * horizontal layout, a dimmed background and a stable system UI layout.
         */
        public CloseBtnStyleEnum closeBtnStyle = CloseBtnStyleEnum.STYLE_TOP_RIGHT;
        public DialogStyleEnum dialogStyle = DialogStyleEnum.STYLE_HORIZONTAL;
        public boolean canceledOnTouchOutside = false;
        public boolean cancelable = true;
        public boolean dimBehind = true;
        public boolean layoutStable = true;

        /**
         * @param context context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param negativeText 文本
         * @return 取消按钮的编辑
         */
        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
            // With a null context the text stays null, and build then hides this button.
            if (context != null) {
                this.negativeText = context.getString(negativeText);
            }
            this.negativeListener = listener;
            return this;
        }


        /**
         * @param positiveText 文本
         * @return 确定按钮的编辑
         */
        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
            // With a null context the text stays null, and build then hides this button.
            if (context != null) {
                this.positiveText = context.getString(positiveText);
            }
            this.positiveListener = listener;
            return this;
        }


        /**
         * @param message 弹窗的内容
         */
        public Builder setMessage(@StringRes int message) {
            // A null context leaves the message null, which build turns into a hidden message
            // view.
            if (context != null) {
                this.message = context.getString(message);
            }
            return this;
        }

        /**
         * 创建弹窗 返回CommonAlertDialog
         */
        public CommonAlertDialog build() {
            // instantiate the dialog with the custom Theme
            final CommonAlertDialog dialog = new CommonAlertDialog(context, R.style.MeituCommonDialog) {
                // The window changes run inside show, before super.show(), so the window is
                // configured before it appears. The anonymous class reads the builder's dimBehind
                // and layoutStable fields at show time, so changing the builder after build still
                // takes effect.
                @Override
                public void show() {
                    // Turning off dimBehind clears the dim flag that the theme would otherwise
                    // apply over the activity underneath.
                    if (!Builder.this.dimBehind) {
                        Window window = getWindow();
                        if (window != null) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                    }
                    if (layoutStable) {
                        Window window = getWindow();
                        if (window != null) {
                            Context context = getContext();
                            // The dialog copies the host activity's system UI flags onto its own
                            // decor view and adds LAYOUT_STABLE, so a fullscreen activity stays
                            // fullscreen while the dialog is up. If no activity can be resolved,
                            // nothing is copied.
                            Activity activity = AppUtils3.getActivity(context);
                            if (activity != null) {
                                View decorView = window.getDecorView();
                                // 沿用宿主 Activity 的系统 UI 标志
                                View activityDecorView = activity.getWindow().getDecorView();
                                int activityUiOptions = activityDecorView.getSystemUiVisibility();
                                decorView.setSystemUiVisibility(activityUiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                        }
                    }
                    super.show();
                }
            };

            // set the Dialog Theme - pop-out animation
            final Window window = dialog.getWindow();
            // The window animation is set on the window attributes before the content view is
            // attached.
            window.getAttributes().windowAnimations = R.style.DialogAnimationStyle;

            // get the Layout Inflater
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layoutResId;
            // STYLE_VERTICAL and STYLE_VIDEO_IMAGE select their own layouts. Every other value,
            // including the default STYLE_HORIZONTAL, falls through to the horizontal layout.
            if (dialogStyle == DialogStyleEnum.STYLE_VERTICAL) {
                layoutResId = R.layout.imui_common_dialog_alert2_vertical;
            }else if (dialogStyle == DialogStyleEnum.STYLE_VIDEO_IMAGE){
                layoutResId = R.layout.imui_common_dialog_alert2_video_image;
            } else {
                layoutResId = R.layout.imui_common_dialog_alert2_horizontal;
            }
            // inflate and custom the common dialog alert view
            View layout = inflater.inflate(layoutResId, null);

            // Each view may be absent from a given layout, so the later uses check it for null.
            TextView btnPositive = (TextView)layout.findViewById(R.id.btn_positive);
            TextView btnNegative = (TextView)layout.findViewById(R.id.btn_negative);
            TextView btnOther = (TextView)layout.findViewById(R.id.btn_other);
            TextView tvTitle = (TextView)layout.findViewById(R.id.tv_dialog_title);
            TextView tvMessage = (TextView)layout.findViewById(R.id.tv_dialog_message);
            CheckBox cbTip = (CheckBox)layout.findViewById(R.id.cb_tip);
            LinearLayout llTip = (LinearLayout)layout.findViewById(R.id.ll_tip);

            // set the other button
            if (btnOther != null) {
                if (!TextUtils.isEmpty(null)) {
                    btnOther.setVisibility(View.VISIBLE);
                    btnOther.setText(null);
                    btnOther.setOnClickListener(new DialogNullActionClickListener(this, dialog));
                } else {
                    btnOther.setVisibility(View.GONE);
                }
            }
            if (btnNegative != null) {
                // An empty or null button text hides the button. For example, a builder where only
                // setPositiveButton was called shows a single button.
                if (!TextUtils.isEmpty(negativeText)) {
                    btnNegative.setText(negativeText);
                } else {
                    btnNegative.setVisibility(View.GONE);
                }
            }
            if (btnPositive != null) {
                if (!TextUtils.isEmpty(positiveText)) {
                    btnPositive.setText(positiveText);
                } else {
                    btnPositive.setVisibility(View.GONE);
                }
            }

            // set title
            if (tvTitle != null) {
                if (!TextUtils.isEmpty(null)) {
                    tvTitle.setText(null);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }

            // set message
            if (tvMessage != null) {
                // An empty message hides the text view, but the gravity runnable is still posted.
                if (TextUtils.isEmpty(message)) {
                    tvMessage.setVisibility(View.GONE);
                } else {
                    tvMessage.setText(message);
                }
                // post defers the runnable to the UI thread's queue. It runs after the text is set
                // and, for a view not yet attached, once the view is attached.
                tvMessage.post(new TextGravityRunnable(tvMessage));
            }

            // set the cancel button
            if (btnNegative != null) {
                // The listener receives the builder and the dialog, and it is attached even when
                // the button was hidden above.
                btnNegative.setOnClickListener(new DialogNegativeClickListener(this, dialog));
            }

            // set the confirm button
            if (btnPositive != null) {
                btnPositive.setOnClickListener(new DialogPositiveClickListener(this, dialog));
            }

            if (cbTip != null && llTip != null) {
                if (TextUtils.isEmpty(null)) {
                    llTip.setVisibility(View.GONE);
                    cbTip.setVisibility(View.GONE);
                } else {
                    llTip.setVisibility(View.VISIBLE);
                    cbTip.setVisibility(View.VISIBLE);
                    cbTip.setText(null);
                    cbTip.setChecked(false);
                    cbTip.setOnCheckedChangeListener(new DialogCheckedChangeListener(this));
                }
            }

            if (!TextUtils.isEmpty(null)) {
                TextView btnNormal = (TextView)layout.findViewById(R.id.btn_normal);
                btnNormal.setVisibility(View.VISIBLE);
                btnNormal.setText(null);
                btnNormal.setOnClickListener(null);
            }

            if (!TextUtils.isEmpty(null)) {
                if (btnNegative != null) {
                    btnNegative.setVisibility(View.GONE);
                }
            }



            // Cancelable follows the builder field, which defaults to true. Whether a touch outside
            // cancels it follows the builder field, which defaults to false.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The back-press handling and the cancel listener are reset, so a built dialog starts
            // with the default back behaviour.
            dialog.backPressedListener = null;
            dialog.interceptBackPress = false;
            dialog.setOnCancelListener(null);

            View flower = layout.findViewById(R.id.lottie_flower);
            if (flower instanceof LottieAnimationView) {
                LottieAnimationView flowerLav = (LottieAnimationView) flower;
            }

            // The content view is attached last, after all child views are configured, and the
            // dialog is returned unshown.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

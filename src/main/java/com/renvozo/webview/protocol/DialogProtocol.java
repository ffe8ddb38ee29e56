/*
 * Shows a modal dialog that a web page asks for, and reports which button closed it. The page's
 * parameters are parsed into a DialogData. The web view's WebViewHandler gets the first chance to
 * handle it; if it declines, a CommonDialogFragment is shown. The fragment builds its view from
 * the model, sizes and dims its window in onStart, and holds the protocol so the result can be
 * sent back through sendModalResult. When the fragment's view is destroyed, it reports a cancel
 * unless notifyCancelOnDestroy was cleared first.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewHandler;
import app.webview.protocol.DialogNegativeClickListener;
import app.webview.protocol.DialogPositiveClickListener;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.collections.CollectionsKt;

import java.util.Map;

import kotlin.Pair;

public final class DialogProtocol extends ScriptBase implements WebViewHandler.DialogListener {
    @Override
    public boolean isValid() {
        // The callback receives the request parameters already parsed into a DialogData. Any
        // defaults declared on that class apply to keys the page leaves out.
        getParamsAsync(true, new ScriptBase.ModelCallback<DialogData>(DialogData.class) {
            @Override
            public void handleModel(@NonNull DialogData model) {
                Activity activity = getActivity();
                // The method returns without posting any result when there is no activity or it is
                // not a FragmentActivity, because showing the fragment needs the support
                // FragmentManager.
                if (null == activity
                    || !(activity instanceof FragmentActivity)) {
                    return;
                }
                CommonWebView commonWebView = getWebView();
                // The listener is null when the web view is gone or has no handler; in either case
                // the default fragment is used.
                WebViewHandler dialogListener = (null == commonWebView) ? null : commonWebView.getMTCommandScriptListener();
                // A true return from handleDialog means the handler took the dialog over, so no
                // fragment is shown. This protocol is passed as the DialogListener.
                if (!(dialogListener != null && dialogListener.handleDialog(model, DialogProtocol.this))) {
                    CommonDialogFragment fragment = new CommonDialogFragment(model, DialogProtocol.this);
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    fragment.show(fragmentManager, "showModal");
                }
            }
        });
        return true;
    }


    @Override
    public void sendModalResult(@NonNull DialogData modal, boolean confirm) {
        final Map<String, Object> callbackData;
        if (confirm) {
            callbackData = kotlin.collections.MapsKt.mapOf(
                new Pair<>("confirm", true),
                new Pair<>("cancel", false));
        } else {
            callbackData = kotlin.collections.MapsKt.mapOf(
                new Pair<>("confirm", false),
                new Pair<>("cancel", true));
        }

        final String handlerCode = getHandler();
        // The meta carries code 0 and echoes the modal back to the page.
        ProtocolMeta meta = new ProtocolMeta(0, null, modal, null, null, 27);
        WebViewResult result = new WebViewResult(handlerCode, meta, callbackData);
        postMessage(result);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public DialogProtocol(@NonNull Activity activity, @NonNull CommonWebView commonWebView, @NonNull Uri uri) {
        super(activity, commonWebView, uri);
    }

    /**
     * Request model filled by Gson from the keys in each SerializedName. A key the page omits
     * keeps the initial value shown below.
     */
    public static final class DialogData implements UnProguard {

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }


        public final String getContent() {
            return content;
        }

        public final void setContent(String content) {
            this.content = content;
        }


        public final boolean getShowCancel() {
            return showCancel;
        }

        public final void setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
        }


        public final String getCancelText() {
            return cancelText;
        }

        public final void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }


        public final String getCancelColor() {
            return cancelColor;
        }

        public final void setCancelColor(String cancelColor) {
            this.cancelColor = cancelColor;
        }


        public final String getCancelBgColor() {
            return cancelBgColor;
        }

        public final void setCancelBgColor(String cancelBgColor) {
            this.cancelBgColor = cancelBgColor;
        }


        public final String getConfirmText() {
            return confirmText;
        }

        public final void setConfirmText(String confirmText) {
            this.confirmText = confirmText;
        }


        public final String getConfirmColor() {
            return confirmColor;
        }

        public final void setConfirmColor(String confirmColor) {
            this.confirmColor = confirmColor;
        }


        public final String getConfirmBgColor() {
            return confirmBgColor;
        }

        public final void setConfirmBgColor(String confirmBgColor) {
            this.confirmBgColor = confirmBgColor;
        }


        public final boolean getMask() {
            return mask;
        }

        public final void setMask(boolean mask) {
            this.mask = mask;
        }


        public final boolean getMaskClosable() {
            return maskClosable;
        }

        public final void setMaskClosable(boolean maskClosable) {
            this.maskClosable = maskClosable;
        }


        public final String getMaskColor() {
            return maskColor;
        }

        public final void setMaskColor(String maskColor) {
            this.maskColor = maskColor;
        }


        public final boolean getBack() {
            return back;
        }

        public final void setBack(boolean back) {
            this.back = back;
        }


        @SerializedName("title")
        private String title = "";

        @SerializedName("content")
        private String content = "";

        /**
         * Chooses the layout: true inflates the two-button dialog, and false inflates the
         * single-confirm one.
         */
        @SerializedName("showCancel")
        private boolean showCancel = true;

        /**
         * An empty text keeps whatever text the layout already gives the button, and the same
         * holds for confirmText.
         */
        @SerializedName("cancelText")
        private String cancelText = "";

        /**
         * Colour strings go through Color.parseColor. An unparseable one falls back to the same
         * value set here as the initial.
         */
        @SerializedName("cancelColor")
        private String cancelColor = "#000000";

        @SerializedName("cancelBgColor")
        private String cancelBgColor = "#F7F7F8";

        @SerializedName("confirmText")
        private String confirmText = "";

        @SerializedName("confirmColor")
        private String confirmColor = "#576B95";

        @SerializedName("confirmBgColor")
        private String confirmBgColor = "#FD3960";

        /**
         * When false, the dim amount becomes 0 and maskColor is ignored.
         */
        @SerializedName("mask")
        private boolean mask = true;
        /**
         * Applied with setCanceledOnTouchOutside, but it is overridden when back is false.
         */
        @SerializedName("maskClosable")
        private boolean maskClosable = true;

        /**
         * Only the alpha byte is used, as the window dim amount; the RGB part has no effect.
         */
        @SerializedName("maskColor")
        private String maskColor = "#2D000000";

        /**
         * Passed to setCancelable, so false blocks both the back key and outside taps.
         */
        @SerializedName("back")
        private boolean back = true;
    }

    /**
     * Holds the request model and the protocol for its whole life. Both are null when the fragment
     * is built through the no-argument constructor.
     */
    public static final class CommonDialogFragment extends DialogFragment {

        public static final int DEFAULT_STATE = 0;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // A null model means the fragment was re-created through the no-argument constructor,
            // so it has nothing to show and dismisses itself.
            if (null == model) {
                dismissAllowingStateLoss();
                return null;
            } else {

                int layoutRes = model.getShowCancel() ? R.layout.webview_confirm_dialog : R.layout.webview_single_confirm_dialog;
                View root = inflater.inflate(layoutRes, container, false);

                // Title
                TextView titleView = (TextView) root.findViewById(R.id.tv_title);
                titleView.setText(model.getTitle());

                // Content
                TextView contentView = (TextView) root.findViewById(R.id.tv_content);
                contentView.setText(model.getContent());

                // Confirm
                TextView confirmView = (TextView) root.findViewById(R.id.tv_confirm);
                // The layout's default confirm text is replaced only when the page supplied a
                // non-empty one.
                boolean isConfirmText = model.getConfirmText().length() > 0;
                if (isConfirmText) {
                    confirmView.setText(model.getConfirmText());
                }
                Drawable confirmBg = ContextCompat.getDrawable(confirmView.getContext(), R.drawable.web_view_dialog_confirm_bg);
                // The background is recoloured only when the drawable is a GradientDrawable;
                // otherwise the view keeps its layout background.
                if (confirmBg instanceof GradientDrawable) {
                    GradientDrawable solidDrawable = (GradientDrawable) confirmBg;
                    solidDrawable.setColor(parseColorOr(model.getConfirmBgColor(), "#FD3960"));
                    confirmView.setBackground(solidDrawable);
                }
                confirmView.setTextColor(parseColorOr(model.getConfirmColor(), "#576B95"));
                confirmView.setOnClickListener(new DialogPositiveClickListener(this));

                // Cancel
                TextView cancelView = (TextView) root.findViewById(R.id.tv_cancel);
                // The inflated layout may have no tv_cancel view; in that case cancel styling and
                // its click listener are skipped.
                if (null != cancelView) {
                    boolean isCancelText = model.getCancelText().length() > 0;
                    if (isCancelText) {
                        cancelView.setText(model.getCancelText());
                    }
                    cancelView.setTextColor(parseColorOr(model.getCancelColor(), "#000000"));

                    Drawable cancelBg = ContextCompat.getDrawable(cancelView.getContext(), R.drawable.web_view_dialog_cancel_bg);
                    if (cancelBg instanceof GradientDrawable) {
                        GradientDrawable solidDrawable = (GradientDrawable) cancelBg;
                        solidDrawable.setColor(parseColorOr(model.getCancelBgColor(), "#F7F7F8"));
                        cancelView.setBackground(solidDrawable);
                    }
                    cancelView.setOnClickListener(new DialogNegativeClickListener(this));
                }

                // Other settings
                Dialog dialog = getDialog();
                // Outside-tap dismissal is applied only when a dialog exists at this point.
                if (null != dialog) {
                    dialog.setCanceledOnTouchOutside(model.getMaskClosable());
                }

                // This must run after setCanceledOnTouchOutside, because enabling outside taps
                // also makes the dialog cancelable. Run in this order, back false leaves the
                // dialog non-cancelable even when maskClosable is true.
                setCancelable(model.getBack());

                return root;
            }
        }

        /**
         * The window is adjusted here, after the dialog has been shown and has a window. When the
         * model is null, the attributes are written back unchanged.
         */
        @Override
        public void onStart() {
            super.onStart();

            Dialog dialog = getDialog();
            if (null != dialog) {
                Window window = dialog.getWindow();
                if (null != window) {

                    WindowManager.LayoutParams windowParams = window.getAttributes();
                    if (null != model) {
                        final int DEFAULT_VALUE = 0;

                        // width
                        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                        int deviceWidth = displayMetrics.widthPixels;
                        // The width is 280/360 of the full display width; for example, 1080 px
                        // gives 1080 * 280 / 360 = 840 px.
                        windowParams.width = (deviceWidth * 280) / 360;

                        // maskColor
                        float maskAlpha = model.getMask() ? ((float) Color.alpha(parseColorOr(model.getMaskColor(), "#2D000000"))) / 255.0f : DEFAULT_VALUE;
                        windowParams.dimAmount = maskAlpha;

                        // back
                        window.setBackgroundDrawable(new ColorDrawable(DEFAULT_VALUE));
                    }
                    window.setAttributes(windowParams);
                }
            }
        }

        /**
         * Reports a cancel when the view goes away while the flag is still set, which covers
         * dismissal by back key or outside tap. A re-created fragment without a model or protocol
         * reports nothing.
         */
        @Override
        public void onDestroyView() {
            if (notifyCancelOnDestroy && null != model && null != protocol) {
                protocol.sendModalResult(model, false);
            }
            super.onDestroyView();
        }

        public final DialogData model;

        public final DialogProtocol protocol;

        // cleared once a button has already reported the result
        public boolean notifyCancelOnDestroy = true;

        /**
         * Used when the system re-creates the fragment. It leaves the model null, so onCreateView
         * dismisses at once.
         */
        public CommonDialogFragment() {
            this.model = null;
            this.protocol = null;
            this.notifyCancelOnDestroy = true;
        }


        public CommonDialogFragment(@Nullable DialogData model, @Nullable DialogProtocol listener) {
            this.model = model;
            this.protocol = listener;
            this.notifyCancelOnDestroy = true;
        }

        /**
         * Falls back to the given default when parseColor rejects the value; for example, "#12" is
         * rejected and yields the fallback colour.
         */
        private static int parseColorOr(String value, String fallback) {
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                return Color.parseColor(fallback);
            }
        }
    }

}

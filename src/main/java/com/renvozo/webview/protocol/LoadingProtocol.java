/*
 * Handles the showLoading and hideLoading bridge calls from a web page by showing or removing a
 * loading indicator with a title. showLoading parses LoadingData through getParamsAsync and first
 * lets the web view's command listener take over. Otherwise it shows a modal DialogFragment when
 * mask is true, or a non-modal PopupWindow when mask is false, and dismisses the other kind first.
 * Both indicators are held in static weak references shared by every LoadingProtocol instance, so
 * a hideLoading from a later protocol object removes what an earlier one showed. Each handled host
 * ends by posting a success result to the page's handler.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewHandler;
import app.webview.protocol.LoadingKeyListener;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class LoadingProtocol extends ScriptBase {
    /**
     * Popup used when mask is false. It is static so any protocol instance can find and dismiss
     * it, and weak so it does not keep the window alive.
     */
    public static WeakReference<PopupWindow> popupWindowRef;
    /**
     * Dialog fragment used when mask is true; dismissFragment clears it.
     */
    public static WeakReference<LoadingFragment> fragmentRef;

    /**
     * Dialog that shows the loading title. Back presses and outside touches cannot cancel it, so
     * only a dismiss call removes it.
     */
    public static final class LoadingFragment extends DialogFragment {
        public final LoadingData data;

        /**
         * The fragment manager uses a no-argument constructor when it recreates a fragment after a
         * restore. In that case data is null, and onCreateView dismisses the dialog instead of
         * showing it without a title.
         */
        public LoadingFragment() {
            this.data = null;
        }

        public LoadingFragment(LoadingData data) {
            this.data = data;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            if (data == null) {
                dismissAllowingStateLoss();
                return null;
            }
            View view = inflater.inflate(R.layout.webview_loading_dialog, container, false);
            ((TextView) view.findViewById(R.id.tv_content)).setText(data.getTitle());
            setCancelable(false);
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
            }
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog == null) {
                return;
            }
            Window instance = dialog.getWindow();
            if (instance == null) {
                return;
            }
            // A transparent window background and zero dim leave only the inflated layout visible,
            // without darkening the page behind it. setAttributes is called again so that the
            // changed dimAmount takes effect.
            instance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            instance.getAttributes().dimAmount = 0f;
            instance.setAttributes(instance.getAttributes());
        }
    }

    /**
     * Removes the web view's key listener, which is set when the popup is shown, and dismisses the
     * popup if it is still showing. Returns true only when a showing popup was dismissed; a
     * missing, collected or already hidden popup gives false. The static reference is reset only
     * when a popup object was actually found.
     */
    public final boolean dismissPopupWindow() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.setOnKeyListener(null);
        }
        PopupWindow popupWindow = null;
        WeakReference<PopupWindow> weakReference = popupWindowRef;
        if (weakReference != null) {
            popupWindow = weakReference.get();
        }
        if (popupWindow == null) {
            return false;
        }
        boolean result = false;
        boolean showing = popupWindow.isShowing();
        if (showing) {
            popupWindow.dismiss();
            result = true;
        }
        popupWindowRef = null;
        return result;
    }

    public LoadingProtocol(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(webView, "commonWebView");
        Intrinsics.checkNotNullParameter(uri, "protocol");
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * Dispatches on the URI host. Any host other than showLoading or hideLoading does nothing, yet
     * true is returned for every host.
     */
    @Override
    public boolean isValid() {
        String host = uri.getHost();
        if (Intrinsics.areEqual("showLoading", host)) {
            boolean checkValidOthers = true;
            // The callback runs once the parameters are parsed into LoadingData. Nothing happens,
            // and no result is posted, unless the activity is a FragmentActivity and the web view
            // still exists.
            getParamsAsync(checkValidOthers, new ScriptBase.ModelCallback(LoadingData.class) {
                @Override
                public void handleModel(final UnProguard model) {
                    LoadingData loadingData = (LoadingData) model;
                    Intrinsics.checkNotNullParameter(loadingData, "model");
                    Activity activity = getActivity();
                    if (activity != null) {
                        ViewGroup viewGroup = getWebView();
                        if (viewGroup != null && activity instanceof FragmentActivity) {
                            CommonWebView webView = getWebView();
                            WebViewHandler commonWebViewHandler = webView != null ? webView.getMTCommandScriptListener() : null;
                            // If the command listener handles the loading itself, the built-in
                            // indicators are skipped, but the success result below is still
                            // posted.
                            boolean handled = commonWebViewHandler != null && commonWebViewHandler.handleLoading(loadingData);
                            if (!handled) {
                                // Attach the loading view to the activity's content view when the web view sits inside it
                                ViewParent parent = viewGroup.getParent();
                                // Example: for a chain of web view, FrameLayout and then the
                                // content view, the loop stops at the content view and uses it as
                                // the popup anchor. If no ancestor has android.R.id.content, the
                                // web view itself stays the anchor.
                                while (true) {
                                    ViewGroup parentGroup = (ViewGroup) parent;
                                    if (parentGroup == null) {
                                        break;
                                    }
                                    if (parentGroup.getId() == android.R.id.content) {
                                        viewGroup = parentGroup;
                                        break;
                                    }
                                    parent = parentGroup.getParent();
                                }
                                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                                // Only one indicator kind is kept at a time: the popup is removed
                                // before the dialog is shown, and the dialog is removed before the
                                // popup is shown.
                                if (loadingData.getMask()) {
                                    LoadingProtocol.this.dismissPopupWindow();
                                    WeakReference<LoadingFragment> fragmentReference = fragmentRef;
                                    LoadingFragment loadingFragment = fragmentReference != null ? fragmentReference.get() : null;
                                    // A fragment is reused while its weak reference still holds
                                    // it. If it is already added, only its title text is updated,
                                    // because FragmentManager does not allow an added fragment to
                                    // be shown again.
                                    if (loadingFragment == null) {
                                        loadingFragment = new LoadingFragment(loadingData);
                                        fragmentRef = new WeakReference<>(loadingFragment);
                                    }
                                    if (!loadingFragment.isAdded()) {
                                        loadingFragment.show(fragmentActivity.getSupportFragmentManager(), "showLoading");
                                    } else {
                                        View fragmentView = loadingFragment.getView();
                                        TextView titleView = fragmentView != null ? (TextView) fragmentView.findViewById(R.id.tv_content) : null;
                                        if (titleView != null) {
                                            titleView.setText(loadingData.getTitle());
                                        }
                                    }
                                } else {
                                    LoadingProtocol.this.dismissFragment();
                                    WeakReference<PopupWindow> popupReference = popupWindowRef;
                                    PopupWindow popupWindow = popupReference != null ? popupReference.get() : null;
                                    // The popup and its inflated layout are created once and
                                    // reused while the weak reference holds them; each later show
                                    // only rewrites the title.
                                    if (popupWindow == null) {
                                        View contentView = LayoutInflater.from(fragmentActivity)
                                                .inflate(R.layout.webview_loading_dialog, viewGroup, false);
                                        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        popupWindowRef = new WeakReference<>(popupWindow);
                                    }
                                    // A new observer is added on every non-mask show, and each one
                                    // dismisses the popup when the activity is destroyed.
                                    fragmentActivity.getLifecycle()
                                            .addObserver(new LoadingProtocol$showLoadingPopupWindow$1(LoadingProtocol.this));
                                    ((TextView) popupWindow.getContentView().findViewById(R.id.tv_content))
                                            .setText(loadingData.getTitle());
                                    // Calling showAtLocation again is skipped while the popup is
                                    // visible, so repeated showLoading calls only change the text.
                                    if (!popupWindow.isShowing()) {
                                        popupWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);
                                    }
                                    WebView keyWebView = getWebView();
                                    if (keyWebView != null) {
                                        // Installs a LoadingKeyListener on the web view while the
                                        // popup is up; dismissPopupWindow sets the web view's key
                                        // listener back to null.
                                        keyWebView.setOnKeyListener(new LoadingKeyListener(LoadingProtocol.this));
                                    }
                                }
                            }
                            String handler = getHandler();
                            Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
                            ProtocolMeta m = new ProtocolMeta(0, null, loadingData, null, null, 27);
                            WebViewResult r = new WebViewResult(handler, m, null, 4);
                            postMessage(r);
                        }
                    }
                }
            });
        } else if (Intrinsics.areEqual("hideLoading", host)) {
            // Both indicator kinds are removed because either one could be up, and the command
            // listener is told to hide any loading it handled itself. The success result is posted
            // even when nothing was showing.
            dismissFragment();
            dismissPopupWindow();
            CommonWebView webView = getWebView();
            WebViewHandler commonWebViewHandler = webView != null ? webView.getMTCommandScriptListener() : null;
            if (commonWebViewHandler != null) {
                commonWebViewHandler.hideLoading();
            }
            String handler = getHandler();
            Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
            ProtocolMeta m = new ProtocolMeta(0, null, null, null, null, 31);
            WebViewResult r = new WebViewResult(handler, m, null, 4);
            postMessage(r);
        }
        return true;
    }

    /**
     * Dismisses with state loss allowed, so the call also works after the activity has saved its
     * state. The reference is cleared in every case.
     */
    public final void dismissFragment() {
        WeakReference<LoadingFragment> weakReference = fragmentRef;
        if (weakReference != null) {
            LoadingFragment loadingFragment = weakReference.get();
            if (loadingFragment != null) {
                loadingFragment.dismissAllowingStateLoss();
            }
        }
        fragmentRef = null;
    }

    /**
     * Parameters of showLoading, read by Gson. title defaults to empty text and mask defaults to
     * false, so a call without mask shows the popup form.
     */
    public static final class LoadingData implements UnProguard {
        @SerializedName("title")
        private String title = "";
        @SerializedName("mask")
        private boolean mask;

        public final String getTitle() {
            return this.title;
        }

        public final void setTitle(String title) {
            Intrinsics.checkNotNullParameter(title, "<set-?>");
            this.title = title;
        }

        public final boolean getMask() {
            return this.mask;
        }

        public final void setMask(boolean mask) {
            this.mask = mask;
        }
    }
}

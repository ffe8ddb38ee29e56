package com.milera.community;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.milera.community.data.api.ApiManager;
import com.milera.community.module.ext.browser.BrowserOptions;

/**
 * The fixed texts with links to the user agreement and the privacy policy (sign-in pages, the
 * privacy dialog); each link opens the page in the app's browser.
 */
public class BuiltinTextLink {

    private BuiltinTextLink() {
    }

    private static void appendLink(SpannableStringBuilder builder, String text, final String url) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BrowserOptions.ACTION_DATA_PREFIX + BrowserOptions.buildQuery(url, true, false)));
                intent.setPackage(widget.getContext().getPackageName());
                try {
                    widget.getContext().startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static String agreementUrl() {
        ApiManager.getInstance();
        return ApiManager.ConstantsUrl.STATIC_WEB_PAGE_LINK_AGREEMENT;
    }

    private static String privacyUrl() {
        ApiManager.getInstance();
        return ApiManager.ConstantsUrl.STATIC_WEB_PAGE_LINK_PRIVACY;
    }

    /** "I have read and agree to the user agreement and the privacy policy". */
    public static void setDefaultZcoolCopyright(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意");
        appendLink(builder, "《用户协议》", agreementUrl());
        builder.append("和");
        appendLink(builder, "《隐私政策》", privacyUrl());
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The privacy dialog's "read the full text" line. */
    public static void setDefaultPrivacyDialogText(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder("完整内容请阅读");
        appendLink(builder, "《用户协议》", agreementUrl());
        builder.append("和");
        appendLink(builder, "《隐私政策》", privacyUrl());
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

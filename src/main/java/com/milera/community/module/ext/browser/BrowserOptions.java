package com.milera.community.module.ext.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import timber.log.Timber;

public class BrowserOptions {

//    zcool://browser?url=&useLogo=true&hideClose=false

    public static final String ACTION_DATA_PREFIX = "zcool://browser?";

    public static final String EXTRA_URL = "options.URL";
    public static final String EXTRA_USE_LOGO = "options.USE_LOGO";
    public static final String EXTRA_HIDE_CLOSE = "options.HIDE_CLOSE";

    public String url;
    public boolean useLogo;
    public boolean hideClose;

    public BrowserOptions() {
        super();
    }

    /**
     * A null bundle leaves the defaults: url null and both flags false. Missing keys give the same
     * values.
     */
    public BrowserOptions(@Nullable Bundle extras) {
        super();
        if (extras == null) {
            return;
        }
        url = extras.getString(EXTRA_URL);
        useLogo = extras.getBoolean(EXTRA_USE_LOGO, false);
        hideClose = extras.getBoolean(EXTRA_HIDE_CLOSE, false);
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putBoolean(EXTRA_USE_LOGO, useLogo);
        bundle.putBoolean(EXTRA_HIDE_CLOSE, hideClose);
        return bundle;
    }

    /**
     * Any failure, such as an intent with no data URI, is caught and produces null instead of an
     * exception. getQueryParameter returns the url already decoded. Each flag is false when it is
     * absent or given as false or 0.
     */
    @CheckResult
    @Nullable
    public static Bundle fromStartIntent(Intent intent) {
        try {
            BrowserOptions options = new BrowserOptions();
            Uri originalDataUri = intent.getData();
            Timber.v("fromStartIntent original data uri %s", originalDataUri);
            String original = originalDataUri.getQueryParameter("url");
            options.url = original;
            Timber.v("fromStartIntent original url %s, decode url %s", original, options.url);
            options.useLogo = originalDataUri.getBooleanQueryParameter("useLogo", false);
            options.hideClose = originalDataUri.getBooleanQueryParameter("hideClose", false);
            return options.toBundle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @CheckResult
    public static String buildQuery(String url, boolean useLogo, boolean hideClose) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return "url=" + Uri.encode(url) +
                "&useLogo=" + useLogo +
                "&hideClose=" + hideClose;
    }

    @CheckResult
    public static String buildActionData(String url, boolean useLogo, boolean hideClose) {
        String queryString = buildQuery(url, useLogo, hideClose);
        if (TextUtils.isEmpty(queryString)) {
            return null;
        }
        return ACTION_DATA_PREFIX + queryString;
    }

}

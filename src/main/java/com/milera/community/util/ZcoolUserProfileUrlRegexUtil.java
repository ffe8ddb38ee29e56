/*
 * Turns a profile URL into a numeric user id. It first reads a "/u/<digits>" path from the URL
 * itself. Failing that, it takes the leading host label before ".zcool." and asks the API to map
 * that label to an id. The public entry point runs the two regex helpers in that order, checks for
 * a network before the remote step, and blocks on the API call, so it must run off the main
 * thread. Every failure path, including thrown exceptions, yields -1.
 */
package com.milera.community.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.androidxx.util.NetworkUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class ZcoolUserProfileUrlRegexUtil {


    private static final Pattern PATTERN_USER_PROFILE_U = Pattern.compile("[^:/]*://(?:[^/]*\\.)?zcool\\..*/u/(\\d+).*");

    private static int getUserIdWithUStyle(String url) {
        Matcher matcher = PATTERN_USER_PROFILE_U.matcher(url);
        String frameworkId = null;
        boolean matchResult = matcher.matches();
        if (matchResult) {
            // The pattern has a single group, so after the loop the variable holds that group.
            for (int i = 1; i <= matcher.groupCount(); i++) {
                frameworkId = matcher.group(i);
            }
        }
        if (matchResult) {
            // A digit run too large for an int throws NumberFormatException here, which the
            // caller's catch turns into -1.
            return Integer.valueOf(frameworkId);
        }
        return -1;
    }

    private static final Pattern PATTERN_USER_PROFILE_DOMAIN = Pattern.compile("[^:/]*://([^/.]+)[^/]*\\.zcool\\..*");

    @Nullable
    private static String getUserDomainWithDomainStyle(String url) {
        Matcher matcher = PATTERN_USER_PROFILE_DOMAIN.matcher(url);
        String frameworkId = null;
        boolean matchResult = matcher.matches();
        if (matchResult) {
            for (int i = 1; i <= matcher.groupCount(); i++) {
                frameworkId = matcher.group(i);
            }
        }
        if (matchResult) {
            return frameworkId;
        }
        return null;
    }


    /**
     * Resolves the user id from a profile url, either directly from the "/u/{id}" form
     * or by looking up the user domain through the api. Returns -1 when it can't be resolved.
     */
    @WorkerThread
    public static int parseUserIdFromUrl(@Nullable String urlStr) {
        try {
            if (urlStr != null) {
                urlStr = urlStr.trim();
            }
            if (TextUtils.isEmpty(urlStr)) {
                return -1;
            }
            int potentialUserId = getUserIdWithUStyle(urlStr);
            // Zero or negative results fall through to the domain lookup, so "/u/0" is not
            // accepted as an id.
            if (potentialUserId > 0) {
                return potentialUserId;
            }
            // Only the domain lookup below needs the network, so this check comes after the
            // offline-capable U-style parse.
            if (!NetworkUtil.hasActiveNetwork()) {
                return -1;
            }
            String userDomain = getUserDomainWithDomainStyle(urlStr);
            if (TextUtils.isEmpty(userDomain)) {
                return -1;
            }
            TrustedResponse response = (TrustedResponse) ApiManager.getInstance().getApi().getUserIdByUserDomain(userDomain)
                    .blockingGet();
            // A code of 0 counts as success; if data is null, the unboxing throws and the catch
            // below yields -1.
            if (response.code == 0) {
                return (Integer) response.data;
            }
            Timber.e("parseUserIdFromUrl api getUserIdByUserDomain fail %s, %s", response.message, response.code);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    private ZcoolUserProfileUrlRegexUtil() {
    }

}

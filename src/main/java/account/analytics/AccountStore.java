/*
 * Persists the current user as JSON in account preferences under "account_bean" and caches the
 * last loaded or saved user in a static field. Both methods synchronize on the instance.
 */
package account.analytics;

import account.model.UserInfo;
import account.util.AccountPrefs;
import account.util.JsonUtils;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AccountStore {
    public static UserInfo userBean = null;
    public static boolean loadAttempted = false;

    public static final AccountStore INSTANCE = new AccountStore();

    /**
     * Reads and parses the stored string on every call instead of returning the cache first. An
     * absent or empty string returns null even when a user is cached.
     */
    public final synchronized UserInfo loadUser(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (userBean == null && !loadAttempted) {
            loadAttempted = true;
        }

        String accountString = AccountPrefs.getAccountString(context, "account_bean", null);
        if (accountString == null || accountString.length() == 0) {
            return null;
        }
        try {
            // This local shadows the static field. The return below reads the static one, so a
            // parse failure returns the previously cached user, which may be null.
            UserInfo userBean = JsonUtils.fromJson(accountString, UserInfo.class);
            AccountStore.userBean = userBean;
        } catch (Exception unused) {
            // unparsable stored data leaves the cached user unchanged
        }
        return userBean;
    }

    public final synchronized void saveUser(@NotNull Context context, @NotNull UserInfo userInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(userInfo, "accountUserBean");
        // The cache is updated before the JSON is written, so a later loadUser whose parse fails
        // falls back to this user.
        userBean = userInfo;
        Intrinsics.checkNotNullParameter(userInfo, "any");
        String json = JsonUtils.gson.toJson(userInfo);
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(any)");
        AccountPrefs.putAccountString(context, "account_bean", json);
    }

}

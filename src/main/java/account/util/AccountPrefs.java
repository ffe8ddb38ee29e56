/*
 * Reads and writes strings in the private "account_table" SharedPreferences file, which each call
 * opens by name. Writes use apply(), so the value is in memory at once and reaches disk
 * asynchronously. A read right after a put still sees the new value.
 */
package account.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class AccountPrefs {
    public static final String getAccountString(@NonNull Context context, @NonNull String key, @Nullable String defaultValue) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(key, "key");

        SharedPreferences preferences = context.getSharedPreferences("account_table", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static final void putAccountString(@NonNull Context context, @NonNull String key, @NonNull String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");

        SharedPreferences preferences = context.getSharedPreferences("account_table", Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }
}

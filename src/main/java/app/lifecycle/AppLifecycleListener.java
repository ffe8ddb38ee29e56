/*
 * App-wide callbacks for create, foreground and background; each has an empty default body, so
 * implementers override only what they need.
 */
package app.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;

public interface AppLifecycleListener {

    default void onAppCreate(@NonNull final Context context) {
    }

    default void onAppForeground(@NonNull final Context context) {
    }

    default void onAppBackground() {
    }
}

package app.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * These are app-wide events. onAppBackground gets no context.
 */
public interface AppLifecycleListener {

    void onAppCreate(@NonNull final Context context);

    void onAppForeground(@NonNull final Context context);

    void onAppBackground();
}

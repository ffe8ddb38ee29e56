/*
 * Holds one static DispatchListener through which ValueCallback2 listeners are registered,
 * attached to an activity, sent commands and unregistered. The field stays null until something
 * assigns it.
 */
package webview.dispatch;

import android.app.Activity;
import android.content.Context;

public final class CommandDispatcher {
    public static DispatchListener listener;

    public interface DispatchListener {
        void register(ValueCallback2 listener);
        void dispatch(Context ctx, String command, ValueCallback2 listener);
        void attach(Activity activity, ValueCallback2 listener);
        void unregister(ValueCallback2 listener);
    }

    public interface ValueCallback2 {
        void onCallback(int id, String type, Object json);
    }
}

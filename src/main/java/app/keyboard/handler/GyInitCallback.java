/*
 * Receives the result of the GY SDK initialization that QuickLoginManager starts. It updates that
 * manager's init flags under the QuickLoginManager class lock. On success it marks the SDK
 * initialized and posts a what-4 message with the caller's origin code and context. On failure it
 * only clears the in-progress flag, so a later initGYManager call can start init again.
 */
package app.keyboard.handler;

import android.content.Context;
import android.os.Message;

import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.milera.account.utils.ZCoolAccountLogger;

public final class GyInitCallback implements GyCallBack {

    public final QuickLoginManager quickLogin;

    public final int from;
    public final Context context;

    public GyInitCallback(QuickLoginManager quickLogin, int from, Context context) {
        this.quickLogin = quickLogin;
        this.from = from;
        this.context = context;
    }

    @Override
    public void onSuccess(GYResponse gyResponse) {
        // This lock is shared with initGYManager, so its flag check never sees one flag updated
        // without the other.
        synchronized (QuickLoginManager.class) {
            quickLogin.initializing = false;
            quickLogin.gyInitialized = true;
            Message message = Message.obtain();
            message.what = 4;
            message.arg1 = this.from;
            message.obj = this.context;
            quickLogin.handler.sendMessage(message);
        }
        ZCoolAccountLogger.debug("GTQuickLogin init onSuccess " + gyResponse);

    }

    @Override
    public void onFailed(GYResponse gyResponse) {
        synchronized (QuickLoginManager.class) {
            quickLogin.initializing = false;
            ZCoolAccountLogger.debug("GTQuickLogin init onFailed " + gyResponse);
        }
    }

}

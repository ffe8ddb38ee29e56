/*
 * Broadcast receiver that reacts to network changes, light-push click intents and locale changes
 * once the push module is set up. Each broadcast first makes sure the shared push context exists
 * and that a channel list has been saved, then dispatches on the intent action. A reconnect drives
 * token, upload and bind retries through the push controller. A light-push intent opens the target
 * activity and reports the click, and a locale change marks the token for re-upload. The last
 * known connectivity state lives in a static field shared by every instance.
 */
package app.push2;

import com.renvozo.library.optimus.log.Doggy;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import app.pay.CommonUtils;

import java.util.Objects;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Null until the first connectivity broadcast, which only records the state; later broadcasts
     * compare against it to spot an offline-to-online transition.
     */
    public static Boolean lastNetworkConnected;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        final Context context = mContext.getApplicationContext();
        if (intent == null) {
            Doggy pushLogger = PushUtils.getLogger();
            pushLogger.e("InnerReceiver intent is null");
            return;
        }
        // Lazy setup for broadcasts that arrive before push was initialised; if the context is not
        // an Application, nothing is initialised and the next check returns.
        if (PushGlobals.appContext == null && context instanceof Application) {
            PushControl.initWithContext(context);
        }
        if (PushGlobals.appContext == null) {
            PushUtils.getLogger().e("InnerReceiver return, initContext failed.");
            return;
        }
        Objects.requireNonNull(PushInnerConfig.getInstance());
        // An empty saved channel array means push was never configured, so every action is
        // ignored.
        String channelArray = CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_channel_array", "");
        if (TextUtils.isEmpty(channelArray)) {
            Doggy pushLogger = PushUtils.getLogger();
            pushLogger.e("client_channels is null.Did't init yet. return.");
            return;
        }

        final String action = intent.getAction();
        Doggy pushLogger = PushUtils.getLogger();
        pushLogger.d("InnerReceiver action : " + action + " " + Long.toHexString(hashCode()));
        if (action == null) {
            return;
        }
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                boolean now = PushUtils.checkNetConnection(context);

                if (lastNetworkConnected == null) {
                    lastNetworkConnected = now;
                    return;
                }

                Doggy pushLogger1 = PushUtils.getLogger();
                pushLogger1.d("CONNECTIVITY_ACTION now=" + now + " last=" + lastNetworkConnected + " context=" + Long.toHexString(context.hashCode()));
                // Acts only on the change from disconnected to connected; staying online or going
                // offline just updates the stored state.
                if (now && !lastNetworkConnected) {
                    PushControl control = PushControl.getInstance();
                    Objects.requireNonNull(control);
                    boolean initSent = false;
                    // When combine is -1 and no strategy request has gone out, handler message 3
                    // is sent in place of the token-upload notification. Pending upload and bind
                    // retries run in both cases.
                    if (PushInnerConfig.getInstance().getCombine() == -1 && !control.hasRequestStrategy) {
                        control.handler.sendEmptyMessage(3);
                        initSent = true;
                    }
                    if (!initSent) {
                        control.notifyTokenUpload();
                    }
                    control.retryPendingUpload();
                    control.retryPendingBind();
                }
                lastNetworkConnected = now;
                break;
            case "action.receive.light.push":
                String pkg = intent.getStringExtra("pkg");
                String activity = intent.getStringExtra("activity");
                // Rebuilds an explicit VIEW intent for the package and activity named in the
                // extras and carries over the data URI; the new-task flag is required when
                // starting from a non-activity context.
                Intent lightPushIntent = new Intent("android.intent.action.VIEW");
                lightPushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lightPushIntent.setClassName(pkg, activity);
                lightPushIntent.setData(intent.getData());
                try {
                    ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(lightPushIntent.getComponent(), 0);
                    // Only an exported target is started; a missing activity or any other failure
                    // is logged, and the click is still reported below.
                    if (activityInfo.exported) {
                        context.startActivity(lightPushIntent);
                    } else {
                        PushUtils.getLogger().e("lightPush activity is not exported");
                    }
                }
                catch (Throwable e) {
                    Doggy logger = PushUtils.getLogger();
                    logger.e("start lightPush activity crash", e);
                }
                PushInfo pushInfo = null;
                try {
                    pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
                }
                catch (Throwable e) {
                    PushUtils.getLogger().e("failed get pushInfo from intent");
                }
                // Falls back to parsing the string payload extra when no serialized PushInfo was
                // attached or reading it failed.
                if (pushInfo == null) {
                    pushInfo = PushSyncTasks.parsePushInfo(intent.getStringExtra("payload"));
                }

                // A missing channelId extra defaults to 0.
                MeituPush.requestMsgClick(pushInfo, PushChannel.getPushChannel(intent.getIntExtra("channelId", 0)));
                break;

            case Intent.ACTION_LOCALE_CHANGED:
            case "test.android.intent.action.LOCALE_CHANGED":
                // Without a ready token there is nothing to re-upload; otherwise the re-upload
                // flag is set before the upload is notified.
                if (!PushInnerConfig.getInstance().isTokenReady()) {
                    PushUtils.getLogger().e("locale changed. return. isTokenReady false.");
                    return;
                }
                PushInnerConfig.getInstance().setReuploadFlag(true);
                PushControl.getInstance().notifyUploadToken(null);
        }
    }
}

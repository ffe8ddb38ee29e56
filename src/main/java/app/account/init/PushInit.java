/*
 * Starts the push SDK asynchronously with the analytics gid and the build channel, then binds the
 * guest id as push uid when it parses as a long. Reading the three lazy NotificationSender channel
 * ids makes each one computed before initAsync runs.
 */
package app.account.init;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.milera.community.R;
import com.milera.community.app.AppContext;

import app.config.AppConfig;
import app.push.NotificationSender;
import app.push.PushNotifier;
import app.build.EvaConfig;
import app.build.MapChannelConfig;
import analytics.core.AnalyticsFacade;

public final class PushInit extends AppInitializer {
    @Override
    public void onInit(Application application, int flags) {
        PushNotifier instance = PushNotifier.INSTANCE;
        final String defaultChannelId = (String) NotificationSender.defaultChannelIdLazy.getValue();
        final String silenceChannelId = (String) NotificationSender.silenceChannelIdLazy.getValue();
        final String imChannelId = (String) NotificationSender.imChannelIdLazy.getValue();

        String gid = AnalyticsFacade.getGid();
        String channel;
        Application currentApp = AppContext.application;
        // The channel falls back to "setup" when there is no AppContext.application or its channel
        // config has a null channel; the cast needs a MapChannelConfig.
        if (currentApp == null
                || (channel = ((MapChannelConfig) EvaConfig.getChannelConfig(currentApp)).channel) == null) {
            channel = "setup";
        }
        String TAG = "PUSH_CHANNEL";
        LogUtils.dTag(TAG, "pushkit_channel = " + channel + ", gid " + gid);

        // flags == 1 turns on SDK logs and is also passed as the third argument. Notifications are
        // allowed between hours 7 and 24.
        MeituPush.initAsync(application,
                new InitOptions().setShowLog(flags == 1)
                        .setGID(gid).setFlavor(channel).setOpenTest(true)
                        .setUseHttpSig(false).setEnableNotificationHours(7, 24),
                flags == 1,
                R.drawable.zcool_icon_push_logo
        );

        // Example: guestId "12345" binds uid 12345; an empty or non-numeric guestId gives null,
        // and nothing is bound.
        Number guestUid = kotlin.text.StringsKt.toLongOrNull(AppConfig.guestId);
        if (guestUid != null) {
            MeituPush.bindUid(guestUid.longValue());
        }
    }
}

package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {

    @org.junit.Before
    public void setUp() {
        // As AppContext.attachBaseContext does at the app's start.
        app.base2.BaseApplication.sApplication = RuntimeEnvironment.getApplication();
    }

    /** A push without a big picture is shown at once on the app's default channel. */
    @Test
    public void pushIsShownOnTheDefaultChannel() {
        Application app = RuntimeEnvironment.getApplication();
        PushInfo info = new PushInfo();
        info.id = "p1";
        info.title = "新评论";
        info.desc = "有人评论了你的作品";
        info.uri = PushNotifier.INSTANCE.buildUrl("zcoolcommunity://message/notice", "{\"tab\":\"2\"}", "");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, NotificationSender.getDefaultChannelId())
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(info.title)
                .setContentText(info.desc);
        PushNotifier.INSTANCE.showNotification(app, null, info, builder, 7, 3);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        assertNotNull(shown);
        assertEquals(NotificationSender.DEFAULT_CHANNEL, shown.getChannelId());
        assertEquals(3, shown.number);
        assertNotNull(manager.getNotificationChannel(NotificationSender.DEFAULT_CHANNEL));
        assertEquals("新评论", shadowOf(shown).getContentTitle().toString());
    }

    /** The push's extra map becomes query parameters of its link; the redirect goes last. */
    @Test
    public void extraParamsAreAppendedToTheLink() {
        String url = PushNotifier.INSTANCE.buildUrl("zcoolcommunity://user/profile?zcUid=5", "{\"tab\":\"fans\"}", "");
        assertEquals("zcoolcommunity://user/profile?zcUid=5&tab=fans", url);
        assertEquals("zcoolcommunity://home?tab=mine", PushNotifier.INSTANCE.buildUrl("zcoolcommunity://home?tab=mine", "", ""));
    }

    /** The push's redirect reaches the web page it opens under the key the H5 link reads. */
    @Test
    public void redirectIsReadByTheH5Link() {
        String url = PushNotifier.INSTANCE.buildUrl("zcoolcommunity://H5", "{\"hideHeader\":\"true\"}", "https://www.example.com/event");
        assertEquals("https://www.example.com/event", android.net.Uri.parse(url).getQueryParameter("url"));
    }

    /** A badge count of -1 means no badge: the notification keeps its own number. */
    @Test
    public void noBadgeCountLeavesTheNumber() {
        Application app = RuntimeEnvironment.getApplication();
        Notification n = new NotificationCompat.Builder(app, NotificationSender.getImChannelId())
                .setSmallIcon(android.R.drawable.stat_notify_chat).setNumber(0).build();
        NotificationSender.send(app, n, 9, -1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getNotification(9).number);
        assertNotNull(manager.getNotificationChannel(NotificationSender.IM_CHANNEL));
    }

    /** A tapped push carries its info to the target it opens. */
    @Test
    public void tapIntentCarriesThePush() {
        PushInfo info = new PushInfo();
        info.id = "p2";
        Intent intent = PushNotifier.INSTANCE.createIntent("zcoolcommunity://home?tab=home", info, null, true);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("p2", intent.getStringExtra("task_push_id"));
        assertTrue(intent.getBooleanExtra("is_from_click_push", false));
    }
}

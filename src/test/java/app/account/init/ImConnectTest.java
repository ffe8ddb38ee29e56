package app.account.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.login.LoginStart;
import app.mqtt.dispatch.IMClient;

import com.im.imui.ui.db.dao.DBHelper;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.renvozo.mqtt.Mosquitto;
import com.renvozo.mqtt.callback.MTMqttCommandCallback;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.params.MTMqttConnectParameters;
import com.renvozo.mqtt.params.MTMqttPublishParameters;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The IM connection: a signed-in user starts the app; its IM init connects the user
 * (broker address from the stand-in server's IM route service, then Debian's mosquitto) and
 * subscribes the user's topics, so a chat another user's device sends shows on the Messages tab;
 * a user who signs in for the first time is connected at once.
 */
@RunWith(RobolectricTestRunner.class)
// the IM init connects once per process: the test starts in a sandbox of its own
@Config(instrumentedPackages = "app.account.init")
// the device's gid arrives once per sandbox: the signed-in start, whose IM the gid starts, runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImConnectTest {
    private Mosquitto broker;
    private MTMqttClient bobDevice;

    @Before
    public void setUp() throws Exception {
        broker = Mosquitto.start();
        Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
        clear.start();
        clear.join();
    }

    @After
    public void tearDown() throws Exception {
        IMClient.getInstance().disconnect2();
        IMClient.instance = null;
        if (bobDevice != null) bobDevice.release();
        broker.close();
    }

    /**
     * The start of a user who agrees to the privacy terms, signed in: agreeing runs the app's
     * waiting initializers, whose Teemo one switches the network on and asks the analytics server
     * for the device's gid. The IM init waits for a gid and a signed-in user: the gid's arrival starts it.
     */
    public static Activity startSignedIn() throws Exception {
        Activity main = AppStart.coldStart().get();
        agreeUntilGid(main);
        awaitConnected();
        return main;
    }

    /** The user agrees to the privacy terms; the analytics server gives the device its gid. */
    private static void agreeUntilGid(Activity main) throws Exception {
        // the user reads the consent while the analytics context the Application built gets ready
        AppStart.waitUntil("the analytics context", () -> app.context.TeemoContext.getInstance() != null
                && app.context.TeemoContext.getInstance().isInitialized());
        AppStart.agreePrivacy(main);
        for (int i = 0; i < 1500 && (app.config.AppConfig.deviceId == null || app.config.AppConfig.deviceId.isEmpty()); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // without a gid the IM init connects nothing: a slow analytics start shows here, not as a missing connection
        assertTrue("the device's gid", app.config.AppConfig.deviceId != null && !app.config.AppConfig.deviceId.isEmpty());
    }

    private static void awaitConnected() throws Exception {
        // the route service, then the broker: up to 30 s on a busy machine
        for (int i = 0; i < 600 && IMClient.getInstance().getState() != 1; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("connected", 1, IMClient.getInstance().getState());
    }

    /** A user signing in for the first time on a device with its gid: the login starts IM at once. */
    @Test
    public void aFirstSignInConnectsAtOnce() throws Exception {
        StandInServer server = LoginStart.backend();
        server.im().addBroker(broker.address());
        server.accounts().addAccount("13100003131", null, "newuser");
        ActivityController<? extends Activity> main = LoginStart.start(server);
        agreeUntilGid(main.get());
        main.pause();
        LoginStart.openLink("zcoolcommunity://product/publish");
        LoginSmsActivity sms = LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get();
        LoginStart.smsLogin(sms, server, "13100003131");
        awaitConnected();
    }

    @Test
    public void aChatSentToTheSignedInUserReachesTheMessagesTab() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100005555", "me");
        int bob = server.accounts().addAccount("13100004444", "pw", "bob");
        server.im().addBroker(broker.address());
        server.store().switchOffOpenScreen();
        Activity main = startSignedIn();
        assertTrue(AppStart.called(server, "GET /push"));

        bobDevice = broker.device(String.valueOf(bob), null);
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);
        RecyclerView rows = AppStart.visibleFragment(main, "IMMessageFragment").requireView().findViewById(R.id.rv_msg_list);
        // sent again until the app's subscription (made once connected) is in place
        for (int i = 0; i < 20 && !listed(rows); i++) {
            MTMqttPublishParameters chat = new MTMqttPublishParameters();
            chat.topicName = "/topic/private/v2/zcool/" + me;
            chat.messageType = MessageType.Normal.type;
            chat.normalMessageType = 1;
            chat.senderId = String.valueOf(bob);
            chat.receiverId = String.valueOf(me);
            chat.sessionType = 1;
            chat.qos = 1;
            chat.packageId = "pk-" + i;
            chat.createAt = System.currentTimeMillis();
            chat.payload = "{\"text\":\"hello over mqtt\"}".getBytes(StandardCharsets.UTF_8);
            assertEquals(0, bobDevice.publish(chat, 0));
            for (int j = 0; j < 10 && !listed(rows); j++) {
                AppStart.waitUntil("a moment", () -> true);
                Thread.sleep(50);
            }
        }
        assertTrue("the chat is listed", listed(rows));
        assertEquals("hello over mqtt", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_chat_item_text)).getText().toString());
    }

    private static boolean listed(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildCount() == 1;
    }
}

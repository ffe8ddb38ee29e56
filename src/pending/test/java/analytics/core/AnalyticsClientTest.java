package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import analytics.params.ParamEvent;
import app.context.TeemoContext;
import app.eventdb.EventStore;
import app.misc.util.OaIdUtils;
import app.storage2.StorageKey;
import gid.request.GidManager;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsClientTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        app = RuntimeEnvironment.getApplication();
        GidManager.cachedInfo = null;
    }

    @After
    public void tearDown() {
        TeemoContext.instance = null;
    }

    /** As TeemoInitializer builds it in the main process: network reporting on once the user agreed. */
    private AnalyticsClient startClient(boolean agreed) throws InterruptedException {
        AnalyticsFacade.Builder builder = new AnalyticsFacade.Builder(app);
        builder.switches.put(Switcher.NETWORK, agreed);
        builder.baseMode = !agreed;
        builder.agentHolder = new AgentProvider.Holder();
        AnalyticsClient client = new SetupMainClient(builder);
        builder.agentHolder.setAgent(client);
        long deadline = System.currentTimeMillis() + 10000;
        while (!client.core.isInitialized() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue("analytics context initialized", client.core.isInitialized());
        return client;
    }

    private int storedEvents(String eventId) {
        try (Cursor cursor = app.getContentResolver().query(EventStore.getEventsUri(app), null,
                "event_id=?", new String[]{eventId}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Test
    public void trackedEventIsStoredInTheEventProvider() throws Exception {
        startClient(true);
        // the launch report opens the session the events are stored under
        assertTrue(new app.report.launch.EventStore().insertSessionValue("{}") > 0);
        AnalyticsFacade.trackEventSimple("work_click", new ParamEvent.Param("work_id", "42"));
        long deadline = System.currentTimeMillis() + 10000;
        while (storedEvents("work_click") == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, storedEvents("work_click"));
        try (Cursor cursor = app.getContentResolver().query(EventStore.getEventsUri(app), null,
                "event_id=?", new String[]{"work_click"}, null)) {
            cursor.moveToFirst();
            String params = cursor.getString(cursor.getColumnIndexOrThrow("params"));
            assertTrue(params, params.contains("42"));
        }
    }

    private void awaitStored(String eventId) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (storedEvents(eventId) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    private static android.content.Intent eventPost(String eventId) {
        android.content.Intent intent = new android.content.Intent("com.renvozo.library.analytics.ACTION_EVENT_POST");
        intent.putExtra("KEY_LOG_EVENT_ID", eventId);
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("page", "home");
        intent.putExtra("KEY_LOG_EVENT_PARAMS", params);
        return intent;
    }

    @Test
    public void eventPostedByBroadcastIsStoredAndOneWithoutIdIsDropped() throws Exception {
        startClient(true);
        assertTrue(new app.report.launch.EventStore().insertSessionValue("{}") > 0);
        // as TeemoInitializer registers it on the analytics thread
        new app.receiver.BroadcastRegistrar(app).run();
        androidx.localbroadcastmanager.content.LocalBroadcastManager manager =
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app);
        manager.sendBroadcastSync(eventPost(""));
        manager.sendBroadcastSync(eventPost("sub_page_view"));
        awaitStored("sub_page_view");
        assertEquals(1, storedEvents("sub_page_view"));
        assertEquals(0, storedEvents(""));
    }

    @Test
    public void gidComesFromTheServerOnceAndIsKept() throws Exception {
        AnalyticsClient client = startClient(true);
        // the client's start may be asking a gid already; let that finish, then start with none
        Thread.sleep(500);
        client.core.dataStore.put(StorageKey.GID, "");
        GidManager.cachedInfo = null;
        String gid = GidManager.requestNow(client.core, false);
        assertNotNull(gid);
        assertEquals(gid, server.store().gids.values().iterator().next());
        assertEquals(gid, client.getGid());
        // a known gid for the same device ids is not asked again
        long asked = gidCalls();
        assertEquals(gid, GidManager.requestNow(client.core, false));
        assertEquals(asked, gidCalls());
    }

    private long gidCalls() {
        return server.calls().stream().filter(call -> call.contains("/analytics/gid")).count();
    }

    @Test
    public void noGidIsAskedWhileTheGidPrivacyControlIsOff() throws Exception {
        AnalyticsClient client = startClient(true);
        // the client's start may be asking a gid already; wait for that answer
        GidManager.latch.await(5, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(200);
        long asked = gidCalls();
        client.core.privacyControls[PrivacyControl.C_GID.ordinal()] = false;
        GidManager.requestNow(client.core, true);
        assertEquals(asked, gidCalls());
    }

    @Test
    public void noOaidOffAVendorDeviceAndNoneWithoutTheMsaControl() throws Exception {
        AnalyticsClient client = startClient(true);
        OaIdUtils.oaid = "";
        device.oaid.OaidHolder.provider = null;
        assertEquals("", OaIdUtils.getOaid(client.core));
        assertTrue(device.oaid.OaidHolder.provider instanceof device.oaid.UnsupportedIdProvider);
        // a known OAID is not handed out once the MSA ids control is off
        OaIdUtils.oaid = "known-oaid";
        client.core.privacyControls[PrivacyControl.C_MSA_IDS.ordinal()] = false;
        assertEquals("", OaIdUtils.getOaid(client.core));
        OaIdUtils.oaid = "";
    }
}

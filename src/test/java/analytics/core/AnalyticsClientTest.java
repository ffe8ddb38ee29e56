package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.database.Cursor;

import analytics.event.AppLifecycleMonitor;
import analytics.params.ParamEvent;
import app.context.TeemoContext;
import analytics.thread.AnalyticsThread;
import app.account.init.AppInitializer;
import app.account.init.TeemoInitializer;
import app.config.AppConfig;
import app.net.interceptor.BaseInfoBuilder;
import app.base.PendingTaskQueue;
import app.eventdb.EventStore;
import app.init.AppInitializers;
import app.misc.util.DeviceIdUtils;
import app.misc.util.OaIdUtils;
import app.network.permission.PermissionChecker;
import app.receiver.EventPostReceiver;
import app.storage2.JsonStorage;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import gid.request.GidManager;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.milera.community.app.AppContext;
import com.milera.community.start.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsClientTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        app = RuntimeEnvironment.getApplication();
        newProcess();
    }

    /**
     * The analytics process ends: it hears the activities no more, its analytics thread runs what
     * it was handed, and it no longer observes the activity task provider.
     */
    private void endProcess() throws InterruptedException {
        if (AnalyticsFacade.getAgent() instanceof AnalyticsClient) {
            app.unregisterActivityLifecycleCallbacks(((AnalyticsClient) AnalyticsFacade.getAgent()).core.lifecycleCallbacks);
        }
        awaitAnalyticsIdle();
        app.getContentResolver().unregisterContentObserver(AppLifecycleMonitor.instance);
    }

    /** Until the analytics thread took its queue over and ran what it was handed. */
    private static void awaitAnalyticsIdle() throws InterruptedException {
        AnalyticsThread analyticsThread = AnalyticsThread.INSTANCE;
        passTimeUntil(() -> !(analyticsThread.delegate instanceof PendingTaskQueue)
                && org.robolectric.Shadows.shadowOf(analyticsThread.jobThread.getLooper()).isIdle());
    }

    private void newProcess() throws InterruptedException {
        // Each test is a fresh process for the analytics SDK: the clients and flags that earlier
        // tests' starts left in static fields are dropped, and the app's own Teemo initializer runs
        // again for this test's Application, as AppContext.onCreate runs it in a new process.
        endProcess();
        AnalyticsFacade.provider = null;
        AppConfig.deviceId = "";
        TeemoContext.instance = null;
        if (EventPostReceiver.instance != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app)
                    .unregisterReceiver(EventPostReceiver.instance);
        }
        EventPostReceiver.instance = null;
        GidManager.cachedInfo = null;
        // the collector settings the process loaded from its store, and the g_uuid it read there
        StorageManager2.mainInstance = null;
        StorageManager2.isolatedInstance = null;
        DeviceIdUtils.guuid = "";
        // The analytics thread of a new process holds its tasks until the context is ready, and
        // takes its queue over once a recheck (posted on its own looper every 100 ms) finds it so.
        // Robolectric empties that looper when each test ends, so a recheck still waiting when an
        // earlier test ended is gone and the queue is never taken over: post the recheck again, as
        // the lost message would have run it.
        AnalyticsThread analyticsThread = AnalyticsThread.INSTANCE;
        synchronized (analyticsThread) {
            analyticsThread.delegate = new PendingTaskQueue();
            if (analyticsThread.jobThread.ready) {
                new Handler(analyticsThread.jobThread.getLooper()).post(analyticsThread::activateDelegate);
            }
        }
        for (AppInitializer initializer : AppInitializers.initializers) {
            if (initializer instanceof TeemoInitializer) {
                initializer.initialized = false;
                initializer.done = false;
                initializer.init2(app, AppContext.env);
            }
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        endProcess();
        TeemoContext.instance = null;
        // the checker keeps the permissions it saw granted for the process
        PermissionChecker.grantedPermissions.clear();
    }

    /**
     * Runs the main looper while time passes (the analytics thread takes its queue over only once
     * its context is ready, checking again every 100 ms of the clock) until condition holds.
     */
    private static void passTimeUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private Activity main;

    /** The user starts the app and agrees to the privacy terms; the client the app built. */
    private AnalyticsClient startApp() throws Exception {
        main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        return startedClient();
    }

    private static AnalyticsClient startedClient() throws InterruptedException {
        AnalyticsClient client = (AnalyticsClient) AnalyticsFacade.getAgent();
        assertNotNull("the app's start built the analytics client", client);
        passTimeUntil(() -> client.core.isInitialized());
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
    public void eventTrackedAfterTheStartIsStoredInTheEventProvider() throws Exception {
        startApp();
        AnalyticsFacade.trackEventSimple("work_click", new ParamEvent.Param("work_id", "42"));
        passTimeUntil(() -> storedEvents("work_click") > 0);
        assertEquals(1, storedEvents("work_click"));
        try (Cursor cursor = app.getContentResolver().query(EventStore.getEventsUri(app), null,
                "event_id=?", new String[]{"work_click"}, null)) {
            cursor.moveToFirst();
            String params = cursor.getString(cursor.getColumnIndexOrThrow("params"));
            assertTrue(params, params.contains("42"));
        }
    }

    /** A tap on the home page's publish button is stored under the session the start opened. */
    @Test
    public void aTapOnTheHomePublishButtonIsStored() throws Exception {
        startApp();
        AppStart.waitUntil("the home page", () -> AppStart.shown(main, com.milera.community.R.id.mIvPublish));
        main.findViewById(com.milera.community.R.id.mIvPublish).performClick();
        awaitStored("home_page_home_page_upload_click");
        assertEquals(1, storedEvents("home_page_home_page_upload_click"));
    }

    /**
     * A tap on the home publish button is stored; the next start sends the event table in a
     * batch to the collector, and the sent rows leave the table.
     */
    @Test
    public void aStoredTapReachesTheCollectorAndLeavesTheTable() throws Exception {
        // as on a device: the install grants the normal permissions the uploader checks
        org.robolectric.Shadows.shadowOf(app).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        startApp();
        AppStart.waitUntil("the home page", () -> AppStart.shown(main, com.milera.community.R.id.mIvPublish));
        main.findViewById(com.milera.community.R.id.mIvPublish).performClick();
        String tap = "home_page_home_page_upload_click";
        passTimeUntil(() -> storedEvents(tap) > 0 || collected(tap) > 0);
        // the app started again (its network switched on for the agreed user): the launcher's
        // first stored event sends what the table holds
        newProcess();
        AnalyticsClient restarted = startedClient();
        passTimeUntil(() -> restarted.core.isSwitcherOn(Switcher.NETWORK));
        Activity again = AppStart.coldStart().get();
        AppStart.waitUntil("the tap at the collector, gone from the table", () -> collected(tap) > 0 && storedEvents(tap) == 0);
        AppStart.waitUntil("the home page again", () -> AppStart.shown(again, com.milera.community.R.id.mIvPublish));
        assertTrue(AppStart.called(server, "POST /analytics/events"));
    }

    /**
     * Opening the app stores app_start; pressing Home stores app_end and sends the
     * stored events to the collector at once; restarted while the gid server was out of service,
     * the app asks for the gid when the user comes back.
     */
    @Test
    public void homeSendsTheStoredEventsAndComingBackWithoutAGidAsksForOne() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        server.store().gidOutOfService = true;
        ActivityController<? extends Activity> opened = AppStart.coldStart();
        main = opened.get();
        AppStart.agreePrivacy(main);
        startedClient();
        AppStart.waitUntil("app_start", () -> storedEvents("app_start") > 0 || collected("app_start") > 0);
        AppStart.waitUntil("a first batch at the collector", () -> AppStart.called(server, "POST /analytics/events"));
        AppStart.waitUntil("the home page", () -> AppStart.shown(main, com.milera.community.R.id.mIvPublish));
        main.findViewById(com.milera.community.R.id.mIvPublish).performClick();
        String tap = "home_page_home_page_upload_click";
        awaitStored(tap);
        assertEquals("the tap waits for the next batch", 0, collected(tap));
        // the user presses Home
        opened.pause().stop();
        AppStart.waitUntil("app_end stored, the tap at the collector", () -> storedEvents("app_end") > 0 && collected(tap) > 0);
        // the device restarts the app in the background; once its start is over (its network on,
        // its lifecycle monitor observing the activity task provider) the gid server comes back
        newProcess();
        AnalyticsClient restarted = startedClient();
        android.net.Uri tasks = android.net.Uri.parse("content://" + app.getPackageName() + ".analytics.activityTaskProvider/");
        passTimeUntil(() -> restarted.core.isSwitcherOn(Switcher.NETWORK) && org.robolectric.Shadows
                .shadowOf(app.getContentResolver()).getContentObservers(tasks).contains(AppLifecycleMonitor.instance));
        assertEquals("no gid yet", null, restarted.getGid());
        server.store().gidOutOfService = false;
        // the user comes back
        AppStart.coldStart();
        AppStart.waitUntil("the gid", () -> server.store().gids.containsValue(restarted.getGid()));
    }

    private long collected(String eventId) {
        synchronized (server.store()) {
            return server.store().analyticsEvents.stream().filter(event -> eventId.equals(event.get("event_id"))).count();
        }
    }

    /**
     * A restarted device keeps its gid (and its g_uuid), kept in the main process's store,
     * and its requests carry it (the uniqueCode of each request's base info), whether or not the
     * start's forced gid request goes out; the kept gid is no gid_change.
     */
    @Test
    public void aRestartedDeviceKeepsItsGid() throws Exception {
        AnalyticsClient client = startApp();
        passTimeUntil(() -> server.store().gids.containsValue(client.getGid()));
        String gid = client.getGid();
        String guuid = client.core.dataStore.get(StorageKey.GLOBAL_UUID);
        // the store is written once its queue goes idle after the gid came
        passTimeUntil(() -> !((JsonStorage) client.core.dataStore.mainStorage).dirty);
        awaitStored("gid_change");
        // a new process: the analytics client is built again from the store
        newProcess();
        AnalyticsClient restarted = startedClient();
        passTimeUntil(() -> restarted.getGid() != null);
        assertEquals(gid, restarted.getGid());
        assertEquals(guuid, restarted.core.dataStore.get(StorageKey.GLOBAL_UUID));
        assertEquals("the requests' uniqueCode", gid, BaseInfoBuilder.buildBaseInfo().get("uniqueCode"));
        // what the start tracked is stored
        awaitAnalyticsIdle();
        assertEquals("only the first gid was a change", 1, storedChanges(null, gid));
    }

    /** A device whose gid the server changed stores gid_change with the old and new gids. */
    @Test
    public void aRestartedDeviceGivenANewGidStoresTheChange() throws Exception {
        AnalyticsClient client = startApp();
        passTimeUntil(() -> server.store().gids.containsValue(client.getGid()));
        String gid = client.getGid();
        passTimeUntil(() -> !((JsonStorage) client.core.dataStore.mainStorage).dirty);
        awaitStored("gid_change");
        // the gid server forgets the device, so it gives it a new gid when asked again
        synchronized (server.store()) {
            server.store().gids.values().remove(gid);
        }
        newProcess();
        AnalyticsClient restarted = startedClient();
        passTimeUntil(() -> !gid.equals(restarted.getGid()) && storedChanges(gid, restarted.getGid()) > 0);
        String newGid = restarted.getGid();
        assertTrue(newGid, server.store().gids.containsValue(newGid));
        assertEquals("gid_change from " + gid + " to " + newGid, 1, storedChanges(gid, newGid));
    }

    /** The stored gid_change events to newGid (from oldGid, or from any gid when null). */
    private int storedChanges(String oldGid, String newGid) {
        int count = 0;
        try (Cursor cursor = app.getContentResolver().query(EventStore.getEventsUri(app), null,
                "event_id=?", new String[]{"gid_change"}, null)) {
            while (cursor.moveToNext()) {
                String params = cursor.getString(cursor.getColumnIndexOrThrow("params"));
                if ((oldGid == null || params.contains("\"old_gid\":\"" + oldGid + "\"")) && params.contains("\"new_gid\":\"" + newGid + "\"")) {
                    count++;
                }
            }
        }
        return count;
    }

    private void awaitStored(String eventId) throws InterruptedException {
        passTimeUntil(() -> storedEvents(eventId) > 0);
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
        startApp();
        // TeemoInitializer registered the receiver on the analytics thread
        passTimeUntil(() -> EventPostReceiver.instance != null);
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
        AnalyticsClient client = startApp();
        // agreeing asked the server for this device's gid
        passTimeUntil(() -> server.store().gids.containsValue(client.getGid()));
        assertEquals(server.store().gids.values().iterator().next(), client.getGid());
        // a start with no gid kept asks again and gets the same one for the same device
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

    @Test
    public void theZipperBridgeAnswersThisAppTheGidAndWhenTheServerGaveIt() throws Exception {
        AnalyticsClient client = startApp();
        passTimeUntil(() -> server.store().gids.containsValue(client.getGid()));
        // as on a device, the system knows this app's own uid (the bridge answers it alone)
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        android.net.Uri bridge = android.net.Uri.parse("content://" + app.getPackageName() + ".analytics.zipper/internal_bridge/");
        try (Cursor cursor = app.getContentResolver().query(android.net.Uri.withAppendedPath(bridge, "402"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(client.getGid(), cursor.getString(0));
        }
        try (Cursor cursor = app.getContentResolver().query(android.net.Uri.withAppendedPath(bridge, "407"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            org.json.JSONObject info = new org.json.JSONObject(cursor.getString(0));
            assertEquals(200, info.getInt("httpCode"));
            assertEquals(1, info.getInt("state"));
            assertEquals(server.store().gidTimes.get(client.getGid())[0], info.getLong("firstTime"));
        }
        // a caller of another package gets nothing
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .setPackagesForUid(android.os.Process.myUid(), "com.example.other");
        assertEquals(null, app.getContentResolver().query(android.net.Uri.withAppendedPath(bridge, "402"), null, null, null, null));
    }

    private long gidCalls() {
        return server.calls().stream().filter(call -> call.contains("/analytics/gid")).count();
    }

    @Test
    public void noGidIsAskedWhileTheGidPrivacyControlIsOff() throws Exception {
        AnalyticsClient client = startApp();
        // the start asked a gid already; wait for that answer
        passTimeUntil(() -> !server.store().gids.isEmpty());
        Thread.sleep(200);
        long asked = gidCalls();
        client.core.privacyControls[PrivacyControl.C_GID.ordinal()] = false;
        GidManager.requestNow(client.core, true);
        assertEquals(asked, gidCalls());
    }

    @Test
    public void noOaidOffAVendorDeviceAndNoneWithoutTheMsaControl() throws Exception {
        AnalyticsClient client = startApp();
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

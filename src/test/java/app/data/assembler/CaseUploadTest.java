package app.data.assembler;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import com.milera.community.start.AppStart;
import com.renvozo.library.analytics.base.content.Switcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import app.crash.collector.EventTracker;
import app.misc.util.JsonWrapper;
import app.network.permission.PermissionChecker;
import app.storage2.JsonStorage;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import standin.server.StandInServer;

/**
 * An event the data finder stored while it could not send (no network permission yet)
 * waits in its table; when the app goes to the background the case uploader sends the stored rows
 * in a batch to the stand-in collector, which keeps each record, and the rows are deleted.
 */
@RunWith(RobolectricTestRunner.class)
// the data finder counts the started activities of the process's one Application: a sandbox of its own is a new process
@Config(instrumentedPackages = "app.data.assembler")
public class CaseUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void tearDown() {
        // the checker keeps the permissions it saw granted for the process
        PermissionChecker.grantedPermissions.clear();
    }

    @Test
    public void storedRowsAreSentInABatchWhenTheAppGoesToTheBackground() throws Exception {
        server = AppStart.backend();
        ActivityController<? extends Activity> start = AppStart.coldStart();
        AppStart.agreePrivacy(start.get());
        EventTracker.INSTANCE.reportMap("case_upload_check", Collections.singletonMap("step", "stored"), false, false);
        AppStart.waitUntil("the event stored", () -> rows() > 0);

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        start.pause().stop();
        AppStart.waitUntil("the batch at the collector", () -> collected("case_upload_check") != null);
        AppStart.waitUntil("the sent rows deleted", () -> rows() == 0);
        org.junit.Assert.assertEquals("stored", collected("case_upload_check").get("step"));
        org.junit.Assert.assertTrue(AppStart.called(server, "POST /analytics/case"));
    }

    /**
     * The data finder starts where an earlier start stored its switcher with the network on: the
     * network flag this start set (off, as before the user agrees) is kept, in memory and in the
     * store.
     */
    @Test
    // a sandbox of its own: the data finder's and the store's static fields are this test's
    @Config(instrumentedPackages = "app.storage2")
    public void theNetworkFlagOfTheStartReplacesTheStoredOne() throws Exception {
        DataFinderContext.appContext = app;
        StorageManager2 storage = new StorageManager2(DataFinderContext.INSTANCE);
        storage.initialize();
        storage.put(StorageKey.SWITCHER, "{\"NETWORK\":true}");
        // written to its file, as the earlier start's store was
        ((JsonStorage) storage.isolatedStorage).save();
        DataFinderContext.config = storage;
        ((JsonWrapper) DataFinderContext.switcherConfig).putBoolean(Switcher.NETWORK.getName(), false);

        DataFinderContext.INSTANCE.initialize();

        org.junit.Assert.assertFalse(DataFinderContext.INSTANCE.isSwitcherOn(Switcher.NETWORK));
        org.junit.Assert.assertFalse(new JSONObject(storage.get(StorageKey.SWITCHER)).getBoolean("NETWORK"));
    }

    private int rows() {
        try (Cursor cursor = app.getContentResolver().query(StoreManager.getEventsUri(app), null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> collected(String eventId) {
        synchronized (server.store()) {
            for (Map<String, Object> event : server.store().analyticsEvents) {
                if (eventId.equals(event.get("event_id"))) {
                    return (Map<String, String>) event.get("params");
                }
            }
        }
        return null;
    }
}

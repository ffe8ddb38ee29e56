package com.renvozo.pushkit.sdk;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.push2.PushControl;
import app.push2.SelfWakeManager;

import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 71: another app wakes the running app through the push kit's wake-up service (declared in
 * the manifest); the service records who woke it, once, and stops.
 */
@RunWith(RobolectricTestRunner.class)
// earlier tests' app threads post to the shared sandbox's main looper: the wake-up comes to a process of its own
@Config(instrumentedPackages = "com.renvozo.pushkit.sdk")
public class WakeDogTest {

    @Before
    public void setUp() throws Exception {
        WebStart.start(AppStart.backend());
        // the push kit's wake record is process-wide: each test starts as a fresh process does
        SelfWakeManager.beenWake = false;
        app.push2.PushGlobals.appContext = RuntimeEnvironment.getApplication();
        PushControl.getInstance().getRetryHelper().validSourcePkg = null;
    }

    private WakeDogService wake(String source) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WakeDogService.class.getName())
                .putExtra("source", source);
        ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        assertNotNull("the manifest declares the wake-up service", declared);
        ServiceController<WakeDogService> service = Robolectric.buildService(WakeDogService.class, intent).create();
        service.startCommand(0, 1);
        return service.get();
    }

    @Test
    public void wakeUpFromAnotherAppIsRecordedAndTheServiceStops() {
        WakeDogService service = wake("com.partner.reader");
        assertEquals("com.partner.reader", PushControl.getInstance().getRetryHelper().validSourcePkg);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void onlyTheFirstWakeUpCounts() {
        wake("com.partner.reader");
        WakeDogService second = wake("com.partner.music");
        assertEquals("com.partner.reader", PushControl.getInstance().getRetryHelper().validSourcePkg);
        assertTrue(shadowOf(second).isStoppedBySelf());
    }
}

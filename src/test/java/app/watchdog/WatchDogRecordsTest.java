package app.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import app.watchdog.record.StackRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchDogRecordsTest {

    @After
    public void tearDown() {
        WatchDogThread.checker = null;
    }

    /** A stall of the main thread leaves its stack, which the block report lists once per tag. */
    @Test
    public void stalledMainThreadStackGoesIntoTheBlockReport() {
        HandlerChecker checker = new HandlerChecker(new Handler(Looper.getMainLooper()));
        WatchDogThread.checker = checker;

        checker.captureStack();

        List<StackRecord> records = WatchDogThread.INSTANCE.collectRecords("wd_slow_method_tag");
        assertEquals(1, records.size());
        assertEquals(Looper.getMainLooper().getThread().getName(), records.get(0).threadName);
        String report = WatchDogThread.ReportBuilder.buildReport(records, records.get(0).timestamp - 300);
        assertTrue(report.contains("Thread Stack Traces Records Start"));
        assertTrue(report.contains("Got after anr:300ms"));

        // Handed out once per tag; another tag still gets it.
        assertEquals(0, WatchDogThread.INSTANCE.collectRecords("wd_slow_method_tag").size());
        assertEquals(1, WatchDogThread.INSTANCE.collectRecords("wd_anr_tag").size());
    }

    @Test
    public void keepsTheNewest32Stacks() {
        HandlerChecker checker = new HandlerChecker(new Handler(Looper.getMainLooper()));
        for (int i = 0; i < 40; i++) {
            checker.captureStack();
        }
        assertEquals(32, checker.records.size());
    }

    @Test
    public void noRecordsGiveNoReport() {
        assertEquals("", WatchDogThread.ReportBuilder.buildReport(new java.util.ArrayList<StackRecord>(), 0));
    }
}

package app.push.report.record;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.renvozo.pushkit.sdk.MeituPush;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MsgRecordTest {

    /** The first message of the own channel reports how long after the push's start it arrived. */
    @Test
    public void firstMessageReportsItsWaitSinceThePushStart() throws Exception {
        long initRealTime = MeituPush.initRealTime;
        boolean available = MsgRecord.pendingTimerAvailable;
        try {
            MeituPush.initRealTime = SystemClock.elapsedRealtime();
            MsgRecord.pendingTimerAvailable = true;
            ShadowSystemClock.advanceBy(3, TimeUnit.SECONDS);
            MsgRecord record = new MsgRecord("m1", "p1");
            assertEquals(3000L, record.toJson().getLong("pendingTime"));
        } finally {
            MeituPush.initRealTime = initRealTime;
            MsgRecord.pendingTimerAvailable = available;
        }
    }
}

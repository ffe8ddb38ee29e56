package app.data.assembler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.pay.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionReceiverTest {

    /** The analytics session broadcasts reach the data finder through the manifest. */
    @Test
    public void sessionStartIsKeptUntilItEnds() {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("com.renvozo.library.analytics.ACTION_SESSION_START")
                .setPackage(app.getPackageName())
                .putExtra("EXTRA_SESSION_ID", "s-42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s-42", CommonUtils.cachedString);

        app.sendBroadcast(new Intent("com.renvozo.library.analytics.ACTION_SESSION_END")
                .setPackage(app.getPackageName())
                .putExtra("EXTRA_SESSION_ID", "s-42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CommonUtils.cachedString);
    }

    /** A start without a session id is taken as no session. */
    @Test
    public void startWithoutSessionIdKeepsNone() {
        CommonUtils.cachedString = "old";
        new SessionReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.renvozo.library.analytics.ACTION_SESSION_START"));
        assertNull(CommonUtils.cachedString);
    }
}

package app.lifecycle3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import c.v.g.e.b.util.BackgroundThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityWatcherTest {

    /** Back in the foreground after the delay in the background, every listener hears of it. */
    @Test
    public void returnAfterTheDelayReachesEveryListener() {
        List<String> heard = new ArrayList<>();
        ActivityWatcher.Listener first = new Recorder("first", heard);
        ActivityWatcher.Listener second = new Recorder("second", heard);
        ActivityWatcher.listeners.add(first);
        ActivityWatcher.listeners.add(second);
        boolean skipFirst = ActivityWatcher.skipFirst;
        int delaySeconds = ActivityWatcher.delaySeconds;
        try {
            ActivityWatcher.skipFirst = false;
            ActivityWatcher.delaySeconds = 0;
            ActivityWatcher.INSTANCE.onLastActivityStopped();
            shadowOf(BackgroundThread.workerThread.getLooper()).idle();
            ActivityWatcher.INSTANCE.onFirstActivityStarted();

            assertEquals(Arrays.asList("first", "second"), heard);
        } finally {
            ActivityWatcher.listeners.remove(first);
            ActivityWatcher.listeners.remove(second);
            ActivityWatcher.skipFirst = skipFirst;
            ActivityWatcher.delaySeconds = delaySeconds;
        }
    }

    private static final class Recorder implements ActivityWatcher.Listener {
        private final String name;
        private final List<String> heard;

        Recorder(String name, List<String> heard) {
            this.name = name;
            this.heard = heard;
        }

        @Override
        public void onRecordChanged(boolean mainProcess) {
            heard.add(name);
        }

        @Override
        public void onStateChanged(boolean mainProcess) {
        }
    }
}

package app.logging;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The in-memory log that the video cache writes to when logging is on. */
public class LogHelperTest {

    @After
    public void tearDown() {
        LogHelper.enabled = false;
        LogHelper.entries.clear();
    }

    @Test
    public void loggedMessagesAreKeptLatestLast() {
        LogHelper.enabled = true;
        LogHelper.log("VideoCacheLog", "opened", null);
        LogHelper.log("VideoCacheLog", "cached", null);

        assertEquals(2, LogHelper.entries.size());
        assertEquals("opened", LogHelper.entries.getFirst().msg);
        assertEquals("cached", LogHelper.entries.getLast().msg);
    }
}

package app.templink2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import app.templink.TempLinkStore;
import app.templink.db.TempLinkTable;

import com.milera.community.db.tempLink.database.TempLinkDataBase;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The encrypted-link cache: a static link's temporary link is kept with its expiry and found again. */
@RunWith(RobolectricTestRunner.class)
public class TempLinkCacheTest {

    @Before
    public void openDatabase() {
        TempLinkStore.database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TempLinkDataBase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void closeDatabase() {
        TempLinkStore.database.close();
        TempLinkStore.database = null;
    }

    private static long insert(String staticLink, String tempLink, long createTime, long outTime) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new InsertTempLinkAction().insert(staticLink, tempLink, createTime, outTime, continuation));
    }

    private static TempLinkTable query(String staticLink) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new QueryTempLinkAction().query(staticLink, continuation));
    }

    @Test
    public void storedLinkIsFoundWithItsExpiry() throws Exception {
        insert("https://s.example/w/1", "https://t.example/abc", 1000L, 600L);

        TempLinkTable found = query("https://s.example/w/1");
        assertEquals("https://t.example/abc", found.tempLink);
        assertEquals(1600L, found.timeLimit);
        assertNull(query("https://s.example/w/2"));
    }

    @Test
    public void newerLinkReplacesTheOlderOne() throws Exception {
        insert("https://s.example/w/1", "https://t.example/old", 1000L, 600L);
        insert("https://s.example/w/1", "https://t.example/new", 2000L, 600L);

        assertEquals("https://t.example/new", query("https://s.example/w/1").tempLink);
    }

    @Test
    public void emptyTempLinkIsRefusedAndNothingIsStored() throws Exception {
        assertEquals(-1L, insert("https://s.example/w/1", "", 1000L, 600L));
        assertNull(query("https://s.example/w/1"));
        assertNull(query(""));
    }

    @Test
    public void clearForgetsEveryLink() throws Exception {
        insert("https://s.example/w/1", "https://t.example/abc", 1000L, 600L);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new ClearTempLinkAction().clear(continuation));
        assertNull(query("https://s.example/w/1"));
    }
}

package app.community.mine.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import app.base2.BaseApplication;
import app.config.AppConfig;

import com.milera.community.feed.bean.CardCommonBean;
import com.milera.core.net.ApiException;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import app.base.util.ViewUtils;
import com.milera.core.lotus.CoreToAppLotusApi;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/**
 * The Mine tab's works list through the loader the Mine details page uses, against the
 * stand-in server: a user's own works, an empty list, and an unknown user.
 */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    private StandInServer server;
    private int owner;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        AppConfig.application = app;
        com.blankj.utilcode.util.Utils.init(app);
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        owner = server.store().addUser("owner", "");
        AppConfig.loginToken = server.accounts().openSession(owner);
        AppConfig.accessToken = AppConfig.loginToken;
    }

    @SuppressWarnings("unchecked")
    private static <T> WrapListResponse<T> next(BaseListModel<T> model, boolean refresh) throws InterruptedException, java.io.IOException {
        return (WrapListResponse<T>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> model.requireListData(refresh, r -> Unit.INSTANCE, c));
    }

    @Test
    public void ownWorksAreListed() throws Exception {
        int other = server.store().addUser("other", "");
        server.store().addWork(owner, "first", "", false);
        server.store().addWork(other, "someone else's", "", false);
        server.store().addWork(owner, "second", "", false);
        UploadListLoader works = new UploadListLoader();
        works.ownerId = "Z" + owner;

        WrapListResponse<CardCommonBean> page = next(works, true);

        assertTrue(page.getMsg(), page.isSuccessful());
        assertEquals(2, works.getItems().size());
        assertFalse(page.getHasNext());
        for (CardCommonBean card : works.getItems()) {
            assertTrue(card.getContent().getTitle(), card.getContent().getTitle().equals("first") || card.getContent().getTitle().equals("second"));
        }
    }

    @Test
    public void noWorksGivesAnEmptyListAndAnUnknownUserAnError() throws Exception {
        UploadListLoader works = new UploadListLoader();
        works.ownerId = "Z" + owner;
        WrapListResponse<CardCommonBean> empty = next(works, true);
        assertTrue(empty.isSuccessful());
        assertFalse(works.hasData());

        UploadListLoader nobody = new UploadListLoader();
        nobody.ownerId = "Z999999";
        try {
            next(nobody, true);
            fail("an unknown user's works were served");
        } catch (ApiException e) {
            assertEquals("10002", e.getCode());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static com.milera.core.net.WrapResponse<Object> send(common.mvvm.model.BaseModel model) throws InterruptedException {
        return (com.milera.core.net.WrapResponse<Object>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> model.requireData(r -> Unit.INSTANCE, c));
    }

    /** The move menu of the Mine works list: into the masterpieces and back out. */
    @Test
    public void worksMoveIntoAndOutOfTheMasterpieces() throws Exception {
        int poster = server.store().addWork(owner, "poster", "", false);
        server.store().addWork(owner, "sketch", "", false);
        UploadedWorkListLoader masterpieces = new UploadedWorkListLoader();
        masterpieces.ownerId = "Z" + owner;
        next(masterpieces, true);
        assertTrue(masterpieces.getItems().isEmpty());

        assertTrue(send(new ObjectTypeRequest(String.valueOf(poster), 3)).isSuccessful());
        next(masterpieces, true);
        assertEquals(1, masterpieces.getItems().size());
        assertEquals("poster", masterpieces.getItems().get(0).getContent().getTitle());

        assertTrue(send(new ObjectBodyRequest(String.valueOf(poster), 3)).isSuccessful());
        next(masterpieces, true);
        assertTrue(masterpieces.getItems().isEmpty());
    }
}

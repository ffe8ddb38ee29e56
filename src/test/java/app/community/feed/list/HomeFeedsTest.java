package app.community.feed.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.home.HomeStart;

import app.base2.BaseApplication;
import app.config.AppConfig;

import com.milera.community.feed.bean.CardCommonBean;
import com.milera.core.net.ApiException;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import java.util.ArrayList;
import java.util.List;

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
 * The Following and Recommended feeds through the feed models the Home tab pages
 * with: FollowFeedList and FeedListLoader against the stand-in server, page after page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

    private StandInServer server;
    private int reader;
    private int designer;
    private int stranger;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        AppConfig.application = app;
        com.blankj.utilcode.util.Utils.init(app);
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        reader = server.store().addUser("reader", "");
        designer = server.store().addUser("designer", "");
        stranger = server.store().addUser("stranger", "");
        AppConfig.loginToken = server.accounts().openSession(reader);
        AppConfig.accessToken = AppConfig.loginToken;
    }

    @SuppressWarnings("unchecked")
    private static <T> WrapListResponse<T> next(BaseListModel<T> model, boolean refresh) throws InterruptedException, java.io.IOException {
        return (WrapListResponse<T>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> model.requireListData(refresh, r -> Unit.INSTANCE, c));
    }

    private static List<String> titles(List<CardCommonBean> cards) {
        List<String> out = new ArrayList<>();
        for (CardCommonBean card : cards) {
            out.add(card.getContent().getTitle());
        }
        return out;
    }

    /** From the start: a signed-in user taps 关注 on the Home tab and sees the followees' works. */
    @Test
    public void followingPageShowsTheFolloweesWorks() throws Exception {
        StandInServer server = AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        server.store().switchOffOpenScreen();
        int me = support.signIn("13800001818", "reader");
        int author = server.store().addUser("designer", "");
        server.store().follow(me, author);
        server.store().addWork(author, "followed poster", "", false);
        server.store().addWork(server.store().addUser("stranger", ""), "stranger's work", "", false);
        Activity main = HomeStart.start(server);

        Fragment page = HomeStart.openPage(main, "关注", "AttentionFragment");

        HomeStart.waitForText(page.requireView(), "followed poster");
        assertTrue(AppStart.called(server, "POST /v4.0.1/index/focus/data"));
        assertNull(HomeStart.text(page.requireView(), "stranger's work"));
    }

    /** From the start: the Recommended page the Home tab opens on; a tap on a card opens its detail page. */
    @Test
    public void recommendedPageCardOpensTheWorksPage() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        int author = server.store().addUser("designer", "");
        int work = server.store().addWork(author, "recommended logo", "", false);
        Activity main = HomeStart.start(server);
        Fragment page = HomeStart.openPage(main, "推荐", "RecommendFragment");

        HomeStart.waitForText(page.requireView(), "recommended logo");
        View card = HomeStart.text(page.requireView(), "recommended logo");
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();

        Activity detail = HomeStart.started(com.milera.community.web.WebViewH5Activity.class);
        assertTrue(detail.getIntent().getStringExtra("extra_online_html_file").endsWith("/work/" + work));
    }

    @Test
    public void followingFeedPagesThroughTheFolloweesWorksNewestFirst() throws Exception {
        server.store().follow(reader, designer);
        server.store().addWork(designer, "poster", "", false);
        server.store().addWork(stranger, "not followed", "", false);
        Thread.sleep(2);
        server.store().addWork(designer, "logo", "", false);
        Thread.sleep(2);
        server.store().addWork(designer, "icons", "", false);
        FollowFeedList feed = new FollowFeedList();
        feed.pageSize = 2;

        WrapListResponse<CardCommonBean> first = next(feed, true);
        assertTrue(first.getMsg(), first.isSuccessful());
        assertEquals(2, first.getDatas().size());
        assertTrue(first.getHasNext());

        WrapListResponse<CardCommonBean> second = next(feed, false);
        assertEquals(1, second.getDatas().size());
        assertFalse(second.getHasNext());
        assertEquals(java.util.Arrays.asList("icons", "logo", "poster"), titles(feed.getItems()));

        // The end of the list: no further request, an empty answer.
        int calls = server.calls().size();
        WrapListResponse<CardCommonBean> end = next(feed, false);
        assertTrue(end.getDatas().isEmpty());
        assertEquals(calls, server.calls().size());
        assertEquals(3, feed.getItems().size());
    }

    @Test
    public void followingFeedIsEmptyWithoutFolloweesAndRefusedWithoutSignIn() throws Exception {
        server.store().addWork(designer, "poster", "", false);
        FollowFeedList feed = new FollowFeedList();

        WrapListResponse<CardCommonBean> empty = next(feed, true);
        assertTrue(empty.isSuccessful());
        assertTrue(empty.getDatas().isEmpty());
        assertFalse(feed.hasData());

        AppConfig.loginToken = "expired";
        AppConfig.accessToken = "expired";
        // The error-code interceptor turns the refusal into an ApiException for the view model.
        FollowFeedList refusedFeed = new FollowFeedList();
        try {
            next(refusedFeed, true);
            fail("a feed without sign-in was served");
        } catch (ApiException e) {
            assertEquals("10003", e.getCode());
        }
        assertTrue(refusedFeed.getItems().isEmpty());
    }

    @Test
    public void recommendedFeedPagesWithoutRepeats() throws Exception {
        for (int i = 0; i < 5; i++) {
            server.store().addWork(i % 2 == 0 ? designer : stranger, "work " + i, "", false);
        }
        FeedListLoader feed = new FeedListLoader();
        feed.pageSize = 2;

        assertEquals(2, next(feed, true).getDatas().size());
        assertEquals(2, next(feed, false).getDatas().size());
        WrapListResponse<CardCommonBean> last = next(feed, false);
        assertEquals(1, last.getDatas().size());
        assertFalse(last.getHasNext());
        assertEquals(5, new java.util.HashSet<>(titles(feed.getItems())).size());

        // A refresh starts over at page 1 and replaces the list.
        next(feed, true);
        assertEquals(2, feed.getItems().size());
    }

    /** From the start: a work opened from the feed shows in Mine's browse history. */
    @Test
    public void browseHistoryFromTheMineTab() throws Exception {
        StandInServer server = AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        server.store().switchOffOpenScreen();
        int me = support.signIn("13800002626", "reader");
        int author = server.store().addUser("designer", "");
        int poster = server.store().addWork(author, "seen poster", "", false);
        server.store().addWork(author, "never opened", "", false);
        Activity main = HomeStart.start(server);
        Fragment feed = HomeStart.openPage(main, "推荐", "RecommendFragment");
        HomeStart.waitForText(feed.requireView(), "seen poster");
        HomeStart.tapRow(feed.requireView(), "seen poster");
        Activity work = HomeStart.started(com.milera.community.web.WebViewH5Activity.class);
        // the page its web view loads with the app's session (Robolectric's web view fetches nothing)
        new okhttp3.OkHttpClient.Builder().addInterceptor(new app.net.interceptor.BaseInfoInterceptor()).build()
                .newCall(new okhttp3.Request.Builder().url(work.getIntent().getStringExtra("extra_online_html_file")).build()).execute().close();

        main.findViewById(com.milera.community.R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        AppStart.visibleFragment(main, "MineFragment").requireView().findViewById(com.milera.community.R.id.mLlScanHistory).performClick();

        Activity history = HomeStart.started(com.milera.community.ui.history.view.ScanHistoryActivity.class);
        HomeStart.waitForText(history.getWindow().getDecorView(), "seen poster");
        assertNull(HomeStart.text(history.getWindow().getDecorView(), "never opened"));
    }

    /** Browse history: the works the user opened, latest first, through the history source. */
    @Test
    public void browseHistoryListsOpenedWorksLatestFirst() throws Exception {
        int poster = server.store().addWork(designer, "poster", "", false);
        int logo = server.store().addWork(designer, "logo", "", false);
        server.store().addWork(designer, "never opened", "", false);
        server.home().recordBrowse(reader, poster);
        server.home().recordBrowse(reader, logo);
        server.home().recordBrowse(reader, poster);
        app.feed.datasource.FeedListDataSource history = new app.feed.datasource.FeedListDataSource();

        WrapListResponse<CardCommonBean> page = next(history, true);

        assertTrue(page.isSuccessful());
        assertFalse(page.getHasNext());
        assertEquals(java.util.Arrays.asList("poster", "logo"), titles(history.getItems()));
    }

    /** The ranking board: the boards a work was on, latest first, through the board's list model. */
    @Test
    public void rankingBoardListsTheBoardsAWorkWasOn() throws Exception {
        int poster = server.store().addWork(designer, "poster", "", false);
        server.home().putOnRanking(3, poster, "Daily top 10 #4", "2026-12-01", 1, 1);
        server.home().putOnRanking(3, poster, "Weekly top 50 #12", "2026-12-07", 1, 2);
        server.home().putOnRanking(3, poster + 1, "another work", "2026-12-07", 1, 1);
        app.community.request.RankingBoardList boards = new app.community.request.RankingBoardList();
        boards.keyword = "3";
        boards.sortOrder = String.valueOf(poster);

        WrapListResponse<com.milera.community.ui.dialog.bean.RankingBoardListBean> page = next(boards, true);

        assertTrue(page.isSuccessful());
        assertEquals(2, boards.getItems().size());
        assertEquals("Weekly top 50 #12", boards.getItems().get(0).getHistoryTitle());
        assertEquals("2026-12-01", boards.getItems().get(1).getDate());
    }
}

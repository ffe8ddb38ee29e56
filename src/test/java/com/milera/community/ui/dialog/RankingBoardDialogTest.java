package com.milera.community.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.base.util.ViewUtils;
import app.base2.BaseApplication;
import app.config.AppConfig;

import com.milera.community.start.AppStart;
import com.milera.community.ui.dialog.view.RankingBoardListDialog;
import com.milera.community.ui.home.HomeStart;
import com.milera.community.web.WebViewH5Activity;
import com.milera.core.lotus.CoreToAppLotusApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/** The ranking board: the board dialog lists the boards the work was on. */
@RunWith(RobolectricTestRunner.class)
public class RankingBoardDialogTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        AppConfig.application = app;
        com.blankj.utilcode.util.Utils.init(app);
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
    }

    /**
     * From the start: a tap on a Recommended card opens the work's page; the page asks the
     * app (H5 host onTheList) to show the boards the work was on.
     */
    @Test
    public void workPageShowsTheRankingBoards() throws Exception {
        server = AppStart.backend();
        server.store().switchOffOpenScreen();
        int designer = server.store().addUser("designer", "");
        int poster = server.store().addWork(designer, "ranked poster", "", false);
        server.home().putOnRanking(3, poster, "Daily top 10 #4", "2026-12-01", 1, 1);
        server.home().putOnRanking(3, poster, "Weekly top 50 #12", "2026-12-07", 1, 2);
        android.app.Activity main = HomeStart.start(server);
        androidx.fragment.app.Fragment page = HomeStart.openPage(main, "推荐", "RecommendFragment");
        HomeStart.waitForText(page.requireView(), "ranked poster");
        android.view.View card = HomeStart.text(page.requireView(), "ranked poster");
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            card = (android.view.View) card.getParent();
        }
        card.performClick();
        WebViewH5Activity work = (WebViewH5Activity) HomeStart.started(WebViewH5Activity.class);

        android.webkit.WebView web = work.fragment.webView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zcoolcommunity://onTheList?handler=4");
        // the page answers the app's MTJs.getParams(4) with the work it shows
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"id\":\"" + poster + "\",\"objectType\":3}");

        AppStart.waitUntil("the boards", () -> AppStart.visibleFragment(work, "RankingBoardListDialog") != null
                && ((RankingBoardListDialog) AppStart.visibleFragment(work, "RankingBoardListDialog")).getItems().size() == 2);
        RankingBoardListDialog dialog = (RankingBoardListDialog) AppStart.visibleFragment(work, "RankingBoardListDialog");
        androidx.recyclerview.widget.RecyclerView list = dialog.requireView().findViewById(com.milera.community.R.id.mRankingBoardRecyclerView);
        try {
            HomeStart.waitForText(dialog.requireView(), "Weekly top 50 #12");
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " list items " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " height " + list.getHeight() + " shown " + list.isShown() + " root h " + dialog.requireView().getHeight());
        }
    }

    @Test
    public void dialogListsTheBoards() throws Exception {
        int designer = server.store().addUser("designer", "");
        int poster = server.store().addWork(designer, "poster", "", false);
        server.home().putOnRanking(3, poster, "Daily top 10 #4", "2026-12-01", 1, 1);
        server.home().putOnRanking(3, poster, "Weekly top 50 #12", "2026-12-07", 1, 2);
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        RankingBoardListDialog dialog = new RankingBoardListDialog();
        Bundle args = new Bundle();
        args.putString("INTENT_KEY_OBJECT_TYPE", "3");
        args.putString("INTENT_KEY_ID", String.valueOf(poster));
        dialog.setArguments(args);

        dialog.show(activity.getSupportFragmentManager(), "ranking");
        for (int i = 0; i < 200 && dialog.getItems().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals(2, dialog.getItems().size());
        assertEquals(2, dialog.getAdapter().getItemCount());
    }
}

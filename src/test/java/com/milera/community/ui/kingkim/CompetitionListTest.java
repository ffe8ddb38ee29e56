package com.milera.community.ui.kingkim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.milera.community.start.AppStart;
import com.milera.community.ui.home.HomeStart;
import com.milera.community.ui.kingkim.view.CompetitionActivity;
import android.os.Looper;

import app.base2.BaseApplication;
import app.config.AppConfig;

import com.milera.common.mvvm.model.ModelStatus;
import com.milera.community.ui.kingkim.bean.CompetitionBean;
import com.milera.community.ui.kingkim.viewmodel.CompetitionViewModel;
import com.milera.core.net.WrapListResponse;

import app.base.util.ViewUtils;
import com.milera.core.lotus.CoreToAppLotusApi;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/** The events list: the competition view model loads the events the operators published. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionListTest {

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

    private static <T> T await(androidx.lifecycle.LiveData<T> live) throws InterruptedException {
        for (int i = 0; i < 200 && live.getValue() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live.getValue();
    }

    /** From the start: the zcoolcommunity://eventList link opens the events list with the running events. */
    @Test
    public void eventListLinkShowsThePublishedEvents() throws Exception {
        server = AppStart.backend();
        server.store().switchOffOpenScreen();
        long now = System.currentTimeMillis();
        server.home().publishEvent("event", "Poster contest", "", "https://m.example/e/1", now - 1000, now + 100000);
        HomeStart.start(server);

        HomeStart.openLink("zcoolcommunity://eventList");

        Activity events = HomeStart.started(CompetitionActivity.class);
        HomeStart.waitForText(events.getWindow().getDecorView(), "Poster contest");
        assertTrue(AppStart.called(server, "GET /v4.0.1/event/app/r1/eventlist") || AppStart.called(server, "GET /event/app/r1/eventlist"));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        assertTrue(showsPart(events.getWindow().getDecorView(), day.format(now - 1000) + " - " + day.format(now + 100000)));
    }

    /** Whether a shown TextView under root holds this text. */
    private static boolean showsPart(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown() && ((android.widget.TextView) root).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (showsPart(((android.view.ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsListShowsThePublishedEvents() throws Exception {
        long now = System.currentTimeMillis();
        server.home().publishEvent("event", "Poster contest", "https://img.example/a.png", "https://m.example/e/1", now - 1000, now + 100000);
        server.home().publishEvent("event", "Logo contest", "https://img.example/b.png", "https://m.example/e/2", now - 1000, now + 100000);
        CompetitionViewModel model = new CompetitionViewModel();

        model.loadData(true);
        WrapListResponse<CompetitionBean> list = await(model.getLiveData());

        assertNotNull(list);
        assertEquals(2, list.getDatas().size());
        assertFalse(list.getHasNext());
        assertEquals(2, model.getCurrentPage());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyView() throws Exception {
        CompetitionViewModel model = new CompetitionViewModel();
        model.setBizCode(22);

        model.loadData(true);
        ModelStatus status = await(model.getStatusLiveData());

        assertNotNull(status);
        assertTrue(model.getLiveData().getValue() == null);
        assertEquals(1, model.getCurrentPage());
    }
}

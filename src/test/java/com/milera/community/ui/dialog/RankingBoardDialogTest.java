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

import com.milera.community.ui.dialog.view.RankingBoardListDialog;
import com.milera.core.lotus.CoreToAppLotusApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/** Job 25 (ranking board): the board dialog lists the boards the work was on. */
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

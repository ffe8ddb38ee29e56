package com.milera.community.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseApplication;
import app.cache.kit.EnvSwitchKit;
import app.common.ActivityStageUtil;
import app.config.AppConfig;

import com.milera.community.R;
import com.milera.community.ui.debug.view.DebugActivity;
import com.milera.community.ui.debug.view.InputUrlActivity;
import com.milera.community.web.WebViewH5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 83: the debug menu. Its entries fill the grid; "open web view" leads to the URL input,
 * whose page opens in the web container; a typed text that is no web address opens nothing.
 * The environment entry stores the backend the next start uses.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    private AppCompatActivity below;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        AppConfig.application = app;
        com.blankj.utilcode.util.Utils.init(app);
        // the screen the menu was opened from (MainActivity in the app) is the stack's top
        below = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityStageUtil.addActivity(below);
    }

    private InputUrlActivity openInputFromMenu() {
        DebugActivity menu = Robolectric.buildActivity(DebugActivity.class).setup().visible().get();
        RecyclerView grid = menu.findViewById(R.id.debugList);
        assertEquals(7, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder entry = grid.findViewHolderForAdapterPosition(6);
        assertNotNull(entry);
        entry.itemView.performClick();
        assertTrue(menu.isFinishing());
        Intent next = shadowOf(below).getNextStartedActivity();
        assertEquals(InputUrlActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InputUrlActivity.class, next).setup().get();
    }

    @Test
    public void inputUrlOpensThePageInTheWebContainer() {
        InputUrlActivity input = openInputFromMenu();
        ((EditText) input.findViewById(R.id.tv_input_url)).setText("https://127.0.0.1/h5/debug.html");
        input.findViewById(R.id.bt_skip_webview).performClick();
        Intent page = shadowOf(input).getNextStartedActivity();
        assertEquals(WebViewH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://127.0.0.1/h5/debug.html", page.getStringExtra("extra_online_html_file"));
        assertTrue(input.isFinishing());
    }

    @Test
    public void inputThatIsNoWebAddressOpensNothing() {
        InputUrlActivity input = openInputFromMenu();
        ((EditText) input.findViewById(R.id.tv_input_url)).setText("zcool.example");
        input.findViewById(R.id.bt_skip_webview).performClick();
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void environmentEntryStoresTheNextBackend() {
        new EnvSwitchKit().perform(below);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView choices = sheet.findViewById(com.milera.common.R.id.rl_dialog_content_view);
        choices.measure(0, 0);
        choices.layout(0, 0, 1080, 1920);
        // the sheet offers PRE, BETA, RELEASE; the user picks BETA
        choices.findViewHolderForAdapterPosition(1).itemView
                .findViewById(com.milera.common.R.id.list_item_title_view).performClick();
        assertTrue(!sheet.isShowing());
        assertEquals(2, below.getSharedPreferences("zc_inside_temp_shared_name", 0).getInt("SHARED_KEY_CACHE_ENV", -1));
    }
}

package com.milera.community.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.kit.EnvSwitchKit;
import app.common.ActivityStageUtil;
import app.net.url.AppMode;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.debug.view.DebugActivity;
import com.milera.community.ui.debug.view.InputUrlActivity;
import com.milera.community.web.WebViewH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The debug menu, from the main screen's debug entry (shown outside the release
 * environment). Its entries fill the grid; "open web view" leads to the URL input,
 * whose page opens in the web container; a typed text that is no web address opens nothing.
 * The environment entry stores the backend the next start uses.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    private AppCompatActivity below;
    private int mode;

    @Before
    public void setUp() throws Exception {
        AppStart.backend();
        // a build outside the release environment (BETA), where the main screen shows the debug entry
        mode = AppMode.defaultMode;
        AppMode.defaultMode = 2;
        below = (AppCompatActivity) AppStart.coldStart().get();
        AppStart.agreePrivacy(below);
        ActivityStageUtil.addActivity(below);
    }

    @After
    public void tearDown() {
        AppMode.defaultMode = mode;
    }

    private InputUrlActivity openInputFromMenu() {
        // the debug entry of the main screen opens the menu
        below.findViewById(R.id.mainDebugEntry).performClick();
        Intent opened = shadowOf(below).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), opened.getComponent().getClassName());
        DebugActivity menu = Robolectric.buildActivity(DebugActivity.class, opened).setup().visible().get();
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
        // what the main screen started meanwhile (its permission request) is not the click's
        while (shadowOf(input).getNextStartedActivity() != null) ;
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

package com.milera.community.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import app.base2.BaseApplication;
import app.base.util.ViewUtils;
import app.feed.callbacks.LineIndicator;
import app.feed.callbacks.TabTextView;

import com.milera.community.feed.bean.TabBean;
import com.milera.community.feed.helper.TabAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Home tab's feed tabs (关注, 推荐, 第一推荐, 发现) as TabAdapter builds them from
 * the home config: a title per tab that switches its page, and an underline styled only when every
 * tab has a title and an id (a tab the server sent without a name leaves it plain).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTabsRulesTest {

    private Application app;
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    private TabAdapter adapter(List<TabBean> tabs) {
        return new TabAdapter(0, 0, tabs, index -> {
            clicked.add(index);
            return Unit.INSTANCE;
        });
    }

    private static List<TabBean> homeTabs(String thirdTitle) {
        return Arrays.asList(
                new TabBean(12, "1", "关注", new Object()),
                new TabBean(11, "2", "推荐", new Object()),
                new TabBean(25, "15", thirdTitle, new Object()),
                new TabBean(23, "18", "发现", new Object()));
    }

    @Test
    public void titlesSwitchToTheirPage() {
        TabAdapter adapter = adapter(homeTabs("第一推荐"));
        assertEquals(4, adapter.getCount());

        TabTextView third = (TabTextView) adapter.getTitleView(app, 2);
        assertEquals("第一推荐", third.getText().toString());
        ((View) third).performClick();

        assertEquals(Arrays.asList(2), clicked);
    }

    @Test
    public void underlineIsStyledOnlyWhenEveryTabIsNamed() {
        LineIndicator styled = (LineIndicator) adapter(homeTabs("第一推荐")).getIndicator(app);
        assertEquals(2, styled.getMode());
        assertEquals(ViewUtils.dpToPxFloat(16.0f), styled.getLineWidth(), 0.01f);

        LineIndicator plain = (LineIndicator) adapter(homeTabs("")).getIndicator(app);
        assertEquals(0, plain.getMode());
        assertTrue(plain.getLineWidth() == 0f);
    }
}

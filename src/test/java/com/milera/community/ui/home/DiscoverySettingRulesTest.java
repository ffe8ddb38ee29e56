package com.milera.community.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.base2.BaseApplication;

import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.community.bean.DiscoveryTypeBean;
import com.milera.community.ui.home.holder.DiscoverySetMyFocusTypeViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Customising the discovery categories: the rules of the followed-types list that the settings
 * screen edits. A tap on a subtype outside edit mode changes nothing; in edit mode it removes the
 * subtype, and removing the last one removes its first-level type; the saved copy stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverySettingRulesTest {

    private DiscoverySetMyFocusTypeViewHolder holder;
    private MultiTypeAdapter adapter;
    private DiscoveryTypeBean design;
    private FrameLayout parent;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        parent = new FrameLayout(app);
        holder = new DiscoverySetMyFocusTypeViewHolder(app);
        adapter = new MultiTypeAdapter();
        adapter.register(DiscoveryTypeBean.class, holder);
        List<DiscoveryTypeBean> subs = new ArrayList<>(Arrays.asList(
                new DiscoveryTypeBean(11, "Logo", "logo", 10, null),
                new DiscoveryTypeBean(12, "Poster", "poster", 10, null)));
        design = new DiscoveryTypeBean(10, "Graphic design", "graphic", 0, subs);
        List<Object> items = new ArrayList<>();
        items.add(design);
        adapter.items = items;
        holder.setTypes(Arrays.asList(design));
    }

    private DiscoverySetMyFocusTypeViewHolder.ItemHolder bind() {
        DiscoverySetMyFocusTypeViewHolder.ItemHolder item = holder.onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
        holder.onBindViewHolder(item, design);
        return item;
    }

    @Test
    public void chipTapOutsideEditModeChangesNothing() {
        DiscoverySetMyFocusTypeViewHolder.ItemHolder item = bind();
        assertEquals(2, item.subTypesView.getChildCount());

        item.subTypesView.getChildAt(0).performClick();

        assertEquals(2, item.subTypesView.getChildCount());
        assertEquals(2, design.getSubCateList().size());
        assertEquals(1, adapter.items.size());
    }

    @Test
    public void removingTheLastSubtypeRemovesTheType() {
        holder.editMode = true;
        DiscoverySetMyFocusTypeViewHolder.ItemHolder item = bind();

        item.subTypesView.getChildAt(0).performClick();
        assertEquals(1, item.subTypesView.getChildCount());
        assertEquals(Arrays.asList(new DiscoveryTypeBean(12, "Poster", "poster", 10, null)), design.getSubCateList());
        assertEquals(1, adapter.items.size());

        item.subTypesView.getChildAt(0).performClick();
        assertEquals(0, item.subTypesView.getChildCount());
        assertTrue(adapter.items.isEmpty());

        // The saved list the screen compares with and restores on cancel keeps both subtypes.
        assertEquals(2, holder.copyFocusTypes().get(0).getSubCateList().size());
    }
}

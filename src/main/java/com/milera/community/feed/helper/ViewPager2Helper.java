/*
 * Sets up a tab strip for a ViewPager2: createNavigator builds a CommonNavigator backed by
 * TabAdapter, and bind links pager events to the indicator through ViewPager2Helper$bind$2. A
 * shared instance is provided, and createNavigatorWithDefaults fills padding arguments from a bit
 * mask before delegating to createNavigator.
 */
package com.milera.community.feed.helper;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.feed.bean.TabBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public final class ViewPager2Helper {
    /**
     * The class has no instance fields, so one shared instance serves all callers.
     */
    public final static ViewPager2Helper instance = new ViewPager2Helper();

    // Bit 4 of defaultsMask selects the default horizontal padding, bit 8 the default vertical padding
    public static CommonNavigator createNavigatorWithDefaults(
        ViewPager2Helper helper,
        AppCompatActivity activity,
        List<TabBean> tabList,
        int tab_padding_horizontal,
        int tab_padding_vertical,
        Function1<? super Integer, Unit> tagClickAction,
        int defaultsMask
    ) {
        // Example: defaultsMask 12 sets both bits, so both paddings become R.dimen.dp_16; mask 4
        // replaces only the horizontal one and passes tab_padding_vertical through. The results
        // are dimen resource ids, as createNavigator expects.
        return helper.createNavigator(activity, tabList,
            (defaultsMask & 4) != 0 ? R.dimen.dp_16 : tab_padding_horizontal,
            (defaultsMask & 8) != 0 ? R.dimen.dp_16 : tab_padding_vertical,
            tagClickAction);
    }

    /**
     * The registered flag lives on the pager as a view tag and is set before registering, so a
     * second call with the same pager returns early even with a different indicator or callback; a
     * null pager is neither tagged nor registered.
     */
    public void bind(ViewPager2 viewPager2, MagicIndicator magicIndicator, final Function1<? super Integer, Unit> onPageSelectedCallback) {
        // The callback is registered only once per pager
        Object tag_registered = viewPager2 == null? null: viewPager2.getTag(R.id.id_view_pager_2_registered);
        if((tag_registered instanceof Boolean) && ((Boolean)tag_registered)) return;
        if(viewPager2 != null) viewPager2.setTag(R.id.id_view_pager_2_registered, true);
        // Weak references stop the pager's callback from keeping the indicator or the caller's
        // function alive.
        final WeakReference<MagicIndicator> wr_indicator = new WeakReference<>(magicIndicator);
        final WeakReference<Function1<Integer, Unit>> wr_onPageSelectedCallback = new WeakReference<>((Function1<Integer, Unit>) onPageSelectedCallback);
        if(viewPager2 != null) viewPager2.registerOnPageChangeCallback(new ViewPager2Helper$bind$2(wr_indicator, wr_onPageSelectedCallback));
    }

    @NonNull
    public CommonNavigator createNavigator(
        final AppCompatActivity activity,
        final List<TabBean> tabList,
        @DimenRes final int tab_padding_horizontal,
        @DimenRes final int tab_padding_vertical,
        final Function1<? super Integer, Unit> tagClickAction
    ) {
        // Pivot 0.5 centres the selected title when the strip scrolls; adjust mode off lets titles
        // keep their own widths instead of sharing the strip's width.
        final CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setScrollPivotX(0.5f);
        navigator.setLeftPadding(ViewUtils.dpToPx(-3));
        navigator.setRightPadding(ViewUtils.dpToPx(-3));
        navigator.setAdjustMode(false);
        // The adapter gets the padding resource ids and the tab list by reference, so later list
        // changes reach it.
        final TabAdapter adapter = new TabAdapter(tab_padding_horizontal, tab_padding_vertical, tabList, tagClickAction);
        navigator.setAdapter(adapter);
        return navigator;
    }
}

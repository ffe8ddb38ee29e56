/*
 * Forwards ViewPager2 page events to a MagicIndicator's navigator and reports each selected page
 * to an optional callback. Both targets are held through weak references and read on every event,
 * so a cleared reference or a missing navigator skips that forwarding instead of failing.
 */
package com.milera.community.feed.helper;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public final class ViewPager2Helper$bind$2 extends ViewPager2.OnPageChangeCallback {

    /**
     * Built by ViewPager2Helper.bind; both references stay fixed for the life of this callback.
     */
    public ViewPager2Helper$bind$2(WeakReference<MagicIndicator> wr_indicator, WeakReference<Function1<Integer, Unit>> wr_onPageSelectedCallback) {
        this.wr_indicator = wr_indicator;
        this.wr_onPageSelectedCallback = wr_onPageSelectedCallback;
    }

    public final WeakReference<MagicIndicator> wr_indicator;
    public final WeakReference<Function1<Integer, Unit>> wr_onPageSelectedCallback;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position and offsets pass through unchanged, so the navigator follows the drag between
        // pages.
        MagicIndicator indicator = wr_indicator.get();
        if(indicator != null) {
            IPagerNavigator navigator = indicator.getNavigator();
            if(navigator != null) navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The navigator is updated before the callback runs, so the callback sees the indicator
        // already on the new page.
        MagicIndicator indicator = wr_indicator.get();
        if(indicator != null) {
            IPagerNavigator navigator = indicator.getNavigator();
            if(navigator != null) navigator.onPageSelected(position);
        }

        // Once the function behind the weak reference is collected, selection still updates the
        // indicator but nothing else is notified.
        Function1<? super Integer, Unit> callback = wr_onPageSelectedCallback.get();
        if(callback != null) callback.invoke(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        MagicIndicator indicator = wr_indicator.get();
        if(indicator != null) {
            IPagerNavigator navigator = indicator.getNavigator();
            if(navigator != null) navigator.onPageScrollStateChanged(state);
        }
    }
}

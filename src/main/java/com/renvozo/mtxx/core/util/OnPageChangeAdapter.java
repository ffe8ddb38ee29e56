/*
 * Implements every ViewPager.OnPageChangeListener callback as a no-op, so subclasses override only
 * the callbacks they need.
 */
package com.renvozo.mtxx.core.util;

import androidx.viewpager.widget.ViewPager;

public class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
}

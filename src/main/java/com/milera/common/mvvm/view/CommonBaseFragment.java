/*
 * Base fragment that reports page start and end events through ViewUtils, tying them both to the
 * inherited visible flag and to the resume/pause lifecycle. As a result, a start or end is
 * reported only while the fragment is resumed or at the moment it pauses or resumes. After the
 * view is created it applies one fixed set of options to the inherited refreshLayout, if there is
 * one. When the view is destroyed it empties its view cache.
 */
package com.milera.common.mvvm.view;

import android.os.Bundle;
import android.view.View;

import app.base.util.ViewUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.mvvm.viewmodel.CommonVM;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommonBaseFragment<VM extends CommonVM> extends BaseFragment<VM> {

    /**
     * Id-to-view map owned by this level of the hierarchy; clearViewCache empties it.
     */
    public Map<Integer, View> viewCache7 = new LinkedHashMap();

    // Page tracking only follows visibility changes while the fragment is resumed.
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!isResumed()) {
            return;
        }
        if (visible) {
            ViewUtils.onPageStart(getPageName());
        } else {
            ViewUtils.onPageEnd(getPageName());
        }
    }

    /**
     * Closes the page only if it was visible, which pairs with the start sent by onResume or
     * setVisible(true).
     */
    @Override
    public void onPause() {
        super.onPause();
        if (visible) {
            ViewUtils.onPageEnd(getPageName());
        }
    }

    /**
     * For example, calling setVisible(false) while paused only stores the flag, so the next
     * onResume sends no start. Calling setVisible(true) while resumed sends the start at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (visible) {
            ViewUtils.onPageStart(getPageName());
        }
    }

    /**
     * super.onViewCreated runs first, so any refreshLayout it sets up is configured here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SmartRefreshLayout refreshLayout = this.refreshLayout;
        // Fragments without a refresh layout skip the configuration and keep a null field.
        if (refreshLayout != null) {
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableOverScrollBounce(false);
            refreshLayout.setEnableScrollContentWhenLoaded(true);
            refreshLayout.setEnableHeaderTranslationContent(true);
            refreshLayout.setEnableFooterTranslationContent(true);
            refreshLayout.setEnableNestedScroll(false);
            refreshLayout.setEnableScrollContentWhenRefreshed(true);
            refreshLayout.setEnableAutoLoadMore(true);
        }
        getViewModel();
    }

    /**
     * This value is what every page start and end event reports; subclasses override it to name
     * their page.
     */
    public String getPageName() {
        return "";
    }

    /**
     * super.onDestroyView runs before the cache is cleared, and the cache is emptied on every view
     * destruction.
     */
    @Override
    public void onDestroyView() {
        getViewModel();
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Subclasses that keep their own maps override this and chain to super, so a single call
     * clears every level.
     */
    @Override
    public void clearViewCache() {
        this.viewCache7.clear();
    }
}

/*
 * Maps a load result to a tip-panel code and supplies a tip panel builder whose empty,
 * server-error and network-error views call a reload hook when clicked. from() checks the
 * exception first and only then whether the data is empty. SimpleReloadTipPanelInflateBuilder
 * decorates the default inflated views and leaves onReloadData for subclasses.
 */
package com.milera.community.util;

import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.util.ExceptionUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.Objects;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.community.R;

import java.util.Collection;
import java.util.Map;

public class MajorLoadingTypeUtil {

    /**
     * 根据数据计算应该显示什么tip
     * 2: nothing
     * 3: empty
     * 4: network error
     * 5: server error
     */
    public static int from(Object data, Exception exception) {
        int major_loading_type;

        // The network check runs before the null test, so ExceptionUtil.isNetworkException also
        // receives null when there is no exception; any other non-null exception gives 5.
        if (ExceptionUtil.isNetworkException(exception)) {
            major_loading_type = 4;
        } else if (exception != null) {
            major_loading_type = 5;
        } else {
            // Empty means an empty Page.info, an empty Collection or Map, or null data; e.g. an
            // empty ArrayList gives 3, while a non-empty list or any other object gives 2.
            if (data instanceof Page && Objects.isEmpty(((Page) data).info)) {
                major_loading_type = 3;
            } else if (data instanceof Collection && ((Collection) data).isEmpty()) {
                major_loading_type = 3;
            } else if (data instanceof Map && ((Map) data).isEmpty()) {
                major_loading_type = 3;
            } else if (data == null) {
                major_loading_type = 3;
            } else {
                major_loading_type = 2;
            }
        }

        return major_loading_type;
    }

    /**
     * Subclasses override onReloadData; the loading view is passed through unchanged.
     */
    public static class SimpleReloadTipPanelInflateBuilder extends MajorRecyclerView.DefaultTipPanelInflateBuilder
    {
        @Override
        public View buildInflateLoading(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
            return super.buildInflateLoading(parent, tipPanel);
        }

        @Override
        public View buildInflateEmpty(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
            final View base = super.buildInflateEmpty(parent, tipPanel);

            // Only the view with id empty inside the inflated layout receives the click, not the
            // whole panel.
            final View emptyTip = ViewUtil.findViewByID(base, R.id.empty);
            emptyTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadData();
                }
            });

            return base;
        }

        @Override
        public View buildInflateServerError(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
            final View base = super.buildInflateServerError(parent, tipPanel);

            // As with the empty panel, the click goes on the server_error child view.
            final View serverError = ViewUtil.findViewByID(base, R.id.server_error);
            serverError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadData();
                }
            });

            return base;
        }

        @Override
        public View buildInflateNetworkError(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
            final View base = super.buildInflateNetworkError(parent, tipPanel);

            // The network_error child view gets the reload click.
            final View networkError = ViewUtil.findViewByID(base, R.id.network_error);
            networkError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadData();
                }
            });

            return base;
        }

        /**
         * Does nothing by default, so the panels are clickable but have no effect unless a
         * subclass overrides this.
         */
        protected void onReloadData() {

        }
    }
}

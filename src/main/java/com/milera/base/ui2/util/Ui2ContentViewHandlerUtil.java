/*
 * Maps a load result to one of four content-view states and supplies a view builder whose empty,
 * server-error and network-error screens call a reload hook when tapped. Callers pass the loaded
 * data and any exception to from, which yields 1 to 4. They subclass SimpleInflateBuilder and
 * override onReloadData so a tap restarts the load.
 */
package com.milera.base.ui2.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.util.ExceptionUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.Objects;
import com.milera.base.ui2.Ui2ContentViewHandlerDefault;

import java.util.Collection;
import java.util.Map;

public class Ui2ContentViewHandlerUtil {

    /**
     * Each empty or error view comes from the default builder, and then the view with the matching
     * id gets a click listener that routes to onReloadData.
     */
    public static class SimpleInflateBuilder extends Ui2ContentViewHandlerDefault.Ui2HandlerBuilderDefault {

        @Override
        public View buildInflateLoading(LayoutInflater inflater, ViewGroup parent) {
            return super.buildInflateLoading(inflater, parent);
        }

        @Override
        public View buildInflateEmpty(LayoutInflater inflater, ViewGroup parent) {
            View view = super.buildInflateEmpty(inflater, parent);
            ViewUtil.findViewByID(view, R.id.empty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadData();
                }
            });
            return view;
        }

        @Override
        public View buildInflateServerError(LayoutInflater inflater, ViewGroup parent) {
            View view = super.buildInflateServerError(inflater, parent);
            ViewUtil.findViewByID(view, R.id.server_error).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadData();
                }
            });
            return view;
        }

        @Override
        public View buildInflateNetworkError(LayoutInflater inflater, ViewGroup parent) {
            View view = super.buildInflateNetworkError(inflater, parent);
            ViewUtil.findViewByID(view, R.id.network_error).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadData();
                }
            });
            return view;
        }

        /**
         * Does nothing here, so a tap on any of the three screens has no effect until a subclass
         * overrides this to reload.
         */
        protected void onReloadData() {
        }

    }

    // 1 = normal, 2 = empty, 3 = network error, 4 = server error
    public static int from(Object data, Exception e) {
        // Network errors are checked before the general exception test so they are reported as 3,
        // not as server errors (4).
        if (ExceptionUtil.isNetworkException(e)){
            return 3;
        }
        if (e != null) {
            return 4;
        }
        // A Page counts as empty by its info field, and collections and maps by isEmpty. Any other
        // non-null object counts as data, and null counts as empty. For example, an empty list
        // with no exception gives 2, and a String with no exception gives 1.
        boolean dataIsEmpty = true;
        if (data instanceof Page){
            if (!Objects.isEmpty( ((Page)data).info )){
                dataIsEmpty = false;
            }
        } else if(data instanceof Collection){
            if (!((Collection)data).isEmpty()){
                dataIsEmpty = false;
            }
        } else if(data instanceof Map){
            if (!((Map)data).isEmpty()){
                dataIsEmpty = false;
            }
        } else if(data != null){
            dataIsEmpty = false;
        }
        if (dataIsEmpty){
            return 2;
        }
        return 1;
    }

}

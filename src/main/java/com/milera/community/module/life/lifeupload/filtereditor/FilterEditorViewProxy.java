/*
 * Supplies the filter editor's view data. onInitBackground calls LocalManagersInitHelper.touch()
 * and returns a ViewData that adds nothing to SessionCompareViewData, and onReady does nothing.
 */
package com.milera.community.module.life.lifeupload.filtereditor;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class FilterEditorViewProxy extends BaseViewProxy<FilterEditorView> {

    public FilterEditorViewProxy(FilterEditorView view) {
        super(view);
    }

    class ViewData extends SessionCompareViewData {

        private ViewData() {
        }

    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
        // noop
    }

}

/*
 * Supplies the course list screen's view data: an empty SessionCompareViewData built after
 * LocalManagersInitHelper.touch(), with onReady doing nothing, while the tab data is read from
 * TopCategoryManager in the fragment.
 */
package com.milera.community.module.courselist;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.lang.SessionCompareViewData;

public class CourseListProxy extends BaseViewProxy<CourseListView> {

    public CourseListProxy(CourseListView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    class ViewData extends SessionCompareViewData {

    }

    @Override
    public void onReady() {}

}

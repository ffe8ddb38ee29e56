/*
 * Exposes the page view to its proxy, which reads the category id to load courses for.
 */
package com.milera.community.module.courselist.tab;

import com.milera.community.app.BasePageView;

public interface CourseListTabView extends BasePageView {

    int getTargetId();
}

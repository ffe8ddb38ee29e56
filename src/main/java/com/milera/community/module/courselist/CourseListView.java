/*
 * View contract for the course list screen, adding nothing to BaseView.
 */
package com.milera.community.module.courselist;

import com.milera.community.app.BaseView;

public interface CourseListView extends BaseView {}

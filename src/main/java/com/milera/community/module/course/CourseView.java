/*
 * View contract for the course page, adding access to the hosting activity.
 */
package com.milera.community.module.course;

import android.app.Activity;

import com.milera.community.app.BasePageView;

public interface CourseView extends BasePageView {
    Activity getHostActivity();
}

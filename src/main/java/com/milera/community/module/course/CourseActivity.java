/*
 * Hosts the course screen: an activity whose added behavior is an intent factory and supplying a
 * new CourseViewFragment as its dynamic fragment.
 */
package com.milera.community.module.course;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

/**
 * 高手课堂界面
 */
public class CourseActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, CourseActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return CourseViewFragment.newInstance();
    }

}

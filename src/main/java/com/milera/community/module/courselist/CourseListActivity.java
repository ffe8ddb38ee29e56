/*
 * Hosts the course list screen, supplying a new CourseListFragment as its dynamic fragment.
 */
package com.milera.community.module.courselist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

/**
 * 高手课堂界面
 */
public class CourseListActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, CourseListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState makes the base activity start as if fresh, so
        // saved fragment state is not restored when the activity is recreated.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return CourseListFragment.newInstance();
    }

}

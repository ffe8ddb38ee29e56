package com.okandroid.boot.app.ext.backpressed;

import com.okandroid.boot.app.OKAndroidActivity;

/**
 * The MVP screens' activity (com.milera.community.app.BaseActivity extends it), whose back press
 * goes to the back layers of its window first: the older dialogs take it as their host.
 */
public abstract class BackPressedActivity extends OKAndroidActivity {
}

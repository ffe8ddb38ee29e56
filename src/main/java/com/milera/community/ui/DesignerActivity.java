/*
 * Shows a swipe-back screen whose bar has a fixed title and whose content area hosts a
 * FeedDesignerFragment.
 */
package com.milera.community.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.ui.feed.FeedDesignerFragment;

public class DesignerActivity extends SwipeBackBaseActivity {
    private static final String TAG = "DesignerActivity";

    private ZcoolBar mZcoolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.designer_activity);

        // The bar subclass sets its own title text in its constructor, so creating it is all the
        // setup it needs.
        mZcoolBar = new ZcoolBar(DesignerActivity.this);

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        // The fragment is added only when the container is empty, so recreation reuses the
        // restored fragment instead of stacking a second one on top.
        if (f == null) {
            Fragment fr = new FeedDesignerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fr).commit();
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity baseActivity) {
            super(baseActivity);
            getTitle().setText("设计师");
        }
    }
}

/*
 * Hosts the nearby-people feed fragment under a back-title bar whose title is set in the bar's own
 * constructor.
 */
package com.milera.community.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.ui.feed.FeedNearerFragment;

public class NearerActivity extends SwipeBackBaseActivity {

    private static final String TAG = "NearerActivity";

    private ZcoolBar mZcoolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearer_activity);
        mZcoolBar = new ZcoolBar(this);
        
        // The feed is added only when the content container is still empty. A fragment that the
        // fragment manager restores after the activity is recreated is kept, and no second feed is
        // stacked on it.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        if (f == null) {
            Fragment feedFragment = new FeedNearerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, feedFragment).commit();
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            getTitle().setText("附近的人");
        }
    }
}

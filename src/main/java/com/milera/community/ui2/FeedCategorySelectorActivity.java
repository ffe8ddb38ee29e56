/*
 * Hosts the category picker. After the base setup it shows a layout with a close-style title bar
 * and places a Ui2ContentView fragment in its content container. The fragment's arguments are the
 * launching intent's extras plus the handler class name. Selection logic lives in
 * FeedCategorySelectorActivityHandler, which sets this activity's result and finishes it.
 */
package com.milera.community.ui2;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.ui.ZcoolBarCloseTitle;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;

public class FeedCategorySelectorActivity extends SwipeBackBaseActivity {

    private ZcoolBar mZcoolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isAvailable()) {
            setContentView(R.layout.ui2_simple_close_title_activity);

            mZcoolBar = new ZcoolBar(this);

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            // A Ui2ContentView already in the container, as when the fragment manager restores it
            // after recreation, is kept rather than replaced.
            if (!(fragment instanceof Ui2ContentView)) {
                Bundle args = new Bundle();
                Bundle intentExtras = getIntent().getExtras();
                if (intentExtras != null) {
                    args.putAll(intentExtras);
                }
                args.putString("handler", FeedCategorySelectorActivityHandler.class.getName());
                fragment = Ui2ContentView.newInstance(this, args,  true);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
            }
        }
    }

    private class ZcoolBar extends ZcoolBarCloseTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            getTitle().setText("原创分类");
        }

    }

}

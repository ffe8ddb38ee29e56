/*
 * Shows a back bar titled for filtering above a content view fragment that runs
 * MainHomeFilterActivityHandler, chosen by class name through the "handler" argument.
 */
package com.milera.community.ui2;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;

public class MainHomeFilterActivity extends SwipeBackBaseActivity {
    private ZcoolBar mZcoolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and fragment are set up only when the activity reports itself available.
        if (isAvailable()) {
            setContentView(R.layout.main_home_filter_activity);
            mZcoolBar = new ZcoolBar(this);

            // After recreation, the existing fragment is reused; a new one is created and
            // committed only when the content slot holds no Ui2ContentView.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            if (!(fragment instanceof Ui2ContentView)) {
                Bundle args = new Bundle();
                args.putString("handler", MainHomeFilterActivityHandler.class.getName());
                fragment = Ui2ContentView.newInstance(this, args, true);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
            }

        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            getTitle().setText("筛选");
        }
    }
}

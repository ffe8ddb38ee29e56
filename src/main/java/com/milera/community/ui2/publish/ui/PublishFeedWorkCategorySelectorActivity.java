/*
 * Shows the work-category list in a Ui2ContentView fragment driven by
 * PublishFeedWorkCategorySelectorActivityHandler, under a close-button title bar. A new fragment
 * is added only when the content container does not already hold a Ui2ContentView, so a fragment
 * restored after recreation is kept. The intent extras, such as the current cate_type and
 * child_cate_type, are copied into its arguments.
 */
package com.milera.community.ui2.publish.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.ui.ZcoolBarCloseTitle;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;

public class PublishFeedWorkCategorySelectorActivity extends SwipeBackBaseActivity {
    private ZcoolBar mZcoolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isAvailable()) {
            setContentView(R.layout.ui2_simple_close_title_activity);
            mZcoolBar = new ZcoolBar(this);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            if (!(fragment instanceof Ui2ContentView)) {
                Bundle bundle = new Bundle();
                Bundle extras = getIntent().getExtras();
                if(extras != null){
                    bundle.putAll(extras);
                }
                // The handler key names the class the content view should run; the copied extras
                // become that handler's arguments.
                bundle.putString("handler", PublishFeedWorkCategorySelectorActivityHandler.class.getName());
                fragment = Ui2ContentView.newInstance(this, bundle, true);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
            }
        }
    }

    private class ZcoolBar extends ZcoolBarCloseTitle {
        public ZcoolBar(BaseActivity baseActivity) {
            super(baseActivity);
            getTitle().setText("作品分类");
        }
    }
}

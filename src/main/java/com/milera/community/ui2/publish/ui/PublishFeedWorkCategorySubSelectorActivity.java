/*
 * Shows the subcategories of one parent work category in a Ui2ContentView fragment driven by
 * PublishFeedWorkCategorySubSelectorActivityHandler, under a back-button title bar. As in the
 * top-level selector, a fragment is added only when none is present. The intent extras, including
 * parent_cate_type and the current selection, become its arguments.
 */
package com.milera.community.ui2.publish.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;

public class PublishFeedWorkCategorySubSelectorActivity extends SwipeBackBaseActivity {
    private ZcoolBar mZcoolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isAvailable()) {
            setContentView(R.layout.ui2_simple_back_title_white_activity);
            mZcoolBar = new ZcoolBar(this);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            if (!(fragment instanceof Ui2ContentView)) {
                Bundle bundle = new Bundle();
                Bundle extras = getIntent().getExtras();
                if(extras != null){
                    bundle.putAll(extras);
                }
                bundle.putString("handler", PublishFeedWorkCategorySubSelectorActivityHandler.class.getName());
                fragment = Ui2ContentView.newInstance(this, bundle, true);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
            }
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle{
        public ZcoolBar(BaseActivity baseActivity) {
            super(baseActivity);

            // The title comes from parent_cate_name in the launching intent, which the category
            // selector sets from the tapped row; with no extras the title is left as it was.
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                String cateName = extras.getString("parent_cate_name");
                getTitle().setText(cateName);
            }
        }
    }
}

/*
 * Shows a picker screen for sub-categories. It sets a layout, puts the parent category name from
 * the launching intent into the back-and-title bar, and hosts a Ui2ContentView fragment run by
 * FeedCategorySubSelectorActivityHandler. The intent extras are copied into the fragment's
 * arguments, so the handler can read the current selection and the parent category.
 */
package com.milera.community.ui2;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;

public class FeedCategorySubSelectorActivity extends SwipeBackBaseActivity {

    private ZcoolBar mZcoolBar;

    /**
     * The title is set only when the intent has extras; otherwise the bar keeps its default title
     * text.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {
        public ZcoolBar(BaseActivity activity){
            super(activity);
            Bundle b = FeedCategorySubSelectorActivity.this.getIntent().getExtras();
            if(b != null){
                String title = b.getString(FeedCategorySubSelectorActivityHandler.EXTRA_PARENT_CATE_NAME);
                getTitle().setText(title);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is not available, it returns before any layout or fragment is set up.
        if(!isAvailable()){
            return;
        }
        setContentView(R.layout.ui2_simple_back_title_white_activity);
        mZcoolBar = new ZcoolBar(this);
        Fragment fr = getSupportFragmentManager().findFragmentById(R.id.content);
        // A fragment that was restored into R.id.content is reused, so recreating the activity
        // does not add a second content fragment.
        if(!(fr instanceof Ui2ContentView)){
            Bundle fb = new Bundle();
            Bundle ib = getIntent().getExtras();
            if(ib != null){
                fb.putAll(ib);
            }
            // This is written after putAll, so any "handler" extra in the intent is replaced by
            // this handler class name.
            fb.putString("handler", FeedCategorySubSelectorActivityHandler.class.getName());
            fr = Ui2ContentView.newInstance(this, fb, true);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fr).commit();
        }
    }
}

/*
 * Wraps the bar under R.id.zcool_bar in a BaseActivity or BaseFragment and exposes only its title.
 * No click listeners are set. Callers change the text through setTitle with a string resource or
 * through the TextView getter.
 */
package com.milera.base.ui;

import android.view.View;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.androidxx.lang.WeakAvailable;

public class ZcoolBarTitle extends WeakAvailable {
    private View view;
    
    private TextView title;
    
    public ZcoolBarTitle(BaseActivity activity){
        super(activity);
        init(activity.findViewByID(R.id.zcool_bar));
    }
    
    public ZcoolBarTitle(BaseFragment fragment){
        super(fragment);
        init(fragment.findViewByID(R.id.zcool_bar));
    }

    private void init(View view){
        // Stored before the title lookup, which searches beneath this root.
        this.view = view;
        
        this.title = findViewByID(R.id.zcool_bar_title);
    }
    
    public View getView() {
        return view;
    }
    
    public TextView getTitle() {
        return title;
    }
    
    public void setTitle(int resId){
        title.setText(resId);
    }
    
    public static <T extends View> T findViewByID(View view, int id){
        return ViewUtil.findViewByID(view, id);
    }
    
    public <T extends View> T findViewByID(int id){
        return ViewUtil.findViewByID(view, id);
    }
    
}

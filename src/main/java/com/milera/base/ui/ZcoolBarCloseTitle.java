/*
 * Wraps the bar under R.id.zcool_bar in a BaseActivity or BaseFragment, keeping a title and a
 * close button. Unlike the back bars, the close hook does not ask the lifecycle manager for the
 * top activity. It takes the activity from the clicked view's own context and calls onBackPressed
 * there.
 */
package com.milera.base.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.base.lang.Objects;
import com.milera.androidxx.lang.WeakAvailable;

public class ZcoolBarCloseTitle extends WeakAvailable{
    private View view;

    private TextView title;
    private ImageView close;
    
    public ZcoolBarCloseTitle(BaseActivity activity){
        super(activity);
        init(activity.findViewByID(R.id.zcool_bar));
    }
    
    public ZcoolBarCloseTitle(BaseFragment fragment){
        super(fragment);
        init(fragment.findViewByID(R.id.zcool_bar));
    }

    private void init(View view){
        // Set first because the title and close lookups search beneath it.
        this.view = view;
        
        this.title = findViewByID(R.id.zcool_bar_title);
        this.close = findViewByID(R.id.zcool_bar_close);
        
        this.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarCloseClick(v);
            }
        });
    }
    
    public View getView() {
        return view;
    }
    
    public TextView getTitle() {
        return title;
    }
    
    public ImageView getClose() {
        return close;
    }
    
    /**
     * If the view's context is not itself an Activity instance, for example a wrapper around one,
     * nothing happens. onBackPressed runs only when Objects.isAvailable accepts the activity.
     */
    protected void onZcoolBarCloseClick(View v){
        Context context = v.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Objects.isAvailable(activity)) {
            	activity.onBackPressed();
            }
        }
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

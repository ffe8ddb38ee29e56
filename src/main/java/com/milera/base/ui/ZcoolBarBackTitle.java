/*
 * Wraps the bar view found under R.id.zcool_bar in an activity or fragment, keeping its title text
 * and back button. A back click goes to an overridable hook, and the default forwards to the
 * onBackPressed of whichever activity the lifecycle manager reports as top, which need not be the
 * host passed in. No click listener is set on the title here.
 */
package com.milera.base.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.androidxx.app.AxxFragment;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.androidxx.lang.WeakAvailable;

public class ZcoolBarBackTitle extends WeakAvailable {
    private View view;
    
    private TextView title;
    private ImageView back;

    public ZcoolBarBackTitle(Activity activity){
        super(activity);
        init(activity.findViewById(R.id.zcool_bar));
    }

    public ZcoolBarBackTitle(AxxFragment fragment){
        super(fragment);
        init(fragment.findViewByID(R.id.zcool_bar));
    }
    
    private void init(View view){
        // Must be set before the lookups below, since the instance findViewByID searches beneath
        // it.
        this.view = view;
        
        this.title = findViewByID(R.id.zcool_bar_title);
        this.back = findViewByID(R.id.zcool_bar_back);
        
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarBackClick(v);
            }
        });
    }

	public View getView() {
		return view;
	}

	public TextView getTitle(){
		return title;
	}

	public ImageView getBack() {
        return back;
    }
    
    /**
     * Does nothing when no top activity is reported; subclasses replace this to intercept back
     * without leaving the screen.
     */
    protected void onZcoolBarBackClick(View v){
        Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
        if (activity != null) {
            activity.onBackPressed();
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

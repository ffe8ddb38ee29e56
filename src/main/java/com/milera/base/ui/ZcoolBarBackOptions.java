/*
 * Wraps the bar view found under R.id.zcool_bar in an activity or fragment, holding its back
 * button and an options control whose selected state serves as the "options open" flag. Clicks on
 * both go to protected hooks that subclasses override. An options click flips the flag and then
 * calls the open or close hook. A back click first closes open options and otherwise forwards to
 * the top activity's onBackPressed. Hosts that handle the hardware back key themselves should call
 * dispatchBackPressed so the same close-first rule applies there.
 */
package com.milera.base.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.androidxx.lang.WeakAvailable;

public class ZcoolBarBackOptions extends WeakAvailable {
    private View view;
    
    private ImageView back;
    private TextView options;
    
    public ZcoolBarBackOptions(Activity activity){
        super(activity);
        init(activity.findViewById(R.id.zcool_bar));
    }
    
    public ZcoolBarBackOptions(BaseActivity activity){
        super(activity);
        init(activity.findViewByID(R.id.zcool_bar));
    }
    
    public ZcoolBarBackOptions(BaseFragment fragment){
        super(fragment);
        init(fragment.findViewByID(R.id.zcool_bar));
    }
    
    private void init(View view){
        // Stored before any lookup, because the instance findViewByID searches beneath this field;
        // looking up children earlier would pass a null root.
        this.view = view;
        
        this.options = findViewByID(R.id.zcool_bar_options);
        this.back = findViewByID(R.id.zcool_bar_back);
        
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarBackClick(v);
            }
        });
        
        this.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarOptionsClick(v);
            }
        });
    }
    
    /**
     * The flag is flipped before the hook runs, so a hook that calls isZcoolBarOptionsOpen already
     * sees the new state: unselected becomes selected and calls open, selected becomes unselected
     * and calls close.
     */
    protected void onZcoolBarOptionsClick(View v){
        if (v.isSelected()) {
            v.setSelected(false);
            onZcoolBarOptionsClose(v);
        }else{
            v.setSelected(true);
            onZcoolBarOptionsOpen(v);
        }
    }
    
    protected void onZcoolBarOptionsOpen(View v){
        
    }
    
    /**如果需要接管"返回键", 请自行手动调用{@link ZcoolBarBackOptions#dispatchBackPressed()}*/
    protected void onZcoolBarOptionsClose(View v){
        
    }
    
    public boolean isZcoolBarOptionsOpen(){
        return this.options.isSelected();
    }
    
    public View getView() {
        return view;
    }
    
    public ImageView getBack() {
        return back;
    }
    
    public TextView getOptions() {
        return options;
    }
    
    /**
     * Example: with options open, the first back click runs options.performClick, which goes
     * through the listener set in init, deselects options and calls onZcoolBarOptionsClose; only a
     * second click reaches the top activity. Nothing happens if no top activity is reported.
     */
    protected void onZcoolBarBackClick(View v){
        if(options.isSelected()){
            options.performClick();
        }else{
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }
    
    /**如果内部有需要, 接管"返回键", 此方法返回{@code true})*/
    public boolean dispatchBackPressed(){
        // performClick routes through the same toggle, so an overriding close hook still runs when
        // back closes the options.
        if(options.isSelected()){
            options.performClick();
            return true;
        }
        return false;
    }
    
    /**
     * The static form searches any given root; the instance form below fixes the root to the bar
     * view.
     */
    public static <T extends View> T findViewByID(View view, int id){
        return ViewUtil.findViewByID(view, id);
    }
    
    public <T extends View> T findViewByID(int id){
        return ViewUtil.findViewByID(view, id);
    }
    
}

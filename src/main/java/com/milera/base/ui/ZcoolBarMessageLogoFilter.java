/*
 * Wraps the bar under R.id.zcool_bar in a BaseActivity or BaseFragment, holding a message panel
 * and a filter image. Each gets a click listener that forwards to its own protected hook. Both
 * hooks are empty, so the bar reacts to taps only through subclass overrides. The root is stored
 * first, and both lookups search beneath it.
 */
package com.milera.base.ui;

import android.view.View;
import android.widget.ImageView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.androidxx.lang.WeakAvailable;

/**用户Logo和过滤菜单(筛选)*/
public class ZcoolBarMessageLogoFilter extends WeakAvailable {
    private View view;
    
    /**
     * Typed as a plain View because only its clicks are used, so the panel can be any container in
     * the layout.
     */
    private View message;
    private ImageView filter;
    
    public ZcoolBarMessageLogoFilter(BaseActivity activity){
        super(activity);
        init(activity.findViewByID(R.id.zcool_bar));
    }
    
    public ZcoolBarMessageLogoFilter(BaseFragment fragment){
        super(fragment);
        init(fragment.findViewByID(R.id.zcool_bar));
    }
    
    private void init(View view){
        this.view = view;
        
        this.message = findViewByID(R.id.zcool_bar_message_panel);
        this.filter = findViewByID(R.id.zcool_bar_filter);
        
        this.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarMessageClick(v);
            }
        });
        
        this.filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarFilterClick(v);
            }
        });
    }
    
    public View getView() {
        return view;
    }
    
    public View getMessage() {
        return message;
    }
    
    public ImageView getFilter() {
        return filter;
    }
    
    /**
     * Empty by default; override to respond to taps on the message panel.
     */
    protected void onZcoolBarMessageClick(View v){
        
    }
    
    /**
     * Empty by default; a subclass decides what opening the filter does.
     */
    protected void onZcoolBarFilterClick(View v){
        
    }
    
    public static <T extends View> T findViewByID(View view, int id){
        return ViewUtil.findViewByID(view, id);
    }
    
    public <T extends View> T findViewByID(int id){
        return ViewUtil.findViewByID(view, id);
    }
}

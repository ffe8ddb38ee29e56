/*
 * Builds the main bar from the view under R.id.zcool_bar, with a message panel, a search image and
 * an options text. Message and search clicks go to empty hooks. An options click toggles the
 * selected state, which acts as the open flag, and then calls the open or close hook. There is no
 * back button, so a host that wants back to close open options must call dispatchBackPressed from
 * its own back handling.
 */
package com.milera.base.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.androidxx.lang.WeakAvailable;

/**主界面"标题"*/
public class ZcoolBarMessageOptionsSearch extends WeakAvailable {
    private View view;
    
    private View message;
    private ImageView search;
    private TextView options;
    
    public ZcoolBarMessageOptionsSearch(BaseActivity activity){
        super(activity);
        init(activity.findViewByID(R.id.zcool_bar));
    }
    
    public ZcoolBarMessageOptionsSearch(BaseFragment fragment){
        super(fragment);
        init(fragment.findViewByID(R.id.zcool_bar));
    }
    
    private void init(View view){
        // Stored before the lookups, which search beneath this root.
        this.view = view;
        
        this.message = findViewByID(R.id.zcool_bar_message_panel);
        this.search = findViewByID(R.id.zcool_bar_search);
        this.options = findViewByID(R.id.zcool_bar_options);
        
        this.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarMessageClick(v);
            }
        });
        
        this.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarSearchClick(v);
            }
        });
        
        this.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarOptionsClick(v);
            }
        });
    }
    
    public View getView() {
        return view;
    }
    
    public View getMessage() {
        return message;
    }
    
    public ImageView getSearch() {
        return search;
    }
    
    public TextView getOptions() {
        return options;
    }
    
    protected void onZcoolBarMessageClick(View v){
    }
    
    protected void onZcoolBarSearchClick(View v){
    }
    
    /**
     * Example: the first tap selects options and calls the open hook; a second tap deselects and
     * calls the close hook. The flag changes before the hook runs, so a hook that reads
     * options.isSelected() sees the new state.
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
    
    /**如果需要接管"返回键", 请自行手动调用{@link ZcoolBarMessageOptionsSearch#dispatchBackPressed()}*/
    protected void onZcoolBarOptionsClose(View v){
        
    }
    
    /**如果内部有需要, 接管"返回键", 此方法返回{@code true})*/
    public boolean dispatchBackPressed(){
        // Closing goes through performClick and the listener set in init, so an overriding close
        // hook runs just as it does for a real tap.
        if(options.isSelected()){
            options.performClick();
            return true;
        }
        return false;
    }
    
    public static <T extends View> T findViewByID(View view, int id){
        return ViewUtil.findViewByID(view, id);
    }
    
    public <T extends View> T findViewByID(int id){
        return ViewUtil.findViewByID(view, id);
    }
}

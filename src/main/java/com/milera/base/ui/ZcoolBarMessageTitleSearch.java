/*
 * Main bar variant with a message panel, a search image and a title, all looked up under the view
 * at R.id.zcool_bar. Only the message panel and search get click listeners, each forwarding to an
 * empty protected hook. The title is set through its getter.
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
public class ZcoolBarMessageTitleSearch extends WeakAvailable {
    private View view;
    
    private View message;
    private ImageView search;
    private TextView title;
    
    public ZcoolBarMessageTitleSearch(BaseActivity activity){
        super(activity);
        init(activity.findViewByID(R.id.zcool_bar));
    }
    
    public ZcoolBarMessageTitleSearch(BaseFragment fragment){
        super(fragment);
        init(fragment.findViewByID(R.id.zcool_bar));
    }
    
    private void init(View view){
        // Set first because the three lookups below search beneath it.
        this.view = view;
        
        this.message = findViewByID(R.id.zcool_bar_message_panel);
        this.search = findViewByID(R.id.zcool_bar_search);
        this.title = findViewByID(R.id.zcool_bar_title);
        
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
    }
    
    public TextView getTitle(){
    	return title;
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
    
    /**
     * Neither hook does anything by default; subclasses override them to act on taps.
     */
    protected void onZcoolBarMessageClick(View v){
    }
    
    protected void onZcoolBarSearchClick(View v){
    }
    
    public static <T extends View> T findViewByID(View view, int id){
        return ViewUtil.findViewByID(view, id);
    }
    
    public <T extends View> T findViewByID(int id){
        return ViewUtil.findViewByID(view, id);
    }
}

/*
 * Builds a search-style bar from the view under R.id.zcool_bar: an options control with its text,
 * an input group around an edit text, and a close button. Options clicks toggle the selected state
 * as an open flag, as in the other options bars, and dispatchBackPressed lets the host close open
 * options on back. Close finishes the top activity outright instead of calling onBackPressed. The
 * inner InputGroup hides the soft keyboard when Enter or an editor action completes and then calls
 * the outer onInputFinished hook.
 */
package com.milera.base.ui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.androidxx.lang.WeakAvailable;

/**输入框和取消菜单(筛选)*/
public class ZcoolBarOptionsInputClose extends WeakAvailable {
    private View view;
    
    private InputGroup inputGroup;
    private ImageView close;
    
    private View options;
    private TextView optionsText;
    
    public ZcoolBarOptionsInputClose(BaseActivity activity){
        super(activity);
        init(activity.findViewByID(R.id.zcool_bar));
    }
    
    public ZcoolBarOptionsInputClose(BaseFragment fragment){
        super(fragment);
        init(fragment.findViewByID(R.id.zcool_bar));
    }
    
    private void init(View view){
        this.view = view;
        
        // Options is looked up first because the text below is searched only inside the options
        // view, not the whole bar.
        this.options = findViewByID(R.id.zcool_bar_options);
        this.optionsText = findViewByID(options, R.id.zcool_bar_options_text);
        
        // Created after the root is stored, because the group's view is found beneath it.
        this.inputGroup = new InputGroup(findViewByID(R.id.zcool_bar_input_group));
        
        this.close = findViewByID(R.id.zcool_bar_close);
        
        this.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarOptionsClick(v);
            }
        });
        
        this.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarCloseClick(v);
            }
        });
    }
    
    /**
     * The selected flag flips before the hook is called, so the hooks see the new state.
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
    
    /**如果需要接管"返回键", 请自行手动调用{@link ZcoolBarOptionsInputClose#dispatchBackPressed()}*/
    protected void onZcoolBarOptionsClose(View v){
        
    }
    
    /**如果内部有需要, 接管"返回键", 此方法返回{@code true})*/
    public boolean dispatchBackPressed(){
        if(options.isSelected()){
            options.performClick();
            return true;
        }
        return false;
    }
    
    public View getView() {
        return view;
    }
    
    public View getOptions() {
        return options;
    }
    
    public TextView getOptionsText(){
        return optionsText;
    }
    
    public ImageView getClose() {
        return close;
    }
    
    public InputGroup getInputGroup() {
        return inputGroup;
    }
    
    /**
     * Calls finish rather than onBackPressed, so the top activity closes without going through its
     * own back handling; nothing happens if none is reported.
     */
    protected void onZcoolBarCloseClick(View v){
        Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
        if (activity != null) {
            activity.finish();
        }
    }
    
    public static <T extends View> T findViewByID(View view, int id){
        return ViewUtil.findViewByID(view, id);
    }
    
    public <T extends View> T findViewByID(int id){
        return ViewUtil.findViewByID(view, id);
    }
    
    /**
     * Declared as an inner class so its listeners can call the enclosing bar's onInputFinished.
     */
    public class InputGroup{
        private Context context;
        
        private View view;
        private EditText inputEdit;
        private View clearInput;
        
        public InputGroup(View view){
            // The context is taken from the group's view and later used to get the input method
            // service for hiding the keyboard.
            this.context = view.getContext();
            this.view = view;
            
            this.inputEdit = ViewUtil.findViewByID(this.view, R.id.zcool_bar_input_edit);
            this.clearInput = ViewUtil.findViewByID(this.view, R.id.clear_input);
            
            this.inputEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Reacts only to the release of Enter. A key-down of Enter returns false, so
                    // it is not consumed here.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && event != null && event.getAction() == KeyEvent.ACTION_UP){
                        InputMethodManager imm = (InputMethodManager) InputGroup.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only when this view is the one the input method
                        // is serving; onInputFinished runs either way.
                        if (imm.isActive(v)){
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        onInputFinished();
                        return true;
                    }
                    return false;
                }
            });
            
            this.inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A null event returns false without calling onInputFinished. A non-null event
                    // is consumed on both down and up, but only the up event finishes input.
                    if (event != null) {
                        if(event.getAction() == KeyEvent.ACTION_UP){
                            InputMethodManager imm = (InputMethodManager) InputGroup.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive(v)){
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            onInputFinished();
                        }
                        return true;
                    }
                    return false;
                }
            });
            
            InputEditCloseBinder.bind(this.inputEdit, this.clearInput);
        }
        
        public View getView() {
            return view;
        }
        
        public EditText getInputEdit(){
            return inputEdit;
        }
        
        /**
         * Both the container and the edit text are toggled, so the group looks disabled and also
         * rejects typing.
         */
        public void setEnable(boolean enable) {
            this.view.setEnabled(enable);
            this.inputEdit.setEnabled(enable);
        }
    }
    
    /**
     * Empty by default; this is the single place a subclass receives the finished input, by
     * reading getInputGroup().getInputEdit().
     */
    protected void onInputFinished(){
        
    }
}

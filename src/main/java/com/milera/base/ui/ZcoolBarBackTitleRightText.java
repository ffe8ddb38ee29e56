/*
 * Extends the back-and-title bar with a right-hand text control found in the same bar view, giving
 * it a click hook that is empty by default and a setter taking a string resource.
 */
package com.milera.base.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.milera.base.R;
import com.milera.base.app.BaseFragment;

public class ZcoolBarBackTitleRightText extends ZcoolBarBackTitle {
    private TextView rightText;

	public ZcoolBarBackTitleRightText(Activity activity){
        super(activity);
        init();
	}

    public ZcoolBarBackTitleRightText(BaseFragment fragment){
        super(fragment);
        init();
    }
	
	/**
	 * Called after the superclass constructor has stored the bar view, so the lookup searches the
	 * same bar as the title and back button.
	 */
	private void init(){
        this.rightText = findViewByID(R.id.zcool_bar_right_text);
        
        this.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarRightTextClick(v);
            }
        });
	}

	public TextView getRightText(){
		return rightText;
	}

    protected void onZcoolBarRightTextClick(View v){
        
    }

	public void setRightText(int resId){
		rightText.setText(resId);
	}
}

/*
 * Adds a right-hand image to the back-and-options bar, looked up in the same bar view and wired to
 * a click hook that does nothing unless overridden.
 */
package com.milera.base.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.milera.base.R;

public class ZcoolBarBackOptionsRightImage extends ZcoolBarBackOptions {
    private ImageView mRightImage;

	public ZcoolBarBackOptionsRightImage(Activity activity){
        super(activity);
        init();
	}
	
	/**
	 * Runs after the superclass constructor has stored the bar view, so this lookup searches that
	 * same bar; only the Activity constructor is offered here.
	 */
	private void init(){
        mRightImage = findViewByID(R.id.zcool_bar_right_image);
        mRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZcoolBarRightImageClick(v);
            }
        });
	}

	public ImageView getRightImage(){
		return mRightImage;
	}

    protected void onZcoolBarRightImageClick(View v){
        
    }

	public void setRightImage(int resId){
		mRightImage.setImageResource(resId);
	}
}

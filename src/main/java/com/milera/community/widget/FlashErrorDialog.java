/*
 * Dialog subclass whose constructors pass their arguments to Dialog and also keep the context,
 * cancel flag, cancel listener and theme in its own fields. Nothing shown here sets content, so it
 * displays only what callers add.
 */
package com.milera.community.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

public class FlashErrorDialog extends Dialog{
	
	private boolean 		 cancelable;
	private Context 		 context;
	private DialogInterface.OnCancelListener cancelListener;
	private int 			 theme;

	public FlashErrorDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.cancelable  = cancelable;
		this.cancelListener = cancelListener;
	}
	
	public FlashErrorDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
	}
	
	/**
	 * Only the context is stored, so cancelable, cancelListener and theme keep their defaults of
	 * false, null and 0.
	 */
	public FlashErrorDialog(Context context){
		super(context);
		this.context = context;
	}
	
	private void initWidget(){
		LayoutInflater.from(context).inflate(0,null);
		
	}
	
	

}

/*
 * Fragment for the discover tab: a title bar with search and message actions above a child
 * Ui2ContentView. That child is given the class name of MainActivityTabContentDiscoverHandler
 * under the "handler" argument. getUi2Handler reaches that handler through the child fragment for
 * outside callers.
 */
package com.milera.community.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.base.ui.ZcoolBarMessageTitleSearch;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;
import com.milera.community.ui2.MainActivityTabContentDiscoverHandler;
import com.milera.community.util.ZcoolBarMessageBinder;

public class MainActivityTabContentDiscover extends BaseFragment {
	
	private static final String TAG = "MainActivityTabContentDiscover";
	
	protected ZcoolBar mZcoolBar;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_activity_tab_content_discover, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		mZcoolBar = new ZcoolBar(this);
		// A child restored by the fragment manager is reused; a new one is added only when no
		// child of the right type is found, so recreation does not stack a second content view.
		Fragment content = getChildFragmentManager().findFragmentById(R.id.content);
		if(!(content instanceof Ui2ContentView)) {
			Bundle args = new Bundle();
			args.putString("handler", MainActivityTabContentDiscoverHandler.class.getName());
			content = Ui2ContentView.newInstance((BaseActivity) getActivity(), args);
			getChildFragmentManager().beginTransaction().replace(R.id.content, content).commit();
		}
	}
	
	/**
	 * Returns null when this fragment is not available or the child is missing or of another type;
	 * the cast assumes the content view was built with this handler.
	 */
	@Nullable
	public MainActivityTabContentDiscoverHandler getUi2Handler() {
		MainActivityTabContentDiscoverHandler handler = null;
		if(isAvailable()) {
			Fragment content = getChildFragmentManager().findFragmentById(R.id.content);
			if(content instanceof Ui2ContentView) {
				handler = (MainActivityTabContentDiscoverHandler)((Ui2ContentView) content).getUi2ContentViewHandler();
			}
		}
		return handler;
	}
	
	private class ZcoolBar extends ZcoolBarMessageTitleSearch {
		
		public ZcoolBar(BaseFragment fragment) {
			super(fragment);
			
			getTitle().setText("浏览");
			
			// Binds the bar's message indicator.
			ZcoolBarMessageBinder.bind(this);
		}
		
		@Override
		protected void onZcoolBarSearchClick(View view) {
			AxxLog.d(TAG + "onZcoolBarSearchClick");
			Intent startSearchIntent = new Intent(MainActivityTabContentDiscover.this.getActivity(), SearchActivity.class);
			MainActivityTabContentDiscover.this.startActivity(startSearchIntent);
		}
		
		@Override
		protected void onZcoolBarMessageClick(View view) {
			AxxLog.d(TAG + " onZcoolBarMessageClick");
			// The notices screen opens only for a positive login user id, which is passed as
			// "user_id".
			int loginUserId = com.milera.community.ui.Utils.getLoginUserIdOrDirect();
			if(loginUserId > 0) {
				Intent intent = new Intent(MainActivityTabContentDiscover.this.getActivity(), NoticesActivity.class);
				intent.putExtra("user_id", loginUserId);
				MainActivityTabContentDiscover.this.startActivity(intent);	
			}
		}
	}
}

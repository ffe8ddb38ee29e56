/*
 * Hosts the bottom tab bar and swaps one fragment into main_content for the home, discover, more
 * and profile tabs. Tabs wires up the tab views, keeps at most one of those four selected, and
 * saves and restores which one is selected. A click replaces the fragment only when setSelected
 * reports a change. The publish tab is never selected: it starts the publish flow for a result,
 * and the chosen photos are passed to a second publish screen. Back presses go first to the
 * current fragment when it implements Backable.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.lang.Backable;
import com.milera.androidxx.util.ContextUtil;
import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.app.LoginSessionActivity;
import com.milera.community.data.AppUpgradeManager;
import com.milera.community.ui2.publish.PublishUtil;
import com.milera.community.util.ZcoolBarMessageBinder;
import com.milera.community.v2.data.LifeNewTipBinder;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends LoginSessionActivity {
	
	private static final String TAG = "MainActivity";
	private static final int REQUEST_CODE_SELECT_PUBLISH_PHOTOS = 1;
	
	private Tabs tabs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		tabs = new Tabs(savedInstanceState);
		// Only a fresh start selects home, adds its fragment and starts the upgrade manager. After
		// recreation, the fragment manager restores the shown fragment and Tabs restores the
		// selection from the bundle.
		if (savedInstanceState == null) {
			if(tabs.setSelected(tabs.tabHome)) {
				showHomeTab();
			}
			AppUpgradeManager.getInstance().start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the selected tab id, which Tabs requires when the activity is recreated.
		tabs.onSaveState(outState);
	}
	
	private void showHomeTab() {
		ZcoolEvent.onEvent(ContextUtil.get(), "MainActivity#showHomeTab");
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new MainActivityTabContentHome()).commit();
	}
	
	private void showDiscoverTab() {
		ZcoolEvent.onEvent(ContextUtil.get(), "MainActivity#showDiscoverTab");
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new MainActivityTabContentDiscover()).commit();
	}
	
	private void startPublish() {
		// Publishing goes ahead only when this returns a positive user id.
		int userId = Utils.getLoginUserIdOrDirect();
		if(userId > 0) {
			ZcoolEvent.onEvent(ContextUtil.get(), "MainActivity#startPublish");
			Intent intent = PublishUtil.createPublishIntent(this);
			startActivityForResult(intent, REQUEST_CODE_SELECT_PUBLISH_PHOTOS);
		}
	}
	
	private void showMoreTab() {
		ZcoolEvent.onEvent(ContextUtil.get(), "MainActivity#showMoreTab");
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new MainActivityTabContentMore()).commit();
	}
	
	private void showUserProfileTab() {
		ZcoolEvent.onEvent(ContextUtil.get(), "MainActivity#showUserProfileTab");
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new MainActivityTabContentLoginUserProfile()).commit();
	}
	
	/**
	 * Goes through the tab's click listener, so the selection change and the fragment swap happen
	 * together; nothing happens if discover is already selected.
	 */
	public void invokeDiscoverClick() {
		tabs.tabDiscover.performClick();
	}
	
	@Override
	public void onBackPressed() {
		// The fragment in main_content can consume the press; the activity handles it only when
		// the fragment is not Backable or returns false.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
		if(fragment instanceof Backable) {
			Backable backable = (Backable) fragment;
			if(backable.onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with at least one photo continues to startPublishWork; an empty
		// selection is just logged.
		if(requestCode == REQUEST_CODE_SELECT_PUBLISH_PHOTOS) {
			if(resultCode == Activity.RESULT_OK) {
				ArrayList<String> selectPhotos = PublishUtil.getPublishPhotos(data);
				if(Objects.isEmpty(selectPhotos)) {
					AxxLog.d(TAG + " selected publish photos is empty");
				} else {
					AxxLog.d(TAG + " selected publish photos:\n" + Arrays.deepToString(selectPhotos.toArray()));
					startPublishWork(selectPhotos);
				}
			}
		}
	}
	
	private void startPublishWork(ArrayList<String> selectPhotos) {
		Intent intent = PublishUtil.createPublishIntent(this, selectPhotos);
		startActivity(intent);
	}
	
	private class Tabs {
		
		/**
		 * Bundle key for the view id of the selected tab.
		 */
		private static final String EXTRA_KEY_CURRENT_SELECTED_ID = "main_current_selected_tabs_id";
		
		private final View view;
		private final View tabHome;
		private final View tabDiscover;
		private final View tabPublish;
		private final View tabMore;
		private final View tabMe;
		
		public Tabs(Bundle savedInstanceState) {
			view = findViewByID(R.id.main_tabs);
			tabHome = AxxActivity.findViewByID(view, R.id.main_tab_home);
			tabDiscover = AxxActivity.findViewByID(view, R.id.main_tab_discover);
			tabPublish = AxxActivity.findViewByID(view, R.id.main_tab_publish);
			tabMore = AxxActivity.findViewByID(view, R.id.main_tab_more);
			tabMe = AxxActivity.findViewByID(view, R.id.main_tab_me);
			// Attaches badge dots to the me and more tabs.
			ZcoolBarMessageBinder.bindFriend(AxxActivity.findViewByID(tabMe, R.id.message_tip_dot), null);
			LifeNewTipBinder.bind(AxxActivity.findViewByID(tabMore, R.id.message_tip_dot2));
			tabHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(setSelected(tabHome)) {
						showHomeTab();
					}
				}
			});
			tabDiscover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(setSelected(tabDiscover)) {
						showDiscoverTab();
					}
				}
			});
			tabPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPublish();
				}
			});
			tabMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(setSelected(tabMore)) {
						showMoreTab();
					}
				}
			});
			tabMe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(setSelected(tabMe)) {
						showUserProfileTab();
					}
				}
			});
			
			// Restoring requires the saved id; an id that matches none of the four selectable tabs
			// throws.
			if(savedInstanceState != null) {
				int selectedId = savedInstanceState.getInt(EXTRA_KEY_CURRENT_SELECTED_ID, -1);
				Objects.requireTrue(selectedId != -1, "MainActivity saved state loss " + "EXTRA_KEY_CURRENT_SELECTED_ID");
				switch (selectedId) {
					case R.id.main_tab_home:
						tabHome.setSelected(true);
						break;
					case R.id.main_tab_discover:
						tabDiscover.setSelected(true);
						break;
					case R.id.main_tab_more:
						tabMore.setSelected(true);
						break;
					case R.id.main_tab_me:
						tabMe.setSelected(true);
						break;
					default:
						throw new RuntimeException();
				}
			}
		}
		
		private void onSaveState(Bundle outState) {
			// The publish tab is left out because setSelected is never called for it.
			View[] views = {tabHome, tabDiscover, tabMore, tabMe};
			for (View view : views) {
				if (view.isSelected()) {
					outState.putInt(EXTRA_KEY_CURRENT_SELECTED_ID, view.getId());
					break;
				}
			}
		}
		
		private void clearSelected() {
			// At most one tab is selected, so the loop stops at the first match.
			View[] views = {tabHome, tabDiscover, tabMore, tabMe};
			for (View v : views) {
				if (v.isSelected()) {
					v.setSelected(false);
					break;
				}
			}
		}
		
		/**
		 * Returns true only when v was not already selected, after deselecting the previous tab.
		 * Callers show the tab's fragment only on true, so tapping the current tab does not
		 * rebuild it.
		 */
		private boolean setSelected(View v) {
			boolean selectedChanged;
			if (!v.isSelected()) {
				clearSelected();
				v.setSelected(true);
				selectedChanged = true;
			} else {
				selectedChanged = false;
			}
			return selectedChanged;
		}
		
	}
	
}

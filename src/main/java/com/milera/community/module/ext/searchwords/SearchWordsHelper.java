/*
 * Builds the recent and hot search word panels: the constructor inflates the layout, adds it to
 * the parent and binds the four views, and refresh rebuilds both panels from SearchWordsManager on
 * each call. Every word becomes a clickable item whose click goes to the listener set through
 * setOnSearchWordClickListener, if one is set.
 */
package com.milera.community.module.ext.searchwords;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;
import com.milera.community.manager.SearchWordsManager;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

public class SearchWordsHelper {

	public interface OnSearchWordClickListener {
		void onSearchWordClick(String word);
	}

	private final View mRootView;
	private final Activity mActivity;
	private final Fragment mFragment;
	private final LayoutInflater mInflater;

	@BindView(R.id.item_title_recent)
	TextView mRecentTitle;
	@BindView(R.id.item_recent_content)
	FlowLayout mRecentContent;

	@BindView(R.id.item_title_hot)
	TextView mHotTitle;
	@BindView(R.id.item_hot_content)
	FlowLayout mHotContent;

	private OnSearchWordClickListener mOnSearchWordClickListener;

	public SearchWordsHelper(final Activity activity, LayoutInflater inflater, ViewGroup parent, Fragment fragment) {
		mActivity = activity;
		mFragment = fragment;
		mInflater = inflater;

		// Inflated with attachToRoot false and added by hand, so mRootView is the inflated view
		// itself rather than the parent.
		mRootView = mInflater.inflate(R.layout.zcool_module_ext_searchwords_view, parent, false);
		parent.addView(mRootView);
		// Binding has to come after inflation because the four bound views are looked up inside
		// mRootView.
		ButterKnife.bind(this, mRootView);
	}

	public void refresh(){
		List<String> recentList = SearchWordsManager.getInstance().getRecentSearchWords();
		List<String> hotList = SearchWordsManager.getInstance().getHotWords();
		// A null list is treated like an empty one: that section's title and content are hidden.
		boolean showRecent =  recentList != null && !recentList.isEmpty();
		boolean showHot =  hotList != null && !hotList.isEmpty();
		// Old items are removed on every call, so repeated refreshes do not stack duplicates, and
		// a hidden section is left empty.
		mRecentContent.removeAllViews();
		if(showRecent){
			mRecentTitle.setVisibility(View.VISIBLE);
			mRecentContent.setVisibility(View.VISIBLE);

			for(String text:recentList){
				mRecentContent.addView(inflateItem(mRecentContent,text));
			}
		}else{
			mRecentTitle.setVisibility(View.GONE);
			mRecentContent.setVisibility(View.GONE);
		}

		mHotContent.removeAllViews();
		if(showHot){
			mHotTitle.setVisibility(View.VISIBLE);
			mHotContent.setVisibility(View.VISIBLE);

			for(String text:hotList){
				mHotContent.addView(inflateItem(mRecentContent,text));
			}
		}else{
			mHotTitle.setVisibility(View.GONE);
			mHotContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the item unattached; the caller adds it. The word is captured by the click listener,
	 * so each item reports its own text.
	 */
	private View inflateItem(ViewGroup parent,final String text) {
		View view = mInflater.inflate(R.layout.zcool_module_ext_searchwords_view_item_1, parent, false);
		TextView textView = view.findViewById(R.id.item_text_1);
		textView.setText(text);

		ViewUtil.onClick(view, new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// GrowingIO's tracking hook is called before the click is handed on.
				VdsAgent.onClick(this, v);
				dispatchOnSearchWordClick(text);
			}
		});

		return view;
	}

	/**
	 * Reads the listener at click time, so a listener set after refresh still gets clicks from
	 * existing items; with none set, the click is dropped.
	 */
	private void dispatchOnSearchWordClick(String text){
		if(mOnSearchWordClickListener != null){
			mOnSearchWordClickListener.onSearchWordClick(text);
		}
	}

	public void setOnSearchWordClickListener(OnSearchWordClickListener onSearchWordClickListener) {
		mOnSearchWordClickListener = onSearchWordClickListener;
	}
}

/*
 * Butter Knife binding for SearchWordsHelper: the constructor finds the four views inside source
 * and assigns them to the helper's fields, and unbind sets those fields back to null.
 */
package com.milera.community.module.ext.searchwords;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;

public class SearchWordsHelper_ViewBinding implements Unbinder {
	private SearchWordsHelper target;

	@UiThread
	public SearchWordsHelper_ViewBinding(SearchWordsHelper target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if an id is missing from source or its view is not of the
		// given class; the quoted text names the field in that error.
		target.mRecentTitle = Utils.findRequiredViewAsType(source, R.id.item_title_recent, "field 'mRecentTitle'", TextView.class);
		target.mRecentContent = Utils.findRequiredViewAsType(source, R.id.item_recent_content, "field 'mRecentContent'", FlowLayout.class);
		target.mHotTitle = Utils.findRequiredViewAsType(source, R.id.item_title_hot, "field 'mHotTitle'", TextView.class);
		target.mHotContent = Utils.findRequiredViewAsType(source, R.id.item_hot_content, "field 'mHotContent'", FlowLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SearchWordsHelper target = this.target;
		// A second unbind throws, because the first one sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecentTitle = null;
		target.mRecentContent = null;
		target.mHotTitle = null;
		target.mHotContent = null;
	}
}

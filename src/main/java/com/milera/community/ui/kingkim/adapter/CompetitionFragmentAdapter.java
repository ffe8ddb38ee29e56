/*
 * Supplies one CompetitionFragment for each feed tab and hands it the tab's biz code as a fragment
 * argument. The FragmentManager and Lifecycle go to IFeedsAdapter, which calls createFeedView for
 * each TabBean.
 */
package com.milera.community.ui.kingkim.adapter;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.milera.community.feed.adapter.IFeedsAdapter;
import com.milera.community.feed.bean.TabBean;
import com.milera.community.feed.view.FeedListView;
import com.milera.community.ui.kingkim.view.CompetitionFragment;

public final class CompetitionFragmentAdapter extends IFeedsAdapter {

    public CompetitionFragmentAdapter(
            FragmentManager fragmentManager,
            Lifecycle lifecycle
    ) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public FeedListView<?> createFeedView(TabBean tabBean) {
        int bizCode = tabBean.getBizCode();
        // A biz code of zero or below gives null and builds no fragment. For example, code 0 gives
        // null, while code 5 gives a fragment whose arguments hold INTENT_KEY_BIZ_CODE = 5.
        if (bizCode <= 0) {
            return null;
        }
        CompetitionFragment fragment = new CompetitionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_KEY_BIZ_CODE", bizCode);
        fragment.setArguments(bundle);
        return fragment;
    }
}

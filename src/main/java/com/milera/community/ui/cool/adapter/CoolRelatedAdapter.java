/*
 * Feeds a ViewPager2 with one CoolRelatedFragment for each TabBean in the public tabs list. Each
 * tab's biz code and id reach the fragment through its argument Bundle.
 */
package com.milera.community.ui.cool.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.milera.community.feed.bean.TabBean;
import com.milera.community.ui.cool.view.CoolRelatedFragment;

import java.util.ArrayList;
import java.util.List;

public final class CoolRelatedAdapter extends FragmentStateAdapter {

    /**
     * Callers fill this list. The adapter does not report changes to it, so each change must be
     * followed by a notify call before the pager sees it.
     */
    public final List<TabBean> tabs = new ArrayList<>();

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public CoolRelatedAdapter(
            @NonNull FragmentManager fragmentManager,
            @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        try {
            TabBean bean = tabs.get(position);
            int bizCode = bean.getBizCode();
            String zcUid = bean.getId();
            Fragment fragment = new CoolRelatedFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_KEY_BIZ_CODE", bizCode);
            bundle.putString("INTENT_KEY_ZC_UID_ENCODE", zcUid);
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception ignore) {
            return new Fragment();
        }
    }
}

package com.milera.community.module.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedAppUpgradeInfo;
import com.milera.community.module.ext.SimpleMessageConfirmDialog;
import com.milera.community.module.ext.privacy.PrivacyDialog;
import com.milera.community.module.main.discover.DiscoverViewFragment;
import com.milera.community.module.main.home.HomeViewFragment;
import com.milera.community.module.main.mine.MineViewFragment;

/**
 * The older main screen: the home, discover and mine pages under a bottom bar of three tabs; the
 * selected page is shown, the others kept hidden. The first tab is selected at start.
 */
public class MainViewFragment extends BaseViewFragment<MainViewProxy> implements MainView {

    private static final String[] TAGS = {"main_tab_home", "main_tab_discover", "main_tab_mine"};

    @NonNull
    public static MainViewFragment newInstance() {
        Bundle args = new Bundle();
        MainViewFragment fragment = new MainViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected MainViewProxy newDefaultViewProxy() {
        return new MainViewProxy(this);
    }

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup contentContainerView, @NonNull DynamicViewData viewData) {
        mContent = new Content(activity, inflater, contentContainerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContent = null;
    }

    @Override
    public boolean showAppUpgradeInfo(TrustedAppUpgradeInfo info) {
        Activity activity = getActivity();
        if (activity == null || info == null || !info.newerThanLocal()) {
            return false;
        }
        new SimpleMessageConfirmDialog(activity, "发现新版本 " + info.versionName + "\n" + (info.upgradeDesc == null ? "" : info.upgradeDesc)).getViewDialog().show();
        return true;
    }

    @Override
    public void showPrivacyDialog() {
        Activity activity = getActivity();
        if (activity != null) {
            new PrivacyDialog(activity).getViewDialog().show();
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return DiscoverViewFragment.newInstance();
            case 2:
                return MineViewFragment.newInstance();
            default:
                return HomeViewFragment.newInstance();
        }
    }

    class Content extends ContentViewHelper {

        private final TextView[] mTabs;
        private int mSelected = -1;

        Content(Activity activity, LayoutInflater inflater, ViewGroup parentView) {
            super(activity, inflater, parentView, R.layout.zcool_module_main_view);
            mTabs = new TextView[]{
                    mRootView.findViewById(R.id.main_tab_home),
                    mRootView.findViewById(R.id.main_tab_discover),
                    mRootView.findViewById(R.id.main_tab_mine),
            };
            for (int i = 0; i < mTabs.length; i++) {
                final int index = i;
                mTabs[i].setOnClickListener(v -> select(index));
            }
            select(0);
        }

        void select(int index) {
            if (index == mSelected) {
                return;
            }
            mSelected = index;
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for (int i = 0; i < TAGS.length; i++) {
                Fragment fragment = fm.findFragmentByTag(TAGS[i]);
                if (i == index) {
                    if (fragment == null) {
                        transaction.add(R.id.main_tab_content, createTab(i), TAGS[i]);
                    } else {
                        transaction.show(fragment);
                    }
                } else if (fragment != null) {
                    transaction.hide(fragment);
                }
                mTabs[i].setSelected(i == index);
            }
            transaction.commitAllowingStateLoss();
        }
    }
}

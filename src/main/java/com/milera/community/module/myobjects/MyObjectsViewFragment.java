/*
 * Shows the user's creations as a pager with a works tab and an articles tab under a title bar.
 * When init succeeds, showInitSuccessContentView builds a Content that inflates the layout, links
 * the tab layout to the pager and fills the adapter. Later proxy data reaches it through
 * onUpdateContentViewIfChanged and compareAndSetViewData. One Content is open at a time: it is
 * closed before replacement and on onDestroyView. Tabs are built only once the session carries a
 * user.
 */
package com.milera.community.module.myobjects;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.myobjects.article.MyObjectsArticleViewFragment;
import com.milera.community.module.myobjects.work.MyObjectsWorkViewFragment;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

public class MyObjectsViewFragment extends BaseViewFragment<MyObjectsViewProxy> implements MyObjectsView {

    /**
     * Current content holder; null before the first successful init and after onDestroyView.
     */
    private Content mContent;

    public static MyObjectsViewFragment newInstance() {
        Bundle args = new Bundle();
        MyObjectsViewFragment fragment = new MyObjectsViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MyObjectsViewProxy newDefaultViewProxy() {
        return new MyObjectsViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData data) {
        // Closing the previous content first means a repeated init never keeps two Content objects
        // open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (MyObjectsViewProxy.ViewData) data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        MyObjectsViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }
        MyObjectsViewProxy.ViewData viewData = (MyObjectsViewProxy.ViewData) viewProxy.getDynamicViewData();
        // Updates that arrive before the content exists, or after it is torn down, are ignored.
        if (mContent == null || viewData == null) {
            return;
        }
        mContent.compareAndSetViewData(viewData);
    }

    private class Content extends CompareViewDataContentViewHelper<MyObjectsViewProxy.ViewData>{

        private final LayoutInflater mInflater;

        private final TitleBarImpl mTitleBar;

        private final FixTabLayout mTabLayout;

        private final ViewPager mPager;

        private final DataAdapter mDataAdapter;


        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, @NonNull MyObjectsViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_myobjects_view, viewData);
            mInflater = inflater;
            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mTabLayout = ViewUtil.findViewById(mRootView, R.id.tab_layout);
            mPager = ViewUtil.findViewById(mRootView, R.id.pager);
            // Uses the fragment's child manager, so the tab pages belong to this fragment rather
            // than the activity.
            mDataAdapter = new DataAdapter(MyObjectsViewFragment.this);
            mPager.setAdapter(mDataAdapter);
            mTabLayout.setupWithViewPager(mPager);
            mTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    // Tapping the already selected tab tells the visible page to reattach, if it
                    // implements ReattachFragment.
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });
            // The constructor fills once from the initial data; later data arrives through
            // onViewDataChanged.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        private void fillContentInternal() {
            mDataAdapter.updateData();
        }

        private class TitleBarImpl extends TitleBar {

            public TitleBarImpl(View titleBar) {
                super(titleBar);
                titleText.setText("我的创作");
                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Back closes the hosting activity through the fragment.
                        MyObjectsViewFragment.this.requestFinishActivity();
                    }
                });
            }
        }

        /**
         * Pager adapter whose pages are keyed by the tab constants held in mItems, not by
         * position.
         */
        private class DataAdapter extends FragmentPagerAdapter {

            public DataAdapter(Fragment fragment) {
                super(fragment.getChildFragmentManager());
            }

            private static final int TAB_MY_OBJECTS_WORK = 0;

            private static final int TAB_MY_OBJECTS_ARTICLE = 1;

            /**
             * Per-instance title lookup keyed by tab constant, filled by the instance initializer
             * below.
             */
            private final SparseArrayCompat<String> TAB_TITLE = new SparseArrayCompat<>();
            {
                TAB_TITLE.put(TAB_MY_OBJECTS_WORK, "作品");
                TAB_TITLE.put(TAB_MY_OBJECTS_ARTICLE, "文章");
            }

            /**
             * Last fragment passed to setPrimaryItem, i.e. the page shown; null until the pager
             * sets one.
             */
            private Fragment mCurrentPrimaryItem;

            public void reattachCurrentPrimaryFragment() {
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment)mCurrentPrimaryItem).onReattach();
                }
            }

            public void updateData() {
                // With no user on the session it returns early, keeping any earlier tabs, or no
                // tabs at all on the first call.
                TrustedUser user = mViewData.session.user;
                if (user == null) {
                    return;
                }
                mUser = user;
                // Replacing mItems and notifying sends every page through getItemPosition, which
                // returns POSITION_NONE, so all pages are detached and added back.
                mItems = new int[] {TAB_MY_OBJECTS_WORK, TAB_MY_OBJECTS_ARTICLE};
                notifyDataSetChanged();
                // Posted to the UI thread so it runs after this call returns and the pager has
                // handled the change.
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        FixTabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
                        if (tab != null) {
                            tab.select();
                        }
                    }
                });
            }

            private TrustedUser mUser;
            private int[] mItems;

            @Override
            public Fragment getItem(int position) {
                // mItems holds tab constants, so with mItems {0, 1} position 1 reads 1 and builds
                // the article page; any other constant throws.
                switch (mItems[position]) {
                    case TAB_MY_OBJECTS_WORK:
                        return MyObjectsWorkViewFragment.newInstance();
                    case TAB_MY_OBJECTS_ARTICLE:
                        return MyObjectsArticleViewFragment.newInstance();
                    default:
                        throw new IllegalArgumentException("unknown tab " + mItems[position] + ", position:"+ position);
                }
            }

            @Override
            public int getCount() {
                // Zero until updateData has run with a user, so the pager starts empty.
                return mItems == null ? 0 : mItems.length;
            }


            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Kept for reattachCurrentPrimaryFragment; the cast holds because getItem only
                // returns fragments.
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags each page fragment with this id, so returning the tab
                // constant lets a page be found again by its tab.
                return mItems[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLE.get(mItems[position]);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE on each notify makes the pager drop and re-add every page instead
                // of keeping it.
                return POSITION_NONE;
            }
        }
    }
}

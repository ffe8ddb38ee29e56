/*
 * Hosts the filterable user list page: a row of four option labels (type, profession, city, sort)
 * above a paged RecyclerView, whose loading is done by UserListViewProxy. Tapping a label opens an
 * overlay anchored to the divider view. A pick is written into mViewData, its lastModify is
 * bumped, and the proxy is asked to update the content view. When Content.onViewDataChanged runs,
 * it relabels the row and reloads page 0. DataAdapter routes reload requests back into the page
 * loading methods, and onReattach scrolls to the top and reloads when the page is shown again.
 */
package com.milera.community.module.userslikelist.userlist;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.data.api.entity.trusted.TrustedRecommendType;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.module.builtin.UserSort;
import com.milera.community.module.builtin.overlay.CityOverlay;
import com.milera.community.module.builtin.overlay.UserProfessionOverlay;
import com.milera.community.module.builtin.overlay.UserSortOverlay;
import com.milera.community.module.builtin.overlay.UserTypeOverlay;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class UserListViewFragment extends BasePageViewFragment<UserListViewProxy> implements UserListView, ReattachFragment
{
    /**
     * Set when the base class builds the list and cleared in onDestroyView; null means there is no
     * list to scroll or reload.
     */
    private DataAdapter mDataAdapter;

    /**
     * The arguments bundle stays empty; the starting filter state comes from the ViewData the
     * proxy builds, not from arguments.
     */
    public static UserListViewFragment newInstance()
    {
        Bundle args = new Bundle();

        UserListViewFragment fragment = new UserListViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The proxy does the loading and holds the filter state; it is given this fragment so it can
     * reach the page through getView().
     */
    @Override
    protected UserListViewProxy newDefaultViewProxy()
    {
        return new UserListViewProxy(this);
    }

    /**
     * Called by the base class with its RecyclerView; the adapter is kept so onReattach can reach
     * the list later.
     */
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView)
    {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the adapter along with the view makes a later onReattach skip both scrolling
        // and reloading, so it does not act on a list whose view is gone.
        mDataAdapter = null;
    }

    /**
     * Returns the page to its top and reloads page 0 when it is shown again; it does nothing while
     * no view exists.
     */
    @Override
    public void onReattach()
    {
        Timber.v("onReattach");
        if(mDataAdapter != null) {
            if(mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The animator is removed first, so the jump to position 0 happens without item
                // animations.
                recyclerView.setItemAnimator(null);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // For linear layouts, offset 0 pins the first item's top to the list's top edge
                // rather than only making it visible.
                if(layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator comes back only after a UI-thread post and then the next animation
                // frame, so the scroll above is laid out before animations return.
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.postOnAnimation(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                            }
                        });
                    }
                });
            }
            // Runs even when the list is empty, so a page that showed nothing also gets a fresh
            // first load.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData data)
    {
        // The base class hands over the view data as generic DynamicViewData; the cast assumes it
        // is always UserListViewProxy.ViewData.
        return new Content(activity, inflater, container, (UserListViewProxy.ViewData)data);
    }

    /**
     * Maps the base adapter's reload requests onto this fragment's page loading methods.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter
    {
        public DataAdapter(Fragment dataContext, RecyclerView recyclerView)
        {
            super(dataContext, recyclerView);
        }

        @Override
        public Fragment getHostFragment()
        {
            return UserListViewFragment.this;
        }

        @Override
        protected void reloadPageData(int pageNo)
        {
            // Only page 0 restarts the list; any other number, for example 3, calls loadNextPage,
            // so the number itself is not passed on.
            if(pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }
    }

    /**
     * Owns the option row: it labels the four options from mViewData, writes overlay picks back
     * into it and asks the proxy to update.
     */
    private class Content extends CompareViewDataPageContentViewHelper<UserListViewProxy.ViewData>
    {
        /**
         * Container of the four option labels; each label is looked up inside it rather than in
         * the whole root view.
         */
        private final View mItemOptions;
        /**
         * Anchor view passed to every overlay.
         */
        private final View mItemDivider;
        private final TextView mItemOptionType;
        private final TextView mItemOptionProfession;
        private final TextView mItemOptionCity;
        private final TextView mItemOptionSort;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, UserListViewProxy.ViewData viewData)
        {
            super(activity, inflater, container, R.layout.zcool_module_userslikelist_userlist_view, viewData);

            mItemOptions = ViewUtil.findViewById(mRootView, R.id.item_options);
            mItemDivider = ViewUtil.findViewById(mRootView, R.id.item_divider);
            mItemOptionType = ViewUtil.findViewById(mItemOptions, R.id.item_option_type);
            mItemOptionProfession = ViewUtil.findViewById(mItemOptions, R.id.item_option_profession);
            mItemOptionCity = ViewUtil.findViewById(mItemOptions, R.id.item_option_city);
            mItemOptionSort = ViewUtil.findViewById(mItemOptions, R.id.item_option_sort);

            // Labels and click handlers are set once here and again on every data change.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged()
        {
            // Relabeling runs before the reload, so the row already shows the filters that page 0
            // will be requested with.
            fillContentInternal();
            loadFirstPage();
        }

        /**
         * Sets each label from the current selection and binds all four click handlers; the
         * handlers read mViewData when clicked, so they see the selection current at that moment.
         */
        private void fillContentInternal()
        {
            mItemOptionType.setText(mViewData.optionType.name);
            // Ids of zero or below show the generic profession label instead of a name; for
            // example, id 0 or -1 gives the placeholder and id 12 gives that category's name.
            if(mViewData.optionProfession.id <= 0) { // 全部
                mItemOptionProfession.setText("职业");
            } else {
                mItemOptionProfession.setText(mViewData.optionProfession.name);
            }
            // Only an id of exactly 0 shows the generic city label, matching the id 0 of the
            // proxy's default city; a negative id still shows its name.
            if(mViewData.optionCity.id == 0) { // 全部
                mItemOptionCity.setText("城市");
            } else {
                mItemOptionCity.setText(mViewData.optionCity.name);
            }
            mItemOptionSort.setText(mViewData.optionSort.name);

            // 用户类型
            ViewUtil.onClick(mItemOptionType, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // A click can arrive after the fragment has detached, when there is no
                    // activity to host the overlay.
                    FragmentActivity activity = getActivity();
                    if(activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // The overlay gets the choice list and the current choice, and it is anchored
                    // to the divider view.
                    new UserTypeOverlay(activity, mItemDivider, mViewData.optionTypeData, mViewData.optionType) {
                        @Override
                        protected boolean onItemClick(TrustedRecommendType item)
                        {
                            // Without a proxy there is nothing to notify, so the pick is dropped
                            // and mViewData stays unchanged.
                            UserListViewProxy proxy = getDefaultViewProxy();
                            if(proxy == null) {
                                Timber.e("view proxy is null");
                                return true;
                            }
                            mViewData.optionType = item;
                            // Bumping lastModify changes ViewData.getCompareId(), which gives the
                            // proxy's changed check a new id even when the same item is picked
                            // again.
                            mViewData.refreshLastModify();
                            proxy.requestUpdateContentViewIfChanged();
                            return true;
                        }

                        @Override
                        protected void onAddToParent()
                        {
                            // The label shows as selected and bold only while the overlay is
                            // attached; onRemoveFromParent undoes both.
                            super.onAddToParent();
                            mItemOptionType.setSelected(true);
                            mItemOptionType.setTypeface(null, Typeface.BOLD);
                        }

                        @Override
                        protected void onRemoveFromParent()
                        {
                            super.onRemoveFromParent();
                            mItemOptionType.setSelected(false);
                            mItemOptionType.setTypeface(null, Typeface.NORMAL);
                        }
                    }.getViewDialog().show();
                }
            });

            // 用户职业
            ViewUtil.onClick(mItemOptionProfession, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    FragmentActivity activity = getActivity();
                    if(activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // Same flow as the type overlay, using the profession list that the ViewData
                    // constructor builds with its all entry first.
                    new UserProfessionOverlay(activity, mItemDivider, mViewData.optionProfessionData, mViewData.optionProfession) {
                        @Override
                        protected boolean onItemClick(TrustedProfessionCategory item)
                        {
                            UserListViewProxy proxy = getDefaultViewProxy();
                            if(proxy == null) {
                                Timber.e("view proxy is null");
                                return true;
                            }
                            mViewData.optionProfession = item;
                            mViewData.refreshLastModify();
                            proxy.requestUpdateContentViewIfChanged();
                            return true;
                        }

                        @Override
                        protected void onAddToParent()
                        {
                            super.onAddToParent();
                            mItemOptionProfession.setSelected(true);
                            mItemOptionProfession.setTypeface(null, Typeface.BOLD);
                        }

                        @Override
                        protected void onRemoveFromParent()
                        {
                            super.onRemoveFromParent();
                            mItemOptionProfession.setSelected(false);
                            mItemOptionProfession.setTypeface(null, Typeface.NORMAL);
                        }
                    }.getViewDialog().show();
                }
            });

            // 城市
            ViewUtil.onClick(mItemOptionCity, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    FragmentActivity activity = getActivity();
                    if(activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // The city overlay gets only the current city; no choice list from mViewData
                    // is passed to it.
                    new CityOverlay(activity, mItemDivider, mViewData.optionCity) {
                        @Override
                        public void onCitySelected(@Nullable TrustedCityCategory[] hotCitys, @NonNull TrustedCityCategory item)
                        {
                            UserListViewProxy proxy = getDefaultViewProxy();
                            if(proxy == null) {
                                Timber.e("view proxy is null");
                                return;
                            }
                            mViewData.optionCity = item;
                            mViewData.refreshLastModify();
                            proxy.requestUpdateContentViewIfChanged();
                        }

                        @Override
                        protected void onAddToParent()
                        {
                            super.onAddToParent();
                            mItemOptionCity.setSelected(true);
                            mItemOptionCity.setTypeface(null, Typeface.BOLD);
                        }

                        @Override
                        protected void onRemoveFromParent()
                        {
                            super.onRemoveFromParent();
                            mItemOptionCity.setSelected(false);
                            mItemOptionCity.setTypeface(null, Typeface.NORMAL);
                        }
                    }.getViewDialog().show();
                }
            });

            // 排序
            ViewUtil.onClick(mItemOptionSort, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    FragmentActivity activity = getActivity();
                    if(activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    // Sort choices are UserSort.ALL, as set in the ViewData constructor.
                    new UserSortOverlay(activity, mItemDivider, mViewData.optionSortData, mViewData.optionSort) {
                        @Override
                        protected boolean onItemClick(UserSort.Item item)
                        {
                            UserListViewProxy proxy = getDefaultViewProxy();
                            if(proxy == null) {
                                Timber.e("view proxy is null");
                                return true;
                            }
                            mViewData.optionSort = item;
                            mViewData.refreshLastModify();
                            proxy.requestUpdateContentViewIfChanged();
                            return true;
                        }

                        @Override
                        protected void onAddToParent()
                        {
                            super.onAddToParent();
                            mItemOptionSort.setSelected(true);
                            mItemOptionSort.setTypeface(null, Typeface.BOLD);
                        }

                        @Override
                        protected void onRemoveFromParent()
                        {
                            super.onRemoveFromParent();
                            mItemOptionSort.setSelected(false);
                            mItemOptionSort.setTypeface(null, Typeface.NORMAL);
                        }
                    }.getViewDialog().show();
                }
            });
        }
    }
}

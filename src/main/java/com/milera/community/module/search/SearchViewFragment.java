/*
 * Hosts the search screen: a top bar with a search input, and a pager of four result tabs (all,
 * works, articles, designers) built as child fragments. Each successful init builds a Content.
 * Content sends the input through a one-second debounce. The debounce records non-blank words in
 * the search history, asks the visible tab to research, and passes the word to the shared
 * SearchOverlayHelper. Tab fragments call back through the SearchTabHost methods here to read the
 * word, switch tabs, hide the keyboard and observe the overlay helper. The word, tab and keyboard
 * calls do nothing, or return null, while no Content exists.
 */
package com.milera.community.module.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.lang.TextSelectionHelper;
import com.milera.community.manager.SearchWordsManager;
import com.milera.community.module.search.tab.all.SearchAllViewFragment;
import com.milera.community.module.search.tab.article.SearchArticleViewFragment;
import com.milera.community.module.search.tab.user.SearchUserViewFragment;
import com.milera.community.module.search.tab.work.SearchWorkViewFragment;
import com.milera.community.util.InputHelper;
import com.milera.community.widget.FixTabLayout;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SearchViewFragment extends BaseViewFragment<SearchViewProxy> implements SearchView, SearchTabHost {

    /**
     * The arguments bundle is empty, but it is set so that the fragment always has one.
     */
    public static SearchViewFragment newInstance() {
        Bundle args = new Bundle();
        SearchViewFragment fragment = new SearchViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SearchViewProxy newDefaultViewProxy() {
        return new SearchViewProxy(this);
    }

    /**
     * Acts only once both the proxy and the Content exist, and then hands the proxy's current
     * ViewData to the Content; Content's onViewDataChanged hook is empty here.
     */
    @Override
    public void onUpdateContentViewIfChanged() {
        SearchViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }
        SearchViewProxy.ViewData origin = (SearchViewProxy.ViewData) viewProxy.getDynamicViewData();
        if (mContent != null && origin != null) {
            mContent.compareAndSetViewData(origin);
        }
    }

    /**
     * Returns the options held by the proxy's ViewData, but only after the Content has been built;
     * before that, or with no proxy or data, it returns null.
     */
    @Nullable
    @Override
    public SearchOptions getSearchOptions() {
        SearchViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return null;
        }
        SearchViewProxy.ViewData origin = (SearchViewProxy.ViewData) viewProxy.getDynamicViewData();
        if (mContent != null && origin != null) {
            return origin.searchOptions;
        }
        return null;
    }

    /**
     * Owns the screen's views and the input subscription; one instance lives per successful init
     * and must be closed to dispose that subscription.
     */
    private class Content extends CompareViewDataContentViewHelper<SearchViewProxy.ViewData> {

        private final View mTopBar;
        private final View mActionSearchClear;
        private final View mActionClose;
        private final EditText mSearchInput;

        private final FixTabLayout mTopTabLayout;
        private final ViewPager mPager;

        private final DataAdapter mDataAdapter;
        private final Disposable mSearchInputDisposable;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, SearchViewProxy.ViewData viewData) {
            super(activity, layoutInflater, viewGroup, R.layout.zcool_module_search_view, viewData);

            mTopBar = ViewUtil.findViewById(mRootView, R.id.top_bar);
            mActionClose = ViewUtil.findViewById(mTopBar, R.id.action_close);
            mActionSearchClear = ViewUtil.findViewById(mTopBar, R.id.action_search_clear);
            mSearchInput = (EditText) ViewUtil.findViewById(mTopBar, R.id.search_input);

            // The close action asks for the whole activity to finish, not just this fragment.
            ViewUtil.onClick(mActionClose, v -> requestFinishActivity());

            InputHelper.bindInputClearEvent(mSearchInput, mActionSearchClear);

            mTopTabLayout = (FixTabLayout) ViewUtil.findViewById(mRootView, R.id.top_tab_layout);
            mPager = (ViewPager) ViewUtil.findViewById(mRootView, R.id.pager);

            mDataAdapter = new DataAdapter();
            mPager.setAdapter(mDataAdapter);

            // Tab titles come from DataAdapter.getPageTitle, so the tab order follows the
            // PAGE_INDEX constants.
            mTopTabLayout.setupWithViewPager(mPager);

            mTopTabLayout.addOnTabSelectedListener(new FixTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(FixTabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(FixTabLayout.Tab tab) {
                }

                // Tapping the tab that is already selected makes the visible tab fragment handle
                // onReattach, which for SearchTabViewFragment scrolls to the top and reloads the
                // first page.
                @Override
                public void onTabReselected(FixTabLayout.Tab tab) {
                    mDataAdapter.reattachCurrentPrimaryFragment();
                }
            });

            // textChanges also emits the field's current text on subscription, so one research
            // runs a second after the Content is built; typing "lamp" quickly emits only "lamp",
            // once, a second after the last keystroke.
            mSearchInputDisposable = RxTextView.textChanges(mSearchInput)
                .subscribeOn(AndroidSchedulers.mainThread())
                // 添加防抖
                .debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence sequence) throws Exception {
                        Timber.v("search input changed: %s", sequence);
                        // Trimming saves "  lamp " as "lamp"; all-blank input becomes empty, so it
                        // is not saved, yet the tab still researches and the overlay helper still
                        // receives the empty word.
                        String text = sequence != null ? sequence.toString().trim() : null;

                        if (!TextUtils.isEmpty(text)) {
                            // 记录搜索历史
                            SearchWordsManager.getInstance().addSearchWord(text);
                        }

                        // 重新搜索当前页面
                        mDataAdapter.researchCurrentPrimaryFragment();

                        // 更新搜索浮层内容
                        mSearchOverlayHelper.setNewSearchWord(text);
                    }
                });

            fillContentInternal();
        }

        /**
         * Does nothing when the tab is already selected; an index with no tab gives a null tab and
         * is ignored.
         */
        public void switchToTabIfNeed(int tabIndex) {
            if (mTopTabLayout.getSelectedTabPosition() == tabIndex) {
                return;
            }
            // 切换到指定 Tab
            FixTabLayout.Tab tab = mTopTabLayout.getTabAt(tabIndex);
            if (tab != null) {
                tab.select();
            }
        }

        /**
         * setText goes through the same debounced pipeline, so a word set here is recorded and
         * searched about a second later; the cursor is then moved to the end of the text.
         */
        public void setSearchWord(CharSequence word) {
            mSearchInput.setText(word);
            TextSelectionHelper.end(mSearchInput);
        }

        public void hideSearchInputSoftKeyboard() {
            SystemUtil.hideSoftKeyboard(mSearchInput);
        }

        /**
         * Returns the raw, untrimmed text, unlike the value the debounce handler works with.
         */
        public String getSearchWord() {
            return mSearchInput.getText().toString();
        }

        /**
         * Disposing stops the debounced handler from using this Content's adapter after the
         * Content has been replaced.
         */
        @Override
        public void close() throws IOException {
            super.close();
            mSearchInputDisposable.dispose();
        }

        private void fillContentInternal() {
        }

        @Override
        protected void onViewDataChanged() {
        }

        /**
         * Builds the four tab pages through the child fragment manager, which is why each tab
         * finds this fragment as its parent; it also keeps track of the page currently shown.
         */
        private class DataAdapter extends FragmentPagerAdapter {

            private static final int PAGE_INDEX_ALL = 0;
            private static final int PAGE_INDEX_WORK = 1;
            private static final int PAGE_INDEX_ARTICLE = 2;
            private static final int PAGE_INDEX_USER = 3;

            /**
             * Titles are indexed by the PAGE_INDEX constants, and the array length is the page
             * count, so the order here and getItem's switch must match.
             */
            private final String[] mItems = new String[] {
                "综合",
                "作品",
                "文章",
                "设计师"
            };

            /**
             * Null until the pager first calls setPrimaryItem, so reattach and research requests
             * made before then do nothing.
             */
            private Fragment mCurrentPrimaryItem;

            public DataAdapter() {
                super(getChildFragmentManager());
            }

            public void reattachCurrentPrimaryFragment() {
                if (mCurrentPrimaryItem instanceof ReattachFragment) {
                    ((ReattachFragment) mCurrentPrimaryItem).onReattach();
                }
            }

            /**
             * Only the page currently shown is asked to refresh; other pages get no request from
             * this call.
             */
            public void researchCurrentPrimaryFragment() {
                if (mCurrentPrimaryItem instanceof DynamicFragment) {
                    ((DynamicFragment) mCurrentPrimaryItem).requestProxyUpdateCompleteContentViewIfChanged();
                }
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case PAGE_INDEX_ALL:
                        return SearchAllViewFragment.newInstance();
                    case PAGE_INDEX_WORK:
                        return SearchWorkViewFragment.newInstance();
                    case PAGE_INDEX_ARTICLE:
                        return SearchArticleViewFragment.newInstance();
                    case PAGE_INDEX_USER:
                        return SearchUserViewFragment.newInstance();
                }
                // Not reached for positions below getCount, which caps the pager at four pages.
                return null;
            }

            @Override
            public int getCount() {
                return mItems.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Records the visible page for the reselect and research requests.
                mCurrentPrimaryItem = (Fragment) object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mItems[position];
            }
        }
    }

    /**
     * Replaced on each successful init; null before the first one.
     */
    private Content mContent;

    @Override
    protected void showInitSuccessContentView(
        @NonNull Activity activity,
        @NonNull LayoutInflater layoutInflater,
        @NonNull ViewGroup viewGroup,
        @NonNull DynamicViewData viewData) {

        // The earlier Content is closed first so that its input subscription is disposed;
        // otherwise two handlers would both record history and research on every edit.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, layoutInflater, viewGroup, (SearchViewProxy.ViewData) viewData);
    }

    /**
     * Returns null while no Content exists.
     */
    @Override
    public String getSearchWord() {
        if (mContent != null) {
            return mContent.getSearchWord();
        } else {
            Timber.v("getSearchWord fail, content not found.");
            return null;
        }
    }

    @Override
    public void switchToTabSearchWork() {
        if (mContent != null) {
            mContent.switchToTabIfNeed(Content.DataAdapter.PAGE_INDEX_WORK);
        }
    }

    @Override
    public void switchToTabSearchArticle() {
        if (mContent != null) {
            mContent.switchToTabIfNeed(Content.DataAdapter.PAGE_INDEX_ARTICLE);
        }
    }

    @Override
    public void switchToTabSearchUser() {
        if (mContent != null) {
            mContent.switchToTabIfNeed(Content.DataAdapter.PAGE_INDEX_USER);
        }
    }

    @Override
    public void setSearchWord(CharSequence word) {
        if (mContent != null) {
            mContent.setSearchWord(word);
        }
    }

    @Override
    public void hideSearchInputSoftKeyboard() {
        if (mContent != null) {
            mContent.hideSearchInputSoftKeyboard();
        }
    }

    /**
     * Created along with the fragment and shared by every tab's Content, which adds and removes
     * observers on it; the debounce handler passes each new word to it.
     */
    private final SearchOverlayHelper mSearchOverlayHelper = new SearchOverlayHelper();

    @Override
    public SearchOverlayHelper getSearchOverlayHelper() {
        return mSearchOverlayHelper;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each tab's Content removes its observer in close, so an observer still here is reported
        // as a printed stack trace, not thrown, and all observers are then removed anyway.
        if (mSearchOverlayHelper.countObservers() != 0) {
            new IllegalStateException("search overlay helper count observers not 0").printStackTrace();
        }
        mSearchOverlayHelper.deleteObservers();
    }
}

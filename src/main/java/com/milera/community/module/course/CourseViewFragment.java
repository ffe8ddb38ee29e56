/*
 * Shows the course page as a paged RecyclerView list under a title bar whose back button finishes
 * the activity. The base page fragment asks this class for a DataAdapter and a Content view. The
 * adapter turns page-reload requests into loadFirstPage or loadNextPage, and Content reloads the
 * first page whenever its view data changes. When the fragment is reattached, onReattach jumps the
 * list to the top without item animations and reloads from the first page.
 */
package com.milera.community.module.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class CourseViewFragment extends BasePageViewFragment<CourseViewProxy> implements CourseView, ReattachFragment {

    public static CourseViewFragment newInstance() {
        // Arguments are an empty Bundle, so the fragment carries no parameters.
        Bundle args = new Bundle();
        CourseViewFragment fragment = new CourseViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CourseViewProxy newDefaultViewProxy() {
        return new CourseViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // The adapter is also kept in a field so onReattach can reach its RecyclerView;
        // onDestroyView clears that field.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    private DataAdapter mDataAdapter;

    private class DataAdapter extends DefaultSelfPageDataAdapter {

        public DataAdapter(Fragment hostFragment, RecyclerView recyclerView) {
            super(hostFragment, recyclerView);
        }

        @Override
        public Fragment getHostFragment() {
            return CourseViewFragment.this;
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 means a full refresh; any other number is treated as a request for the next
            // page, so the exact pageNo is not passed on.
            if (pageNo == 0) {
                loadFirstPage();
            } else {
                loadNextPage();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the adapter with the view makes onReattach do nothing until a new view and
        // adapter exist.
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");

        if (mDataAdapter != null) {
            // With an empty list the scrolling is skipped and only the first-page reload below
            // runs.
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The item animator is removed before jumping to the top so the scroll and the
                // reload do not animate; it is restored later.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // scrollToPositionWithOffset with offset 0 puts item 0's top exactly at the list's
                // top, not just somewhere in view.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }

                // The animator comes back only after a UI-thread post and then the next animation
                // frame, so the jump to position 0 is laid out without animation first.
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

            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData dynamicViewData) {
        return new Content(activity, inflater, parent, (CourseViewProxy.ViewData) dynamicViewData);
    }

    private class Content extends BasePageViewFragment<CourseViewProxy>.CompareViewDataPageContentViewHelper<CourseViewProxy.ViewData> {

        /**
         * Field initializers run after the superclass constructor, so this lookup sees whatever
         * mRootView that constructor set.
         */
        private final TitleBar mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, CourseViewProxy.ViewData dynamicViewData) {
            super(activity, inflater, parent, R.layout.zcool_module_course_view, dynamicViewData);

            ViewUtil.onClick(mTitleBar.back, v -> CourseViewFragment.this.requestFinishActivity());

            mTitleBar.titleText.setText("高手课堂");
        }

        @Override
        protected void onViewDataChanged() {
            // New view data restarts the list from the first page.
            loadFirstPage();
        }

    }

    @Override
    public Activity getHostActivity() {
        // Null while the fragment is not attached; CourseViewProxy checks for that before starting
        // a load.
        return getActivity();
    }

}

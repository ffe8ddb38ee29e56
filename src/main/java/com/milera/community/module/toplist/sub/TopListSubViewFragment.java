/*
 * Shows one ranked list as a paged RecyclerView. The title and id arrive as fragment arguments;
 * the id is passed to TopListSubViewProxy, which fetches pages and feeds them back through the
 * page base class. Content builds the header with its title and back button and reloads page 0
 * when its view data changes. DataAdapter renders the SelfViewHolderData items the proxy produces
 * and maps retry requests to first- or next-page loads. onReattach scrolls back to the top and
 * refreshes.
 */
package com.milera.community.module.toplist.sub;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class TopListSubViewFragment extends BasePageViewFragment<TopListSubViewProxy> implements TopListSubView, ReattachFragment {
    
    /**
     * The keys match those TopListSubActivity writes to its Intent, so values pass through
     * unchanged.
     */
    public static TopListSubViewFragment newInstance(String text, int id) {
        Bundle args = new Bundle();
        args.putString("extra.text1", text);
        args.putInt("extra.int1", id);
        TopListSubViewFragment fragment = new TopListSubViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    private String mTitle;
    private int mId;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Title and id are read only from the arguments, which survive recreation, so no
        // saved-state bundle is needed here.
        super.onCreate(null);
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString("extra.text1");
            // getInt yields 0 when the key is absent, and the proxy then loads the all-articles
            // list.
            mId = args.getInt("extra.int1");
        }
    }
    
    @Override
    public int getArgId() {
        return mId;
    }
    
    @Override
    protected TopListSubViewProxy newDefaultViewProxy() {
        return new TopListSubViewProxy(this);
    }
    
    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup root, @NonNull DynamicViewData data) {
        // The cast holds only while the proxy's onInitBackground keeps returning its own ViewData
        // type.
        return new Content(activity, inflater, root, (TopListSubViewProxy.ViewData) data);
    }
    
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // The adapter is kept in a field so onReattach can reach the RecyclerView later.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after the view is gone lets the old RecyclerView be released, and
        // makes a later onReattach do nothing until a new adapter is created.
        mDataAdapter = null;
    }
    
    class Content extends CompareViewDataPageContentViewHelper<TopListSubViewProxy.ViewData> {
        
        @BindView(R.id.title_text)
        TextView mTitleText;
    
        @BindView(R.id.back)
        View mBack;
        
        public Content(Activity activity, LayoutInflater inflater, ViewGroup root, TopListSubViewProxy.ViewData viewData) {
            super(activity, inflater, root, R.layout.zcool_module_toplist_sub_view, viewData);
            ButterKnife.bind(this, mRootView);
            // The back button finishes the hosting activity rather than just popping this
            // fragment.
            ViewUtil.onClick(mBack, v -> TopListSubViewFragment.this.requestFinishActivity());
            mTitleText.setText(TopListSubViewFragment.this.mTitle);
        }
        
        @Override
        protected void onViewDataChanged() {
            // A change in the view data restarts the list from the first page.
            TopListSubViewFragment.this.loadFirstPage();
        }
        
    }
    
    private DataAdapter mDataAdapter;
    
    @Override
    public void onReattach() {
        Timber.v("onReattach");
        // Without an adapter there is no view, so reattaching neither scrolls nor reloads.
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The animator is removed so the jump to the top and the reload that follows are
                // not animated.
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // scrollToPositionWithOffset pins item 0's top to the list's top edge, while plain
                // scrollToPosition only makes it visible somewhere.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator comes back only after a UI-thread post and then the next animation
                // frame, so the reset scroll has already been applied when animations return.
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
            // The first page is reloaded even when the list is empty.
            loadFirstPage();
        }
    }
    
    private class DataAdapter extends DefaultPageDataAdapter {
        
        private final LayoutInflater mLayoutInflater;
        
        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            setShowNoMoreData(false);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }
        
        @Override
        public int getGroupItemViewType(int headerNum, int groupPosition, int childPosition) {
            Object dataModel = getGroupItem(groupPosition, childPosition);
            // Items built by the proxy carry holder type -2046 or -2047, so their view type comes
            // from the item; anything else keeps the base class's type.
            if (dataModel instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) dataModel).holderType;
            }
            return super.getGroupItemViewType(headerNum, groupPosition, childPosition);
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // For a view type it does not recognise, createViewHolder returns null and creation
            // falls back to the base adapter.
            RenderViewHolder renderViewHolder = SelfViewHolderData.createViewHolder(viewType, TopListSubViewFragment.this, this, mLayoutInflater, parent);
            if (renderViewHolder != null) {
                return renderViewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }
        
        @Override
        protected void reloadPageData(int pageNo) {
            // A retry of page 0 restarts the list; a retry of any other page loads the next page.
            if (pageNo == 0) {
                TopListSubViewFragment.this.loadFirstPage();
            } else {
                TopListSubViewFragment.this.loadNextPage();
            }
        }
        
    }
    
}

/*
 * Renders the help page as a paged list fed by HelpMoreViewProxy, with a header content view
 * holding a back button and a feedback entry. The base class gets its proxy from
 * newDefaultViewProxy, its list adapter from createPageDataAdapter and its header from
 * createPageContentView, and all loading goes through loadFirstPage and loadNextPage. Items that
 * are SelfViewHolderData choose their own view type and holder; anything else falls back to the
 * default adapter. When the fragment is reattached with a live list, it jumps to the top and
 * reloads the first page.
 */
package com.milera.community.module.helpmore;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.milera.community.module.ext.feedback.FeedbackDialog;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class HelpMoreViewFragment extends BasePageViewFragment<HelpMoreViewProxy> implements HelpMoreView, ReattachFragment {

    /**
     * Set when the list is created and cleared in onDestroyView, so onReattach does nothing while
     * there is no view.
     */
    private DataAdapter mDataAdapter;

    public static HelpMoreViewFragment newInstance() {
        // The fragment takes no parameters, so the bundle stays empty.
        Bundle arguments = new Bundle();
        HelpMoreViewFragment fragment = new HelpMoreViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected HelpMoreViewProxy newDefaultViewProxy() {
        return new HelpMoreViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        // Read once into a local so the null check and the later uses see the same adapter.
        DataAdapter currentAdapter = mDataAdapter;
        if(currentAdapter != null){
            if(currentAdapter.getItemCount() > 0){
                final RecyclerView recyclerView = currentAdapter.getRecyclerView();
                // The animator is removed so the jump to the top and the reload below are not
                // animated; it is restored after a later animation frame.
                recyclerView.setItemAnimator(null);//禁掉默认动画
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // An offset of 0 puts item 0 flush with the top even if it was only partly
                // scrolled away.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }

                // Posting first to the UI queue and then to the next animation frame puts the
                // animator's return after the scroll above.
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
            // Runs even when the list is empty, so a page that has nothing shown is loaded again.
            loadFirstPage();
        }
    }


    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                    @NonNull LayoutInflater layoutInflater,
                                                    @NonNull ViewGroup contentParent,
                                                    @NonNull DynamicViewData viewData) {
        // The proxy's onInitBackground returns a HelpMoreViewProxy.ViewData, which is why this
        // cast is made.
        return new Content(activity, layoutInflater, contentParent, (HelpMoreViewProxy.ViewData) viewData);
    }

    /**
     * Header content for the page; it wires its two buttons and reloads the list whenever the
     * compared view data reports a change.
     */
    class Content extends CompareViewDataPageContentViewHelper<HelpMoreViewProxy.ViewData> {

        @BindView(R.id.back)
        View mBack;

        @BindView(R.id.item_feedback_pan)
        View mFeedbackPan;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup contentParent, HelpMoreViewProxy.ViewData viewData) {
            super(activity, layoutInflater, contentParent, R.layout.zcool_module_helpmore_view, viewData);

            // Binding must come before the click setup below, since mBack and mFeedbackPan stay
            // null until then.
            ButterKnife.bind(this, mRootView);
            ViewUtil.onClick(mBack, view -> HelpMoreViewFragment.this.requestFinishActivity());
            ViewUtil.onClick(mFeedbackPan, view -> {
                FragmentActivity fragmentActivity = HelpMoreViewFragment.this.getActivity();
                // The fragment may be detached when the click arrives, and then no dialog is
                // shown.
                if(fragmentActivity != null){
                    new FeedbackDialog(fragmentActivity).getViewDialog().show();
                }
            });
        }

        @Override
        protected void onViewDataChanged() {
            HelpMoreViewFragment.this.loadFirstPage();
        }

    }


    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);

            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());

            // No "no more data" footer is shown; the proxy always reports the help list as a
            // single page.
            setShowNoMoreData(false);
        }

        @Override
        public int getGroupItemViewType(int dataIndex, int groupPosition, int adapterItemIndex) {
            // Rows from the proxy are SelfViewHolderData carrying holderType -2117, and that value
            // becomes the view type.
            Object object = getGroupItem(groupPosition, adapterItemIndex);
            if(object instanceof SelfViewHolderData){
                SelfViewHolderData selfViewHolderData = (SelfViewHolderData) object;
                return selfViewHolderData.holderType;
            }
            return super.getGroupItemViewType(dataIndex, groupPosition, adapterItemIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null holder means SelfViewHolderData does not handle this type, so the default
            // adapter builds it instead.
            RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType, HelpMoreViewFragment.this, this, mLayoutInflater, parent);
            if(viewHolder != null){
                return viewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 is a full reload from the start; any other number asks for the next page.
            if(pageNo == 0){
                HelpMoreViewFragment.this.loadFirstPage();
            }else {
                HelpMoreViewFragment.this.loadNextPage();
            }
        }

    }

}

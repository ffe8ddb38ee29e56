/*
 * Shows the paged life list in a RecyclerView and, after an upload, can share the result to the
 * Weixin timeline. LifeAllViewProxy loads the pages; the fragment builds a DataAdapter and a
 * Content page view that binds the upload button and inserts a self-rendered new-message row.
 * Pending upload results are read from the host activity when the content view updates or when the
 * first page is shown. A share fetch starts only if the host reports a result flagged for timeline
 * sync. Reattaching scrolls the list to the top and reloads the first page.
 */
package com.milera.community.module.life.all;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.milera.community.data.LifeUploadResultParam;
import com.milera.community.data.api.entity.trusted.TrustedLifeUploadItem;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.module.life.LifePendingUploadParamHost;
import com.milera.community.module.life.lifeupload.LifeUploadStarterHelper;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinTimelineParams;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.util.Arrays;
import java.util.Collection;

import timber.log.Timber;

public class LifeAllViewFragment extends BasePageViewFragment<LifeAllViewProxy> implements LifeAllView, ReattachFragment {

    /**
     * Set when the page adapter is created and cleared in onDestroyView, so onReattach can tell
     * whether a list still exists.
     */
    private DataAdapter mDataAdapter;

    public static LifeAllViewFragment newInstance() {
        Bundle args = new Bundle();
        LifeAllViewFragment fragment = new LifeAllViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LifeAllViewProxy newDefaultViewProxy() {
        return new LifeAllViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter after the view is destroyed makes a later onReattach return early
        // instead of touching a RecyclerView that no longer exists.
        mDataAdapter = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        super.onUpdateContentViewIfChanged();
        // Each content-view update asks the host activity for a pending upload result and, if one
        // exists, starts the share flow.
        if (mPageContentView instanceof Content) {
            Content content = (Content) mPageContentView;
            content.resolvePendingLifeUploadResultParam();
        }
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        DataAdapter dataAdapter = mDataAdapter;
        if (dataAdapter == null) {
            return;
        }
        // With items shown, the item animator is removed before jumping to the top so the jump is
        // not animated; it is restored after one UI post and one animation frame.
        if (dataAdapter.getItemCount() > 0) {
            RecyclerView recyclerView = dataAdapter.getRecyclerView();
            recyclerView.setItemAnimator(null);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
                recyclerView.scrollToPosition(0);
            }
            Threads.postUi(() -> recyclerView.postOnAnimation(() -> recyclerView.setItemAnimator(new DefaultItemAnimator())));
        }
        // The first page reloads on every reattach that has an adapter, even when the list is
        // empty.
        loadFirstPage();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        // The view data passed in must be the proxy's ViewData, otherwise the cast throws.
        return new Content(activity, layoutInflater, container, (LifeAllViewProxy.ViewData) viewData);
    }

    /**
     * Page content view that binds the upload button, keeps the new-message row and drives the
     * share after an upload; onViewDataChanged reloads the first page.
     */
    class Content extends CompareViewDataPageContentViewHelper<LifeAllViewProxy.ViewData> {

        @BindView(R.id.start_life_upload) View mStartLifeUpload;

        /**
         * Keeps the share callback referenced by this Content while the fetch runs; the fetcher's
         * isAbort treats a null value here as cancelled.
         */
        private ZcoolShareOpenHelper.WeixinTimelineShareContentFetchCallback mLeakHolder;

        /**
         * Adapter group id under which the new-message row is stored.
         */
        private static final int GROUP_NEW_MESSAGE = 199;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup container, LifeAllViewProxy.ViewData defViewData) {
            super(activity, layoutInflater, container, R.layout.zcool_module_life_all_view, defViewData);

            // Binding must happen before the click listener is attached to mStartLifeUpload.
            ButterKnife.bind(this, mRootView);
            showNewMessage();
            ViewUtil.onClick(mStartLifeUpload, view -> {
                // The activity can be null once the fragment is detached, in which case the click
                // only logs.
                FragmentActivity fragmentActivity = getOuterFragment().getActivity();
                if (fragmentActivity == null) {
                    Timber.e("activity is null");
                    return;
                }
                LifeUploadStarterHelper.start(fragmentActivity);
            });
        }

        /**
         * Returns true when the host activity is a LifePendingUploadParamHost holding a pending
         * result, after handing off to shareIfFound; the result is read here with false, while
         * shareIfFound reads it again with true.
         */
        private boolean resolvePendingLifeUploadResultParam() {
            FragmentActivity activity = LifeAllViewFragment.this.getActivity();
            if (!(activity instanceof LifePendingUploadParamHost)) {
                return false;
            }
            LifePendingUploadParamHost host = (LifePendingUploadParamHost) activity;
            LifeUploadResultParam lifeUploadStarterParam = host.getPendingLifeUploadResultParam(false);
            if (lifeUploadStarterParam == null) {
                return false;
            }

            shareIfFound();
            return true;
        }

        @Override
        protected void onViewDataChanged() {
            LifeAllViewFragment.this.loadFirstPage();
        }

        public void showNewMessage(){
            // Clears this group before appending one self-rendered item; each returned range is
            // passed as its first and second elements to the notify call, and a null range skips
            // that notification.
            int[] removeRange = mDataAdapter.clearGroupItems(GROUP_NEW_MESSAGE);
            if(null != removeRange){
                mDataAdapter.notifyItemRangeRemoved(removeRange[0],removeRange[1]);
            }

            int[] insertRange = mDataAdapter.appendGroupItems(GROUP_NEW_MESSAGE, Arrays.asList(
                    new SelfViewHolderData(-2043,new Object())
            ));
            if(null != insertRange){
                mDataAdapter.notifyItemRangeInserted(insertRange[0],insertRange[1]);
            }
        }
        @Override
        protected void showPageContent(boolean firstPage, Collection data) {
            super.showPageContent(firstPage, data);
            // Only a first-page load checks for a pending share, so loading later pages never
            // calls shareIfFound.
            if (firstPage) {
                shareIfFound();
            }
        }

        /**
         * Shares only when the host holds a pending result with syncWeixinTimeline set and
         * non-null shareContent; any failed check returns before a callback is created.
         */
        private void shareIfFound() {
            FragmentActivity activity = LifeAllViewFragment.this.getActivity();
            if (!(activity instanceof LifePendingUploadParamHost)) {
                return;
            }
            LifePendingUploadParamHost host = (LifePendingUploadParamHost) activity;
            LifeUploadResultParam lifeUploadStarterParam = host.getPendingLifeUploadResultParam(true);
            if (lifeUploadStarterParam == null) {
                return;
            }
            if (!lifeUploadStarterParam.syncWeixinTimeline) {
                return;
            }
            TrustedLifeUploadItem shareContent = lifeUploadStarterParam.shareContent;
            if (shareContent == null) {
                return;
            }

            mLeakHolder = new ZcoolShareOpenHelper.WeixinTimelineShareContentFetchCallback() {
                @Override
                public void onWeixinTimelineShareContentFetched(ImageTextShareWeixinTimelineParams contentToShare) {
                    // The activity is looked up again when content arrives, since the fetch is
                    // asynchronous and the page may be gone or finishing by then.
                    Activity outerActivity = LifeAllViewFragment.this.getActivity();
                    if (outerActivity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    if (outerActivity.isFinishing()) {
                        Timber.e("activity is finishing");
                        return;
                    }
                    // Without a supported Weixin app a toast is shown instead of the share
                    // request.
                    if (!ProcessShareHelper.isSupportWeixinAppShare(outerActivity)) {
                        ToastUtil.show("没有安装微信客户端, 或者客户端版本不支持");
                        return;
                    }
                    ProcessShareHelper.requestWeixinTimelineShare(outerActivity, contentToShare);
                }
            };

            // Builds share content from the uploaded item's name, cover, desc and url, then
            // fetches the timeline share content asynchronously and delivers it to mLeakHolder.
            ZcoolShareContentHelper shareHelper = ZcoolShareContentHelper.createLifeShare(shareContent.name, shareContent.cover, shareContent.desc, shareContent.url);
            new ZcoolShareContentHelperFetcher(shareHelper) {
                @Override
                public boolean isAbort() {
                    Activity outerActivity = getActivity();
                    // The fetch aborts if the callback was cleared, this Content is no longer the
                    // fragment's page content view, or the activity is gone or finishing.
                    return mLeakHolder == null
                            || mPageContentView != Content.this
                            || outerActivity == null
                            || outerActivity.isFinishing()
                            ;
                }

                @Override
                public Activity getActivity() {
                    return LifeAllViewFragment.this.getActivity();
                }
            }.fetchWeixinTimelineShareContentAsync(mLeakHolder);
        }

        private LifeAllViewFragment getOuterFragment() {
            return LifeAllViewFragment.this;
        }

    }

    /**
     * Adapter that lets SelfViewHolderData items render with their own holder types and maps
     * reload requests onto the fragment's page loading.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int section, int groupIndex, int itemIndex) {
            Object rawData = getGroupItem(groupIndex, itemIndex);
            if (rawData instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) rawData).holderType;
            }
            return super.getGroupItemViewType(section, groupIndex, itemIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // SelfViewHolderData.createViewHolder gets the first try; on a null result the default
            // adapter creates the holder.
            RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType, LifeAllViewFragment.this, this, mLayoutInflater, parent);
            if (viewHolder != null) {
                return viewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 reloads from the start; any other page number, for example 3, goes to
            // loadNextPage rather than to that exact page.
            if (pageNo == 0) {
                LifeAllViewFragment.this.loadFirstPage();
            } else {
                LifeAllViewFragment.this.loadNextPage();
            }
        }
    }

}

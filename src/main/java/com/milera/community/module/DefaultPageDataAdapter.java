/*
 * Extends the page-status adapter so that the rows of status groups 100 and 2000 show as loading,
 * empty, no-more, success, error or permission views. getGroupItemViewType turns each
 * PageLoadingStatus into a view-type code. onCreateViewHolder builds the matching LoadingStatus
 * inside a LoadingStatusViewHolder, and that holder sends retry and load-more clicks to
 * reloadPageData. The no-more show and auto-dismiss flags are read both by replaceAndNotifyMore
 * and by the DefaultPageLoadingStatusHandler that every constructor installs.
 */
package com.milera.community.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.app.compat.page.adapter.PageStatusDataAdapter;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.module.ext.loadingstatus.LoadingStatus;
import com.milera.community.module.ext.loadingstatus.LoadingStatusEmptyDataLarge;
import com.milera.community.module.ext.loadingstatus.LoadingStatusEmptyDataSmall;
import com.milera.community.module.ext.loadingstatus.LoadingStatusLoadSuccessLarge;
import com.milera.community.module.ext.loadingstatus.LoadingStatusLoadSuccessSmall;
import com.milera.community.module.ext.loadingstatus.LoadingStatusLoadingLarge;
import com.milera.community.module.ext.loadingstatus.LoadingStatusLoadingSmall;
import com.milera.community.module.ext.loadingstatus.LoadingStatusNetworkErrorLarge;
import com.milera.community.module.ext.loadingstatus.LoadingStatusNetworkErrorSmall;
import com.milera.community.module.ext.loadingstatus.LoadingStatusNoMoreDataLarge;
import com.milera.community.module.ext.loadingstatus.LoadingStatusNoMoreDataSmall;
import com.milera.community.module.ext.loadingstatus.LoadingStatusPermissionFailLarge;
import com.milera.community.module.ext.loadingstatus.LoadingStatusPermissionFailSmall;
import com.milera.community.module.ext.loadingstatus.LoadingStatusServerErrorLarge;
import com.milera.community.module.ext.loadingstatus.LoadingStatusServerErrorSmall;
import com.milera.community.module.ext.loadingstatus.LoadingStatusTinyEmpty;
import com.milera.community.module.ext.loadingstatus.LoadingStatusUnknownErrorLarge;
import com.milera.community.module.ext.loadingstatus.LoadingStatusUnknownErrorSmall;
import com.milera.community.render.viewholder.RenderViewHolder;

import timber.log.Timber;

public class DefaultPageDataAdapter extends PageStatusDataAdapter {

    /**
     * These codes sit just above the built-in status codes 5010 to 5023, so both sets can share
     * one switch in onCreateViewHolder.
     */
    public static final int VIEW_HOLDER_TYPE_EXTRA_PERMISSION_FAIL_LARGE = 5100;
    public static final int VIEW_HOLDER_TYPE_EXTRA_PERMISSION_FAIL_SMALL = 5101;

    public static final int VIEW_HOLDER_TYPE_EXTRA_TINY_EMPTY = 5102;

    public final Context context;
    public final LayoutInflater inflater;
    public final Fragment fragment;

    /**
     * Context and inflater both come from the RecyclerView, so the RecyclerView must not be null.
     * The handler installed here changes when the status rows are shown or dismissed.
     */
    public DefaultPageDataAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.context = recyclerView.getContext();
        this.inflater = LayoutInflater.from(recyclerView.getContext());
        this.fragment = fragment;
        setPageLoadingStatusHandler(new DefaultPageLoadingStatusHandler());
    }

    /**
     * Same setup as the other constructor, but the page view proxy map is passed on to the
     * superclass.
     */
    public DefaultPageDataAdapter(Fragment fragment, SparseArrayCompat pageViewProxyMap, RecyclerView recyclerView) {
        super(pageViewProxyMap, recyclerView);
        this.context = recyclerView.getContext();
        this.inflater = LayoutInflater.from(recyclerView.getContext());
        this.fragment = fragment;
        setPageLoadingStatusHandler(new DefaultPageLoadingStatusHandler());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each status code gets its own LoadingStatus view wrapped in the same holder class. Any
        // code not listed here, including normal content rows, goes to the superclass.
        switch (viewType) {
            // loading status && extra info
            case 5010: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusLoadingLarge(context, inflater, parent));
            }
            case 5011: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusLoadingSmall(context, inflater, parent));
            }
            case 5012: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusEmptyDataLarge(context, inflater, parent));
            }
            case 5013: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusEmptyDataSmall(context, inflater, parent));
            }
            case 5014: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusNoMoreDataLarge(context, inflater, parent));
            }
            case 5015: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusNoMoreDataSmall(context, inflater, parent));
            }
            case 5016: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusLoadSuccessLarge(context, inflater, parent));
            }
            case 5017: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusLoadSuccessSmall(context, inflater, parent));
            }
            case 5018: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusServerErrorLarge(context, inflater, parent));
            }
            case 5019: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusServerErrorSmall(context, inflater, parent));
            }
            case 5020: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusNetworkErrorLarge(context, inflater, parent));
            }
            case 5021: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusNetworkErrorSmall(context, inflater, parent));
            }
            case 5022: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusUnknownErrorLarge(context, inflater, parent));
            }
            case 5023: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusUnknownErrorSmall(context, inflater, parent));
            }
            case VIEW_HOLDER_TYPE_EXTRA_PERMISSION_FAIL_LARGE: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusPermissionFailLarge(context, inflater, parent));
            }
            case VIEW_HOLDER_TYPE_EXTRA_PERMISSION_FAIL_SMALL: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusPermissionFailSmall(context, inflater, parent));
            }
            case VIEW_HOLDER_TYPE_EXTRA_TINY_EMPTY: {
                return new LoadingStatusViewHolder(fragment, this, new LoadingStatusTinyEmpty(context, inflater, parent));
            }
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getGroupItemViewType(int itemBaseViewType, int groupId, int position) {
        // Only groups 100 and 2000 hold PageLoadingStatus items. Every other group keeps the
        // superclass type.
        switch (groupId) {
            // page status groups
            case 100:
            case 2000: {
                PageLoadingStatus pageLoadingStatus = (PageLoadingStatus) getGroupItem(groupId, position);
                // A message that is a DefaultExtraPageMessage also passes the first check, so both
                // variables can be set at once. Any other object leaves them null.
                PageViewProxy.ExtraPageMessage extraMsg = (pageLoadingStatus.extraMessage instanceof PageViewProxy.ExtraPageMessage ? (PageViewProxy.ExtraPageMessage) pageLoadingStatus.extraMessage : null);
                DefaultExtraPageMessage defaultExtraMsg = (pageLoadingStatus.extraMessage instanceof DefaultExtraPageMessage ? (DefaultExtraPageMessage) pageLoadingStatus.extraMessage : null);
                // Loading is checked before loadSuccess and loadFail, so a status with several
                // flags set shows as loading.
                if (pageLoadingStatus.loading) {
                    return pageLoadingStatus.smallStyle ? 5011 : 5010;
                } else if (pageLoadingStatus.loadSuccess) {
                    // An empty result counts only on the first page. An empty later page falls
                    // through to the no-more or success checks.
                    boolean empty = pageLoadingStatus.firstPage && pageLoadingStatus.isPageLoadingContentEmpty();
                    if (empty) {

                        // tinyEmpty replaces both the small and large empty styles. For example,
                        // tinyEmpty with smallStyle true still gives 5102, not 5013.
                        if (defaultExtraMsg != null && defaultExtraMsg.tinyEmpty) {
                            return VIEW_HOLDER_TYPE_EXTRA_TINY_EMPTY;
                        }

                        return pageLoadingStatus.smallStyle ? 5013 : 5012;
                    } else if (pageLoadingStatus.lastPage || (extraMsg != null && extraMsg.isLastPage())) {
                        return pageLoadingStatus.smallStyle ? 5015 : 5014;
                    } else {
                        return pageLoadingStatus.smallStyle ? 5017 : 5016;
                    }
                } else if (pageLoadingStatus.loadFail) {
                    if (extraMsg != null) {
                        // serverError wins over networkError when both are set. permissionFail is
                        // checked only when neither is set.
                        if (extraMsg.serverError) {
                            return pageLoadingStatus.smallStyle ? 5019 : 5018;
                        } else if (extraMsg.networkError) {
                            return pageLoadingStatus.smallStyle ? 5021 : 5020;
                        }
                    }
                    if (defaultExtraMsg != null && defaultExtraMsg.permissionFail) {
                        return pageLoadingStatus.smallStyle ? VIEW_HOLDER_TYPE_EXTRA_PERMISSION_FAIL_SMALL : VIEW_HOLDER_TYPE_EXTRA_PERMISSION_FAIL_LARGE;
                    }
                }
                // Reached for a failure with no recognised cause, and also when none of loading,
                // loadSuccess and loadFail is set. Both cases show the unknown-error row.
                return pageLoadingStatus.smallStyle ? 5023 : 5022;
            }
            default: {
                return super.getGroupItemViewType(itemBaseViewType, groupId, position);
            }
        }
    }

    /**
     * Retry and load-more clicks call this. Here it does nothing, so those clicks have no effect
     * unless a subclass overrides it.
     */
    @Override
    protected void reloadPageData(int pageNo) {
        // nothing
    }

    // <!-- no more

    private boolean mAutoDismissNoMoreData;

    /**
     * Read by DefaultPageLoadingStatusHandler.needAutoDismissStatus for non-initial last-page
     * successes. It is false until set.
     */
    public void setAutoDismissNoMoreData(boolean autoDismissNoMoreData) {
        mAutoDismissNoMoreData = autoDismissNoMoreData;
    }

    public boolean isAutoDismissNoMoreData() {
        return mAutoDismissNoMoreData;
    }

    /**
     * Defaults to true, so the no-more row is shown unless it is turned off here or
     * forceRemoveNoMoreData is set on the message.
     */
    private boolean mShowNoMoreData = true;

    public void setShowNoMoreData(boolean showNoMoreData) {
        mShowNoMoreData = showNoMoreData;
    }

    public boolean isShowNoMoreData() {
        return mShowNoMoreData;
    }

    // no more -->

    @Override
    public void replaceAndNotifyMore(PageLoadingStatus pageLoadingStatus) {
        // Any other message type leaves forceRemoveNoMoreData false.
        DefaultExtraPageMessage defaultExtraPageMsg = pageLoadingStatus.extraMessage instanceof DefaultExtraPageMessage
            ? (DefaultExtraPageMessage) pageLoadingStatus.extraMessage : null;
        boolean forceRemoveNoMoreData = defaultExtraPageMsg != null && defaultExtraPageMsg.forceRemoveNoMoreData;
        boolean isEmptyDataContent = pageLoadingStatus.loadSuccess && pageLoadingStatus.firstPage && pageLoadingStatus.isPageLoadingContentEmpty();
        // Empty and no-more are exclusive: an empty first page that is also the last page still
        // counts as empty. This means the hide rules below never remove the empty row.
        boolean isNoMoreDataContent = !isEmptyDataContent && pageLoadingStatus.loadSuccess && pageLoadingStatus.lastPage;
        // When the no-more row is hidden or force-removed, status group 2000 is cleared instead of
        // being replaced. For example, lastPage true with setShowNoMoreData(false) removes the
        // row.
        if (isNoMoreDataContent && (!isShowNoMoreData() || forceRemoveNoMoreData)) {
            int[] range = clearGroupItems(2000);
            // A null range is skipped without notifying. Otherwise range[0] is passed as the start
            // position and range[1] as the item count.
            if (range != null) {
                notifyItemRangeRemoved(range[0], range[1]);
            }
        } else {
            super.replaceAndNotifyMore(pageLoadingStatus);
        }
    }

    /**
     * Changes two decisions of the base handler: non-initial statuses never use the init group,
     * and a non-initial no-more status is dismissed according to the adapter's auto-dismiss flag.
     */
    public class DefaultPageLoadingStatusHandler extends PageDataAdapter.PageLoadingStatusHandler {

        @Override
        protected boolean useInitGroupForShowStatus(boolean initialStatus, @NonNull PageDataAdapter adapter, @NonNull PageLoadingStatus pageLoadingStatus,
            @NonNull PageDataAdapter.ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
            // Only the initial status may be shown in the init group. The base rule is asked only
            // in that case.
            if (!initialStatus) {
                return false;
            }
            return super.useInitGroupForShowStatus(initialStatus, adapter, pageLoadingStatus, extraPageLoadingStatusCallback);
        }

        @Override
        protected boolean needAutoDismissStatus(boolean initialStatus, boolean destroy, @NonNull PageDataAdapter adapter,
            @NonNull PageDataAdapter.PageLoadingStatus pageLoadingStatus, @NonNull PageDataAdapter.ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
            // For a non-initial, successful last page, the adapter flag fully decides dismissal
            // and the base rule is skipped. For example, after setAutoDismissNoMoreData(true) this
            // returns true.
            if (!initialStatus && pageLoadingStatus.loadSuccess && pageLoadingStatus.lastPage) {
                return isAutoDismissNoMoreData();
            }
            return super.needAutoDismissStatus(initialStatus, destroy, adapter, pageLoadingStatus, extraPageLoadingStatusCallback);
        }
    }

    /**
     * Binds one PageLoadingStatus to a LoadingStatus view. It sets up retry, the detail text and
     * the default load-more action, then lets the LoadingStatus render the rest.
     */
    public class LoadingStatusViewHolder extends RenderViewHolder<PageLoadingStatus> {

        private final LoadingStatus mLoadingStatus;

        public LoadingStatusViewHolder(Fragment parentFragment, RecyclerViewGroupAdapter groupAdapter, LoadingStatus loadingStatus) {
            // The LoadingStatus view becomes this holder's item view, so the LoadingStatus must
            // have already built its view.
            super(parentFragment, groupAdapter, loadingStatus.view);
            mLoadingStatus = loadingStatus;
        }

        @Override
        public void onItemObjectUpdate(@NonNull PageLoadingStatus pageLoadingStatus, int position) {
            PageViewProxy.ExtraPageMessage extraMsg = (pageLoadingStatus.extraMessage instanceof PageViewProxy.ExtraPageMessage ? (PageViewProxy.ExtraPageMessage) pageLoadingStatus.extraMessage : null);
            if (mLoadingStatus.retry != null) {
                // Holders are reused by RecyclerView, so the retry listener of an earlier status
                // is cleared before a new one may be set.
                mLoadingStatus.retry.setOnClickListener(null);
                // The first page retries page 0. Otherwise the message's pageNo is used, and -1
                // when there is no message. With no message on a later page, -1 means retry gets
                // no listener.
                int pageNo = pageLoadingStatus.firstPage ? 0 : (extraMsg != null ? extraMsg.pageNo : -1);
                if (pageNo >= 0) {
                    mLoadingStatus.retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            DefaultPageDataAdapter.this.reloadPageData(pageNo);
                        }
                    });
                }
            }
            // A null or empty detail message hides the extra-message view.
            setExtraMsg(extraMsg != null ? extraMsg.detailMessage : null);
            if (pageLoadingStatus.extraMessage instanceof DefaultExtraPageMessage) {
                DefaultExtraPageMessage defaultExtraMsg = (DefaultExtraPageMessage) pageLoadingStatus.extraMessage;
                // A listener the caller already set is kept. Only a missing one is filled in, and
                // it is stored on the message object.
                if (defaultExtraMsg.loadMoreDataTextOnClickListener == null) {
                    defaultExtraMsg.loadMoreDataTextOnClickListener = new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Load more asks for the page after the current one: page 1 after the
                            // first page, otherwise pageNo + 1. For example, a message pageNo of 3
                            // reloads page 4. With no message the value is -1, which is logged and
                            // not loaded.
                            int pageNo = pageLoadingStatus != null && pageLoadingStatus.firstPage ? 1 :
                                    (extraMsg != null ? (extraMsg.pageNo + 1) : -1);
                            if (pageNo >= 0) {
                                DefaultPageDataAdapter.this.reloadPageData(pageNo);
                            } else {
                                Timber.e("invalid load more page no %s", pageNo);
                            }
                        }
                    };
                }
            }
            // Called last, so the LoadingStatus already has the retry listener, the detail text
            // and the load-more listener in place.
            mLoadingStatus.onItemObjectUpdate(pageLoadingStatus, position);
        }

        private void setExtraMsg(CharSequence extraMsg) {
            // A LoadingStatus without an extra-message view skips this step.
            if (mLoadingStatus.extraMessage != null) {
                mLoadingStatus.extraMessage.setText(extraMsg);
                if (TextUtils.isEmpty(extraMsg)) {
                    mLoadingStatus.extraMessage.setVisibility(View.GONE);
                } else {
                    mLoadingStatus.extraMessage.setVisibility(View.VISIBLE);
                }
            }
        }

    }

}

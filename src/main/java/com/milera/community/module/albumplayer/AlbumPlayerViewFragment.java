/*
 * Shows an album player page as a paged RecyclerView and runs the buy, subscribe and
 * share-to-fetch flows for the album it shows. The fragment builds an AlbumPlayerViewProxy, and
 * the inner Content helper renders the proxy's view data. Content fills one adapter item group
 * with the album items and drives a title bar whose progress follows how far the first list item
 * has scrolled. Proxy callbacks (invokeAlipay, invokeWXPay, notifyExtraInfoReload,
 * notifySubscribeSuccess) and the public start methods act only while mPageContentView is a
 * Content; otherwise they do nothing. Payment and share results come back through receivers
 * registered on the fragment just before each external request, and every success path ends in
 * Content.onPaySuccess.
 */
package com.milera.community.module.albumplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.AlbumPlayerManager;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.module.ext.AlbumTitleBarHelper;
import com.milera.community.module.ext.albumbuyreadme.AlbumBuyReadmeDialog;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.util.AlbumPlayerUpdateHelper;
import com.milera.community.util.PayWaySettingsUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.ext.share.process.entity.PayWeixinParams;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Map;

import timber.log.Timber;

/**
 * Page fragment for the album player; it implements ReattachFragment so that showing it again
 * resets the scroll position and reloads the first page.
 */
public class AlbumPlayerViewFragment extends BasePageViewFragment<AlbumPlayerViewProxy> implements AlbumPlayerView, ReattachFragment {

    /**
     * Attaches an empty argument bundle, so getArguments() is not null even though this class
     * reads nothing from it.
     */
    public static AlbumPlayerViewFragment newInstance() {
        Bundle args = new Bundle();
        AlbumPlayerViewFragment fragment = new AlbumPlayerViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Typed reference to the paging adapter built in createPageDataAdapter. It is nulled in
     * onDestroyView, so onReattach and the other users must treat it as absent while no view
     * exists.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected AlbumPlayerViewProxy newDefaultViewProxy() {
        return new AlbumPlayerViewProxy(this);
    }

    /**
     * Called by the base page fragment when the list is built. The typed reference is kept so
     * Content and onReattach can reach the group methods, and the "no more data" footer is turned
     * off for this page.
     */
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        mDataAdapter.setShowNoMoreData(false);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter with the view stops the fragment from holding the old RecyclerView.
        // A reattach before a new view is built then skips the scroll reset and the reload.
        mDataAdapter = null;
    }

    /**
     * Keeps the album items in a single item group keyed by GROUP_MAJOR_CONTENT. That group is
     * replaced as a whole instead of growing page by page.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter {

        /**
         * Key of the item group that holds the album content rows. It is used only by
         * replaceAndNotifyMajorContent and hasAnyPageContent.
         */
        private static final int GROUP_MAJOR_CONTENT = 50;

        public DataAdapter(Fragment hostFragment, RecyclerView recyclerView) {
            super(hostFragment, recyclerView);
            // The status handler keeps loading, empty and error status visible instead of
            // dismissing it automatically. It shows the status in the small style and not in the
            // initial group.
            setPageLoadingStatusHandler(new PageLoadingStatusHandler() {

                @Override
                protected boolean needAutoDismissStatus(boolean moveToTop, boolean firstPage, @NonNull PageDataAdapter pageDataAdapter, @NonNull PageDataAdapter.PageLoadingStatus pageLoadingStatus, @NonNull PageDataAdapter.ExtraPageLoadingStatusCallback extraCallback) {
                    return false;
                }

                @Override
                protected boolean useSmallStyleForShowStatus(boolean moveToTop, @NonNull PageDataAdapter pageDataAdapter, @NonNull PageDataAdapter.PageLoadingStatus pageLoadingStatus, @NonNull PageDataAdapter.ExtraPageLoadingStatusCallback extraCallback) {
                    return true;
                }

                @Override
                protected boolean useInitGroupForShowStatus(boolean moveToTop, @NonNull PageDataAdapter pageDataAdapter, @NonNull PageDataAdapter.PageLoadingStatus pageLoadingStatus, @NonNull PageDataAdapter.ExtraPageLoadingStatusCallback extraCallback) {
                    return false;
                }
            });
        }

        @Override
        public Fragment getHostFragment() {
            return AlbumPlayerViewFragment.this;
        }

        /**
         * Retry hook. If the list was empty before the reload, the first page is requested again;
         * otherwise only the next page is requested and the items already shown are kept. For
         * example, oldItemCount 0 calls loadFirstPage and oldItemCount 12 calls loadNextPage.
         */
        @Override
        protected void reloadPageData(int oldItemCount) {
            if (oldItemCount == 0) {
                AlbumPlayerViewFragment.this.loadFirstPage();
            } else {
                AlbumPlayerViewFragment.this.loadNextPage();
            }

        }

        /**
         * Removal is notified before the append so that RecyclerView positions match the adapter
         * contents at each step. Each range is passed as start and count to the notify calls, and
         * a null range leads to no notification.
         */
        public void replaceAndNotifyMajorContent(Collection list) {
            int[] range = clearGroupItems(GROUP_MAJOR_CONTENT);
            if (range != null) {
                notifyItemRangeRemoved(range[0], range[1]);
            }
            range = appendGroupItems(GROUP_MAJOR_CONTENT, list);
            if (range != null) {
                notifyItemRangeInserted(range[0], range[1]);
            }
        }

        @Override
        public boolean hasAnyPageContent() {
            // The album group counts as page content, so a page that holds only album items is not
            // treated as empty by the base adapter.
            return getGroupItemCount(GROUP_MAJOR_CONTENT) > 0 || super.hasAnyPageContent();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sync runs once per fragment creation, which comes before any view is built for it.
        AlbumPlayerUpdateHelper.sync();
    }

    /**
     * Runs when the fragment is shown again. It jumps the list to the top without animation and
     * then reloads the first page.
     */
    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
                // The item animator is removed so that the jump and the reload that follows do not
                // animate item moves. It is put back further down.
                recyclerView.setItemAnimator(null);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // scrollToPositionWithOffset(0, 0) pins the top of item 0 to the top of the list.
                // Plain scrollToPosition only brings the item into view.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
                // The animator is restored after a UI-thread post and then the next animation
                // frame, so the jump is laid out without animation before animations are enabled
                // again.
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
            // The reload runs whenever the adapter exists, including when it has no items and the
            // scroll reset was skipped.
            loadFirstPage();
        }
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentView, @NonNull DynamicViewData viewData) {
        // The cast assumes the proxy always produces AlbumPlayerViewProxy.ViewData for this page.
        return new Content(activity, inflater, contentView, (AlbumPlayerViewProxy.ViewData) viewData);
    }

    @Override
    public void invokeAlipay(String orderInfo) {
        // Receives the Alipay order string for the current album and hands it to Content, which
        // runs the SDK call off the UI thread.
        Timber.v("invokeAlipay mPageContentView:%s", mPageContentView);
        if (mPageContentView instanceof Content) {
            Content content = (Content) mPageContentView;
            content.invokeAlipay(orderInfo);
        }
    }

    @Override
    public void invokeWXPay(Map<String, String> payInfo) {
        // Hands the WeChat prepay fields to Content. The call is ignored when no Content is
        // showing.
        Timber.v("invokeWXPay mPageContentView:%s", mPageContentView);
        if (mPageContentView instanceof Content) {
            Content content = (Content) mPageContentView;
            content.invokeWXPay(payInfo);
        }
    }

    @Override
    public void notifyExtraInfoReload() {
        // Refreshes only the title of the current Content; the list items are not replaced.
        if (mPageContentView instanceof Content) {
            Content content = (Content) mPageContentView;
            content.onExtraInfoReload();
        }
    }

    @Override
    public void notifySubscribeSuccess() {
        // A successful subscription takes the same completion path as a finished payment.
        if (mPageContentView instanceof Content) {
            Content content = (Content) mPageContentView;
            content.onPaySuccess();
        }
    }

    /**
     * Renders one ViewData by binding the title bar and the list. It owns the pay confirmation
     * dialog and the share and payment result receivers, and runs the buy, subscribe and
     * share-to-fetch flows.
     */
    private class Content extends BasePageViewFragment<AlbumPlayerViewProxy>.CompareViewDataPageContentViewHelper<AlbumPlayerViewProxy.ViewData> {

        /**
         * The open pay confirmation dialog, or null. Each flow and close() hide it and null it
         * before going on, so this Content keeps at most one open.
         */
        private PayConfirmDialog mPayConfirmDialog;
        private final AlbumTitleBarHelper mTitleBarHelper;
        /**
         * Every platform shows a toast for success, failure or cancel, and only a success goes on
         * to filterWithShareSuccess. The receiver is set as the fragment's share target in
         * showShareDialog.
         */
        private ProcessShareHelper.ShareResultReceiver mShareResultReceiver = new ProcessShareHelper.SimpleShareResultReceiver() {

            @Override
            public void onQQShareSuccess() {
                super.onQQShareSuccess();
                ToastUtil.show("分享成功");
                filterWithShareSuccess();
            }

            @Override
            public void onQQShareFail() {
                super.onQQShareFail();
                ToastUtil.show("分享失败");
            }

            @Override
            public void onQQShareCancel() {
                super.onQQShareCancel();
                ToastUtil.show("已取消分享");
            }

            @Override
            public void onWeixinShareSuccess() {
                super.onWeixinShareSuccess();
                ToastUtil.show("分享成功");
                filterWithShareSuccess();
            }

            @Override
            public void onWeixinShareFail() {
                super.onWeixinShareFail();
                ToastUtil.show("分享失败");
            }

            @Override
            public void onWeixinShareCancel() {
                super.onWeixinShareCancel();
                ToastUtil.show("已取消分享");
            }

            @Override
            public void onWeiboShareSuccess() {
                super.onWeiboShareSuccess();
                ToastUtil.show("分享成功");
                filterWithShareSuccess();
            }

            @Override
            public void onWeiboShareFail() {
                super.onWeiboShareFail();
                ToastUtil.show("分享失败");
            }

            @Override
            public void onWeiboShareCancel() {
                super.onWeiboShareCancel();
                ToastUtil.show("已取消分享");
            }

            // Each guard logs and returns, so a share success leads to a subscription only when
            // the activity, proxy and album exist, the album's fetchWay is 3, a session exists and
            // the network is up. Without a network the error toast is shown instead.
            private void filterWithShareSuccess() {
                if (AlbumPlayerViewFragment.this.getActivity() == null) {
                    Timber.e("activity is null");
                    return;
                }
                AlbumPlayerViewProxy viewProxy = AlbumPlayerViewFragment.this.getDefaultViewProxy();
                if (viewProxy == null) {
                    Timber.e("proxy is null");
                    return;
                }
                TrustedAlbum album = mViewData.album;
                if (album == null) {
                    Timber.e("album is null");
                    return;
                }
                // only albums fetched by sharing are subscribed automatically
                if (album.fetchWay != 3) {
                    Timber.v("ignore album fetch way %s", album.fetchWay);
                    return;
                }
                // This returns quietly without a session, so startSubscribe and its SessionFilter
                // step are never reached for a logged-out user.
                if (!SessionManager.getInstance().hasSession()) {
                    Timber.v("ignore auto subscribe for no session");
                    return;
                }
                if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                    return;
                }
                // startSubscribe checks the activity, proxy, album and network again, and adds the
                // session and phone-binding checks.
                Content.this.startSubscribe();
            }

        };
        /**
         * WeChat payment receiver, set as the fragment's pay target in invokeWXPay. Only success
         * acts, by calling onPaySuccess; failure and cancel just call the base methods.
         */
        private ProcessShareHelper.PayResultReceiver mPayResultReceiver = new ProcessShareHelper.SimplePayResultReceiver() {
            @Override
            public void onWeixinPaySucess() {
                super.onWeixinPaySucess();
                Content.this.onPaySuccess();
            }

            @Override
            public void onWeixinPayFail() {
                super.onWeixinPayFail();
            }

            @Override
            public void onWeixinPayCancel() {
                super.onWeixinPayCancel();
            }

        };

        public Content(Activity activity, LayoutInflater inflater, ViewGroup contentView, AlbumPlayerViewProxy.ViewData viewData) {
            // The view is inflated from the album player layout, and the list is set to a software
            // layer with its animation cache off.
            super(activity, inflater, contentView, R.layout.zcool_module_albumplayer_view, viewData);
            mRecyclerView.setAnimationCacheEnabled(false);
            mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            mTitleBarHelper = new AlbumTitleBarHelper(ViewUtil.findViewById(mRootView, R.id.title_bar)) {

                @Override
                public int requestComputeCurrentProgress(RecyclerView recyclerView) {
                    // Returns 0 to 100 for how far adapter item 0 has scrolled above the top of
                    // the list. If item 0 is not attached, the result is 0 when the first child
                    // has no adapter position and 100 otherwise, which treats it as scrolled past.
                    int startPosition = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getAdapterPosition();
                    RecyclerView.ViewHolder targetViewHolder = null;
                    int childCount = recyclerView.getChildCount();
                    // Children with position -1 are skipped, and the loop stops at the first child
                    // whose position is greater than 0.
                    for (int i = 0; i < childCount; ++i) {
                        int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
                        if (position == 0) {
                            targetViewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                        } else if (position > 0) {
                            break;
                        }
                    }
                    if (targetViewHolder == null) {
                        if (startPosition < 0) {
                            return 0;
                        } else {
                            return 100;
                        }
                    } else {
                        int height = targetViewHolder.itemView.getHeight();
                        // A zero height, as seen before layout, returns 0 instead of dividing by
                        // zero.
                        if (height <= 0) {
                            return 0;
                        } else {
                            int top = targetViewHolder.itemView.getTop();
                            int progress;
                            if (top >= 0) {
                                progress = 0;
                            } else if (top <= -height) {
                                progress = 100;
                            } else {
                                // This is the share of the item's height that lies above the list
                                // top. With height 400 and top -100, progress is 100 / 400 * 100 =
                                // 25.
                                progress = (int) (-top * 1.0f / height * 100);
                            }
                            Timber.v("target top:%s, height:%s, progress:%s", top, height, progress);
                            return progress;
                        }
                    }
                }

            };
            mTitleBarHelper.attachTo(mRecyclerView);
            ViewUtil.onClick(mTitleBarHelper.back, new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The back button asks the fragment to finish its host activity.
                    AlbumPlayerViewFragment.this.requestFinishActivity();
                }

            });
            ViewUtil.onClick(mTitleBarHelper.itemView, new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Tapping the title bar jumps the list back to the first item.
                    Content.this.scrollToTopArea();
                }

            });

            // The first fill sets the title and replaces the album group. Later data changes go
            // through onViewDataChanged, and a reload notification comes back as
            // onExtraInfoReload, which refreshes the title only.
            fillContentInternal(false);
        }

        private void onExtraInfoReload() {
            fillContentInternal(true);
        }

        /**
         * The title comes from the audio being played; it is set to null, clearing the text, when
         * the data proxy or its audio is missing. When onlyReloadExtraInfo is true the list is
         * left untouched, which avoids a remove and insert of every item.
         */
        private void fillContentInternal(boolean onlyReloadExtraInfo) {
            String title;
            if (mViewData.dataProxy != null && mViewData.dataProxy.playAudio != null) {
                title = mViewData.dataProxy.playAudio.title;
            } else {
                title = null;
            }
            mTitleBarHelper.mTitle.setText(title);

            DataAdapter dataAdapter = (DataAdapter) mPageDataAdapter;
            if (!onlyReloadExtraInfo) {
                dataAdapter.replaceAndNotifyMajorContent(mViewData.contentData);
            }
        }

        /**
         * Runs the same gates as startSubscribe: activity, proxy, album, network, session and
         * bound phone. It then closes any pay confirmation dialog and opens the share dialog; a
         * successful share may subscribe through filterWithShareSuccess.
         */
        private void startShareToFetch() {
            FragmentActivity activity = AlbumPlayerViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            AlbumPlayerViewProxy proxy = AlbumPlayerViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }
            if (mViewData.album == null) {
                Timber.e("album is null");
                return;
            }
            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }
            // When SessionFilter.filter returns true, the flow stops here without doing anything
            // more.
            if (SessionFilter.filter(activity)) {
                return;
            }
            // Without a bound phone the user gets the bind-phone confirmation dialog and the flow
            // ends; the action must be started again after binding.
            if (!SessionManager.getInstance().hasBindPhone()) {
                ShowBindPhoneConfirmDialog dialog = new ShowBindPhoneConfirmDialog(activity);
                dialog.getViewDialog().show();
                return;
            }
            if (mPayConfirmDialog != null) {
                mPayConfirmDialog.getViewDialog().hide(false);
                mPayConfirmDialog = null;
            }
            showShareDialog();
        }

        /**
         * Called from the pay button with the stored pay way. A value of 1 requests an Alipay
         * order and 0 a WeChat order; any other value is logged and dropped. This path has no
         * network or phone-binding check of its own.
         */
        public void requestCreateOrder(int payWay) {
            FragmentActivity activity = AlbumPlayerViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (mViewData.album == null) {
                Timber.e("album is null");
                return;
            }
            // A Content that has been aborted must not start an order.
            if (isAbort()) {
                Timber.e("Content of this is abort");
                return;
            }
            AlbumPlayerViewProxy viewProxy = AlbumPlayerViewFragment.this.getDefaultViewProxy();
            if (viewProxy == null) {
                Timber.e("proxy is null");
                return;
            }
            if (SessionFilter.filter(activity)) {
                return;
            }
            if (payWay == 1) {
                viewProxy.requestBuyWithAli();
            } else if (payWay == 0) {
                viewProxy.requestBuyWithWx();
            } else {
                Timber.e("unknown pay way %s", payWay);
            }
        }

        /**
         * Gated the same way as startShareToFetch, and it ends in proxy.requestSubscribe.
         * notifySubscribeSuccess on the fragment routes a success to onPaySuccess.
         */
        private void startSubscribe() {
            FragmentActivity activity = AlbumPlayerViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            AlbumPlayerViewProxy proxy = AlbumPlayerViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }
            if (mViewData.album == null) {
                Timber.e("album is null");
                return;
            }
            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }
            if (SessionFilter.filter(activity)) {
                return;
            }
            if (!SessionManager.getInstance().hasBindPhone()) {
                ShowBindPhoneConfirmDialog dialog = new ShowBindPhoneConfirmDialog(activity);
                dialog.getViewDialog().show();
                return;
            }
            if (mPayConfirmDialog != null) {
                mPayConfirmDialog.getViewDialog().hide(false);
                mPayConfirmDialog = null;
            }
            // Any open pay confirmation dialog is already hidden above, so it is not left over the
            // page after subscribing.
            proxy.requestSubscribe();
        }

        /**
         * Has no session or phone check of its own; startShareToFetch makes those checks before
         * calling it.
         */
        private void showShareDialog() {
            FragmentActivity activity = AlbumPlayerViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            AlbumPlayerViewProxy proxy = AlbumPlayerViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }
            if (mViewData.album == null) {
                Timber.e("album is null");
                return;
            }
            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }

            // The share dialog is owned by AlbumPlayerActivity, so under any other host activity
            // this returns silently.
            if (!(activity instanceof AlbumPlayerActivity)) {
                return;
            }
            AlbumPlayerActivity albumPlayerActivity = (AlbumPlayerActivity) activity;
            // The receiver is registered before the dialog opens, so the share result is routed to
            // mShareResultReceiver.
            AlbumPlayerViewFragment.this.setProcessShareResultReceiverWrapperTarget(mShareResultReceiver);
            albumPlayerActivity.showShareDialog(mViewData.album);
        }

        /**
         * Same gates as startSubscribe. It replaces any open confirmation dialog with a new one,
         * so repeated taps do not stack dialogs.
         */
        private void showPayConfirmDialog() {
            FragmentActivity activity = AlbumPlayerViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            AlbumPlayerViewProxy proxy = AlbumPlayerViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }
            if (mViewData.album == null) {
                Timber.e("album is null");
                return;
            }
            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }
            if (SessionFilter.filter(activity)) {
                return;
            }
            if (!SessionManager.getInstance().hasBindPhone()) {
                ShowBindPhoneConfirmDialog dialog = new ShowBindPhoneConfirmDialog(activity);
                dialog.getViewDialog().show();
                return;
            }
            if (mPayConfirmDialog != null) {
                mPayConfirmDialog.getViewDialog().hide(false);
                mPayConfirmDialog = null;
            }
            mPayConfirmDialog = new PayConfirmDialog(activity);
            mPayConfirmDialog.getViewDialog().show();
        }

        /**
         * Bottom-sliding overlay that shows the album price, its title and the stored pay way. Its
         * pay button reads the pay way when tapped, so a choice made in PayWaySelector takes
         * effect.
         */
        private class PayConfirmDialog extends ExtOverlay {

            /**
             * Always gives two decimals, for example 19.9 becomes "19.90".
             */
            private final DecimalFormat mMoneyFormat = new DecimalFormat("0.00");
            private final ViewDialog mViewDialog;
            private View mItemClose;
            private View mItemBuyLicense;
            private TextView mItemPayMoney;
            private TextView mItemTitle;
            private TextView mItemPayWay;
            private View mItemActionPay;

            public PayConfirmDialog(Activity activity) {
                super();
                mViewDialog = new ViewDialog.Builder(activity)
                        .setParentView(findActivityContentView(activity))
                        .setContentView(R.layout.zcool_module_albumdetail_pay_confirm_dialog_view)
                        .dimBackground(true)
                        .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                        .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                        .create();
                mItemClose = mViewDialog.findViewById(R.id.item_close);
                mItemBuyLicense = mViewDialog.findViewById(R.id.item_buy_license);
                mItemPayMoney = (TextView) mViewDialog.findViewById(R.id.item_money_pay);
                mItemTitle = (TextView) mViewDialog.findViewById(R.id.item_title);
                mItemPayWay = (TextView) mViewDialog.findViewById(R.id.item_pay_way);
                mItemActionPay = mViewDialog.findViewById(R.id.item_action_pay);

                ViewUtil.onClick(mItemClose, new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        PayConfirmDialog.this.mViewDialog.hide(false);
                    }

                });
                ViewUtil.onClick(mItemBuyLicense, new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The readme dialog needs the content's activity, so the tap is ignored
                        // when there is none.
                        if (Content.this.mActivity == null) {
                            return;
                        }
                        AlbumBuyReadmeDialog dialog = new AlbumBuyReadmeDialog(Content.this.mActivity);
                        dialog.getViewDialog().show();
                    }

                });
                ViewUtil.onClick(mItemPayWay, new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (Content.this.mActivity == null) {
                            return;
                        }
                        // Overrides the selector's removeFromParent hook to refresh the pay way
                        // label. The selector's hide listener calls that hook, so the label shows
                        // the choice just stored.
                        PayWaySelector dialog = new PayWaySelector(Content.this.mActivity) {

                            @Override
                            protected void removeFromParent() {
                                super.removeFromParent();
                                PayConfirmDialog.this.mItemPayWay.setText(PayWaySettingsUtil.getPayWayName(PayWaySettingsUtil.getPayWay()));
                            }

                        };
                        dialog.getViewDialog().show();
                    }

                });
                ViewUtil.onClick(mItemActionPay, new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The pay way is read at tap time, not when the dialog was built.
                        Content.this.requestCreateOrder(PayWaySettingsUtil.getPayWay());
                    }

                });

                // priceSale is divided by 100 before formatting, so 1990 shows as "￥19.90" and 5
                // as "￥0.05". The album is not null here because showPayConfirmDialog checks it
                // before creating this dialog.
                mItemPayMoney.setText("￥" + mMoneyFormat.format(mViewData.album.priceSale / 100D));
                mItemTitle.setText(mViewData.album.title);
                mItemPayWay.setText(PayWaySettingsUtil.getPayWayName(PayWaySettingsUtil.getPayWay()));
            }

            @Override
            public ViewDialog getViewDialog() {
                return mViewDialog;
            }

        }

        /**
         * Overlay for choosing WeChat or Alipay. Every close path hides the dialog, and the hide
         * listener then calls removeFromParent, which does nothing here and is overridden by
         * PayConfirmDialog.
         */
        private class PayWaySelector extends ExtOverlay {

            private final ViewDialog mViewDialog;

            private View mItemClose;
            private ImageView mItemPayWayWx;
            private ImageView mItemPayWayAli;

            public PayWaySelector(Activity activity) {
                super();
                mViewDialog = new ViewDialog.Builder(activity)
                        .setParentView(findActivityContentView(activity))
                        .setContentView(R.layout.zcool_module_albumdetail_pay_way_selector_view)
                        .dimBackground(true)
                        .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                        .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                        .setOnHideListener(new ViewBackLayer.OnHideListener() {

                            @Override
                            public void onHide(boolean withAnimator) {
                                PayWaySelector.this.removeFromParent();
                            }

                        })
                        .create();
                mItemClose = mViewDialog.findViewById(R.id.item_close);
                mItemPayWayWx = (ImageView) mViewDialog.findViewById(R.id.item_pay_way_wx);
                mItemPayWayAli = (ImageView) mViewDialog.findViewById(R.id.item_pay_way_ali);

                // 0: weixin, 1: alipay
                int payWay = PayWaySettingsUtil.getPayWay();
                // If the stored value is neither 0 nor 1, neither icon is marked selected.
                if (payWay == 0) {
                    mItemPayWayWx.setSelected(true);
                    mItemPayWayAli.setSelected(false);
                } else if (payWay == 1) {
                    mItemPayWayWx.setSelected(false);
                    mItemPayWayAli.setSelected(true);
                }

                ViewUtil.onClick(mItemClose, new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        PayWaySelector.this.mViewDialog.hide(false);
                    }

                });
                ViewUtil.onClick(mItemPayWayWx, new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The choice is stored before hiding, so the hide listener and
                        // removeFromParent already read the new pay way.
                        PayWaySettingsUtil.setPayWay(0);
                        PayWaySelector.this.mViewDialog.hide(false);
                    }

                });
                ViewUtil.onClick(mItemPayWayAli, new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Same order as for WeChat: store the choice, then hide.
                        PayWaySettingsUtil.setPayWay(1);
                        PayWaySelector.this.mViewDialog.hide(false);
                    }

                });
            }

            @Override
            public ViewDialog getViewDialog() {
                return mViewDialog;
            }

            /**
             * Empty hook called on every hide; subclasses override it to react to the closed
             * selector.
             */
            protected void removeFromParent() {}

        }

        /**
         * payV2 blocks until the Alipay flow returns, so it runs on a background thread and only
         * the result is posted back to the UI thread. Both stages catch Throwable and print it, so
         * a failure in either stage shows no toast.
         */
        public void invokeAlipay(final String orderInfo) {
            Threads.postBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        final FragmentActivity activity = AlbumPlayerViewFragment.this.getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }
                        if (mViewData.album == null) {
                            Timber.e("album is null");
                            return;
                        }
                        if (isAbort()) {
                            Timber.e("Content of this is abort");
                            return;
                        }
                        PayTask alipay = new PayTask(activity);
                        Timber.v("orderInfo: %s", orderInfo);
                        final Map<String, String> result = alipay.payV2(orderInfo, true);
                        Timber.v("alipay result: %s", result);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (AlbumPlayerViewFragment.this.getActivity() == null) {
                                        Timber.e("activity is null");
                                        return;
                                    }
                                    if (mViewData.album == null) {
                                        Timber.e("album is null");
                                        return;
                                    }
                                    // The checks run again on the UI thread because the activity
                                    // or the Content may have gone away while the payment was
                                    // running.
                                    if (isAbort()) {
                                        Timber.e("Content of this is abort");
                                        return;
                                    }
                                    // Only a resultStatus of "9000" counts as success; any other
                                    // value, or a missing key, shows the failure toast. Putting
                                    // the constant first handles a null value.
                                    if ("9000".equals(result.get("resultStatus"))) {
                                        ToastUtil.show("支付成功");
                                        onPaySuccess();
                                    } else {
                                        ToastUtil.show("支付失败");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reads the prepay fields from the map under the keys shown; a missing key gives null,
         * which is passed on as is. WeChat support is checked before the receiver is registered,
         * and the receiver is set before the request so the callback reaches mPayResultReceiver.
         */
        private void invokeWXPay(Map<String, String> result) {
            FragmentActivity activity = AlbumPlayerViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (mViewData.album == null) {
                Timber.e("album is null");
                return;
            }
            if (isAbort()) {
                Timber.e("Content of this is abort");
                return;
            }

            String partnerId = result.get("partnerid");
            String prepayId = result.get("prepayId");
            String packageValue = result.get("payPackage");
            String nonceStr = result.get("payNonceStr");
            String timeStamp = result.get("payTimeStamp");
            String sign = result.get("paySign");

            if (!ProcessShareHelper.isSupportWeixinAppPay(activity)) {
                ToastUtil.show("微信客户端未安装或版本不支持");
                return;
            }
            AlbumPlayerViewFragment.this.setProcessPayResultReceiverWrapperTarget(mPayResultReceiver);

            PayWeixinParams req = new PayWeixinParams();
            req.appId = "YOUR_WEIXIN_APP_ID";
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.packageValue = packageValue;
            req.sign = sign;

            Timber.d("wx pay log: [req.appId]:%s, [req.partnerId]:%s, [req.prepayId]:%s, [req.nonceStr]:%s, [req.timeStamp]:%s, [req.packageValue]:%s, [req.sign]:%s",
                    req.appId,
                    req.partnerId,
                    req.prepayId,
                    req.nonceStr,
                    req.timeStamp,
                    req.packageValue,
                    req.sign
            );

            ProcessShareHelper.requestWeixinPay(activity, req);
        }

        /**
         * Shared completion for Alipay, WeChat and subscription. After the guards it closes the
         * confirmation dialog, sets the album status to 1, passes the same album object to the
         * player manager, redraws the list and refreshes the purchase timestamp in the session.
         */
        private void onPaySuccess() {
            if (AlbumPlayerViewFragment.this.getActivity() == null) {
                Timber.e("activity is null");
                return;
            }
            if (mViewData.album == null) {
                Timber.e("album is null");
                return;
            }
            if (isAbort()) {
                Timber.e("Content of this is abort");
                return;
            }
            if (mPayConfirmDialog != null) { // 支付确认对话框
                mPayConfirmDialog.getViewDialog().hide(false);
                mPayConfirmDialog = null;
            }
            // The status is changed on the album object held by the view data, and that same
            // object is then given to AlbumPlayerManager.
            mViewData.album.status = 1;
            AlbumPlayerManager.getInstance().updatePlayAlbum(mViewData.album);
            // 整个页面所有数据刷新
            mDataAdapter.notifyDataSetChanged();

            // Called after the local update, so the list already shows the new status when the
            // session refresh runs.
            SessionManager.getInstance().refreshBuyAudioLastModify(true);
        }

        /**
         * Instead of refilling the list, asks the proxy to reload its extra info.
         * notifyExtraInfoReload on the fragment then refreshes the title only.
         */
        @Override
        protected void onViewDataChanged() {
            AlbumPlayerViewProxy proxy = AlbumPlayerViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                return;
            }
            proxy.reloadExtraInfo();
        }

        @Override
        public void close() throws IOException {
            // The confirmation dialog is hidden before the base close, so the overlay does not
            // stay on screen after this Content is closed.
            if (mPayConfirmDialog != null) {
                mPayConfirmDialog.getViewDialog().hide(false);
                mPayConfirmDialog = null;
            }
            super.close();
        }

        /**
         * Same top jump as onReattach, but with no animator change and a direct cast to
         * LinearLayoutManager.
         */
        public void scrollToTopArea() {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }

    }

    /**
     * Entry point for buying. It opens the pay confirmation dialog on the current Content, or does
     * nothing when none is showing.
     */
    public void startBuy() {
        if (mPageContentView instanceof Content) {
            Content content = (Content) mPageContentView;
            content.showPayConfirmDialog();
        }
    }

    /**
     * Entry point for subscribing, which runs the gated subscribe flow on the current Content.
     */
    public void startSubscribe() {
        if (mPageContentView instanceof Content) {
            Content content = (Content) mPageContentView;
            content.startSubscribe();
        }
    }

    /**
     * Entry point for share-to-fetch. When no Content is showing, nothing happens.
     */
    public void startShareToFetch() {
        if (mPageContentView instanceof Content) {
            Content content = (Content) mPageContentView;
            content.startShareToFetch();
        }
    }
}

/*
 * Shows one album's detail page, which has a paged RecyclerView list, a title bar and a bottom
 * action bar, and runs the comment, share, subscribe and payment flows started from that bar. The
 * fragment reads the album id from its arguments and owns the list adapter. It forwards each
 * callback it receives as an AlbumDetailView to the inner Content, which builds and updates the
 * page views from the proxy's view data. Most actions in Content first check the activity, proxy,
 * album, network, session and bound phone, then call the proxy. Payment results come back through
 * a UI-thread post or a pay receiver, and subscribe success comes through notifySubscribeSuccess.
 * All of them end in onPaySuccess, which sets album status to 1 and redraws the bottom bar.
 */
package com.milera.community.module.albumdetail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.milera.community.app.BaseActivity;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedComment2;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.module.albumplayer.AlbumPlayerActivity;
import com.milera.community.module.ext.AlbumTitleBarHelper;
import com.milera.community.module.ext.albumbuyreadme.AlbumBuyReadmeDialog;
import com.milera.community.module.ext.inputmethod.InputMethodHelper;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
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

public class AlbumDetailViewFragment extends BasePageViewFragment<AlbumDetailViewProxy> implements AlbumDetailView, ReattachFragment {
    /**
     * Bundle key shared by newInstance and onCreate. If the key is absent, Bundle.getInt reads
     * back 0.
     */
    private static final String KEY_ALBUM_ID = "album_id";
    /**
     * Stores the album id in the arguments for onCreate to read back. The fragment has to be made
     * through this factory so that getArguments() is non-null in onCreate.
     */
    public static AlbumDetailViewFragment newInstance(int albumId) {
        Bundle args = new Bundle();
        args.putInt(KEY_ALBUM_ID, albumId);

        AlbumDetailViewFragment fragment = new AlbumDetailViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AlbumDetailViewProxy newDefaultViewProxy() {
        return new AlbumDetailViewProxy(this);
    }

    /**
     * Album id taken from the arguments in onCreate and returned by getAlbumId.
     */
    private int mAlbumId;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbumId = getArguments().getInt(KEY_ALBUM_ID);
    }

    @Override
    public int getAlbumId() {
        return mAlbumId;
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    private DataAdapter mDataAdapter;

    @Override
    public void onDestroyView() {
        // With the reference cleared, onReattach returns early while no view exists and does not
        // touch a list from a destroyed view.
        super.onDestroyView();

        mDataAdapter = null;
    }

    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter == null) {
            return;
        }
        if (mDataAdapter.getItemCount() > 0) {
            final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
            {
                // The item animator is taken off before the jump so the jump itself is not
                // animated. A DefaultItemAnimator is put back only after one UI post and then one
                // animation frame.
                recyclerView.setItemAnimator(null);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The offset variant pins item 0 with its top at offset 0. Other layout managers
                // fall back to plain scrollToPosition.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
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
        }
        // This also runs when the list is empty, so an empty page refetches too.
        loadFirstPage();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData dynamicViewData) {
        // The base class passes the view data as DynamicViewData. The cast holds as long as this
        // fragment's proxy supplies AlbumDetailViewProxy.ViewData.
        return new Content(activity, inflater, parent, (AlbumDetailViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void invokeAlipay(String orderInfo) {
        Timber.v("invokeAlipay mPageContentView:%s", mPageContentView);
        if (mPageContentView instanceof Content) {
            ((Content) mPageContentView).invokeAlipay(orderInfo);
        }
    }

    @Override
    public void invokeWXPay(Map<String, String> payMap) {
        Timber.v("invokeWXPay mPageContentView:%s", mPageContentView);
        if (mPageContentView instanceof Content) {
            ((Content) mPageContentView).invokeWXPay(payMap);
        }
    }

    @Override
    public void notifyExtraInfoReload() {
        if (mPageContentView instanceof Content) {
            ((Content) mPageContentView).onExtraInfoReload();
        }
    }

    @Override
    public void notifyCommentSuccess() {
        if (mPageContentView instanceof Content) {
            ((Content) mPageContentView).notifyCommentSuccess();
        }
    }

    @Override
    public void onCommentClick(TrustedComment2 trustedComment2, RenderSelfViewHolder viewHolder) {
        if (mPageContentView instanceof Content) {
            ((Content) mPageContentView).startReplyComment(trustedComment2);
        }
    }

    @Override
    public void notifySubscribeSuccess() {
        if (mPageContentView instanceof Content) {
            ((Content) mPageContentView).onPaySuccess();
        }
    }

    /**
     * Adapter for the page list. The album's main items sit in their own group, so a refill
     * replaces only that group.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter {
        /**
         * Group id for the main items. replaceAndNotifyMajorContent and hasAnyPageContent both key
         * on it.
         */
        private static final int GROUP_MAJOR_CONTENT = 50;
        public DataAdapter(Fragment owner, RecyclerView recyclerView) {
            super(owner, recyclerView);
            // The status handler never auto-dismisses the loading status, does not show it in the
            // init group, and always uses the small status style.
            setPageLoadingStatusHandler(new PageLoadingStatusHandler() {
                @Override
                protected boolean needAutoDismissStatus(boolean hasAnyPageContent, boolean dataPage, @NonNull PageDataAdapter pageDataAdapter, @NonNull PageLoadingStatus pageLoadingStatus, @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
                    return false;
                }

                @Override
                protected boolean useInitGroupForShowStatus(boolean hasAnyPageContent, @NonNull PageDataAdapter pageDataAdapter, @NonNull PageLoadingStatus pageLoadingStatus, @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
                    return false;
                }

                @Override
                protected boolean useSmallStyleForShowStatus(boolean hasAnyPageContent, @NonNull PageDataAdapter pageDataAdapter, @NonNull PageLoadingStatus pageLoadingStatus, @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
                    return true;
                }
            });
        }

        /**
         * Swaps the whole major group. The old range is removed and notified first, then the new
         * items are appended and notified as inserted. Each range is passed as start and count, so
         * {0, 5} becomes notifyItemRangeRemoved(0, 5). Either notify is skipped when its call
         * returns null.
         */
        public void replaceAndNotifyMajorContent(Collection collection) {
            int[] indexRange = clearGroupItems(GROUP_MAJOR_CONTENT);
            if (indexRange != null) {
                notifyItemRangeRemoved(indexRange[0], indexRange[1]);
            }
            indexRange = appendGroupItems(GROUP_MAJOR_CONTENT, collection);
            if (indexRange != null) {
                notifyItemRangeInserted(indexRange[0], indexRange[1]);
            }
        }

        @Override
        public Fragment getHostFragment() {
            return AlbumDetailViewFragment.this;
        }

        @Override
        protected void reloadPageData(int page) {
            if (page == 0) {
                AlbumDetailViewFragment.this.loadFirstPage();
            } else {
                AlbumDetailViewFragment.this.loadNextPage();
            }
        }

        @Override
        public boolean hasAnyPageContent() {
            boolean dataEmpty = getGroupItemCount(GROUP_MAJOR_CONTENT) <= 0;
            return !dataEmpty || super.hasAnyPageContent();
        }
    }

    /**
     * Page view for one set of view data. It builds the title bar and bottom bar, fills the list,
     * and drives commenting, sharing, subscribing and paying. It holds at most one comment input
     * and one pay-confirm dialog, and closes the old one before opening another.
     */
    private class Content extends BasePageViewFragment<AlbumDetailViewProxy>.CompareViewDataPageContentViewHelper<AlbumDetailViewProxy.ViewData> {
        /**
         * Title bar helper attached to the list. It asks requestComputeCurrentProgress for a
         * scroll progress from 0 to 100.
         */
        private final AlbumTitleBarHelper mTitleBarHelper;

        /**
         * Bottom bar and its sub-panels. fillBottomOverlay makes exactly one of edit, free, share
         * or buy visible. Inside buy, it shows pay with or without try.
         */
        private final View mBottomOverlayPan;
        private final View mBottomOverlaySubPanBuy;
        private final View mBottomOverlaySubPanBuyTry;
        private final View mBottomOverlaySubPanBuyPay;
        private final TextView mBottomOverlaySubPanBuyPayMoney;
        private final View mBottomOverlaySubPanFree;
        private final View mBottomOverlaySubPanShare;
        private final View mBottomOverlaySubPanEdit;

        /**
         * The open comment input, or null. It is replaced by each new comment, and cleared on
         * comment success or when the edit panel is hidden.
         */
        private InputMethodHelper mInputMethodHelper;
        /**
         * priceSale is divided by 100 and printed with two decimals, so 1990 shows as 19.90 and 5
         * shows as 0.05.
         */
        private final DecimalFormat mMoneyFormat = new DecimalFormat("0.00");
        /**
         * The open pay-confirm dialog, or null. It is replaced on each open and cleared by
         * onPaySuccess, close, share-to-fetch and subscribe.
         */
        private PayConfirmDialog mPayConfirmDialog;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup parent, AlbumDetailViewProxy.ViewData dynamicViewData) {
            super(activity, layoutInflater, parent, R.layout.zcool_module_albumdetail_view, dynamicViewData);
            mRecyclerView.setAnimationCacheEnabled(false);
            mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Progress is how far the item at adapter position 1 has scrolled above the list's top
            // edge, as a percent of that item's height.
            mTitleBarHelper = new AlbumTitleBarHelper(ViewUtil.findViewById(mRootView, R.id.title_bar)) {
                @Override
                public int requestComputeCurrentProgress(RecyclerView recyclerView) {
                    int currProgress = 0;
                    // The adapter position of the first attached child decides the result when
                    // position 1 is not attached.
                    int firstChildPosition = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getAdapterPosition();
                    //查找第一个目标项
                    int childCount = recyclerView.getChildCount();
                    RecyclerView.ViewHolder targetFirstViewHolder = null;
                    // Walks the children in index order. It stops at the first position greater
                    // than 1, since the target can no longer follow.
                    for (int i = 0; i < childCount; i++) {
                        int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
                        if (position == 1) {
                            targetFirstViewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                        } else if (position > 1) {
                            break;
                        }
                    }
                    // If position 1 is not attached and the first child is below 1 (0, or
                    // NO_POSITION), the result is 0. Otherwise position 1 is already above the
                    // screen and the result is 100.
                    if (targetFirstViewHolder == null) {
                        if (firstChildPosition < 1) {
                            currProgress = 0;
                        } else {
                            currProgress = 100;
                        }
                    } else {
                        int targetHeight = targetFirstViewHolder.itemView.getHeight();
                        // A height of 0, for example before layout, gives 0 and avoids dividing by
                        // zero.
                        if (targetHeight <= 0) {
                            currProgress = 0;
                        } else {
                            int targetY = targetFirstViewHolder.itemView.getTop();
                            // Example with height 200: top -50 gives 50/200*100 = 25, top 0 or
                            // more gives 0, and top -200 or less gives 100.
                            if (targetY >= 0) {
                                currProgress = 0;
                            } else if (targetY > -targetHeight) {
                                currProgress = (int) ((-targetY) * 1.0f / targetHeight * 100.0f);
                            } else {
                                currProgress = 100;
                            }
                            Timber.v("target top:%s, height:%s, progress:%s", targetY, targetHeight, currProgress);
                        }
                    }
                    return currProgress;
                }
            };

            // The lookups are nested: the buy sub-views are found inside the buy panel, and the
            // money text inside the pay view.
            mBottomOverlayPan = ViewUtil.findViewById(mRootView, R.id.bottom_overlay_pan);
            mBottomOverlaySubPanBuy = ViewUtil.findViewById(mBottomOverlayPan, R.id.ext_sub_pan_buy);
            mBottomOverlaySubPanBuyTry = ViewUtil.findViewById(mBottomOverlaySubPanBuy, R.id.ext_sub_pan_buy_try);
            mBottomOverlaySubPanBuyPay = ViewUtil.findViewById(mBottomOverlaySubPanBuy, R.id.ext_sub_pan_buy_pay);
            mBottomOverlaySubPanBuyPayMoney = (TextView) ViewUtil.findViewById(mBottomOverlaySubPanBuyPay, R.id.ext_sub_pan_buy_pay_money);
            mBottomOverlaySubPanFree = ViewUtil.findViewById(mBottomOverlayPan, R.id.ext_sub_pan_free);
            mBottomOverlaySubPanShare = ViewUtil.findViewById(mBottomOverlayPan, R.id.ext_sub_pan_share);
            mBottomOverlaySubPanEdit = ViewUtil.findViewById(mBottomOverlayPan, R.id.ext_sub_pan_edit);


            // Attached before the clicks are wired, because the helper's back, more and itemView
            // views are used right below.
            mTitleBarHelper.attachTo(mRecyclerView);
            ViewUtil.onClick(mTitleBarHelper.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AlbumDetailViewFragment.this.requestFinishActivity();
                }
            });
            // Opens sharing with false, so a share started from the more button never triggers the
            // automatic subscribe.
            ViewUtil.onClick(mTitleBarHelper.more, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showShareDialog(false);
                }
            });
            // Tapping the title bar itself scrolls the list back to item 0.
            ViewUtil.onClick(mTitleBarHelper.itemView, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    scrollToTopArea();
                }
            });

            // Runs last, after every bottom bar view has been found, because filling reads all of
            // them.
            fillContentInternal();
        }

        private void onExtraInfoReload() {
            fillContentInternal();
        }

        /**
         * Called at construction and again on each extra-info reload, so it must bear reruns. The
         * list group is replaced rather than appended to, and the bottom bar is rebuilt in full.
         */
        private void fillContentInternal() {
            mTitleBarHelper.mTitle.setText(mViewData.album.title);
            ((DataAdapter) mPageDataAdapter).replaceAndNotifyMajorContent(mViewData.contentData);
            fillBottomOverlay();
        }

        /**
         * Each call sets the price text, all five click listeners and then panel visibility. The
         * branch order is the priority: status 1 wins over any fetchWay, so once onPaySuccess sets
         * status 1 the edit panel shows whatever fetchWay is.
         */
        private void fillBottomOverlay() {
            mBottomOverlaySubPanBuyPayMoney.setText(mMoneyFormat.format(mViewData.album.priceSale / 100.0));
            ViewUtil.onClick(mBottomOverlaySubPanBuyTry, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Timber.d("click try");
                    startTryListen();
                }
            });
            ViewUtil.onClick(mBottomOverlaySubPanBuyPay, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Timber.d("click buy pay");
                    showPayConfirmDialog();
                }
            });
            ViewUtil.onClick(mBottomOverlaySubPanFree, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Timber.d("click free");
                    startSubscribe();
                }
            });
            ViewUtil.onClick(mBottomOverlaySubPanShare, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Timber.d("click share to fetch");
                    startShareToFetch();
                }
            });
            ViewUtil.onClick(mBottomOverlaySubPanEdit, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Timber.d("click edit");
                    startAddComment();
                }
            });
            // Examples: status 0 with fetchWay 3 shows only share. Status 0 with fetchWay 0 and a
            // try-listen audio shows buy with both try and pay. Without try audio, the same shows
            // buy with pay only.
            if (mViewData.album.status == 1) {
                mBottomOverlaySubPanEdit.setVisibility(View.VISIBLE);
                mBottomOverlaySubPanFree.setVisibility(View.GONE);
                mBottomOverlaySubPanShare.setVisibility(View.GONE);
                mBottomOverlaySubPanBuy.setVisibility(View.GONE);
            } else if (mViewData.album.fetchWay == 4) {
                mBottomOverlaySubPanEdit.setVisibility(View.VISIBLE);
                mBottomOverlaySubPanFree.setVisibility(View.GONE);
                mBottomOverlaySubPanShare.setVisibility(View.GONE);
                mBottomOverlaySubPanBuy.setVisibility(View.GONE);
            } else if (mViewData.album.fetchWay == 3) {
                // 开通了分享传递
                mBottomOverlaySubPanEdit.setVisibility(View.GONE);
                mBottomOverlaySubPanFree.setVisibility(View.GONE);
                mBottomOverlaySubPanShare.setVisibility(View.VISIBLE);
                mBottomOverlaySubPanBuy.setVisibility(View.GONE);
            } else if (mViewData.album.fetchWay == 2) {
                // 免费下载
                mBottomOverlaySubPanEdit.setVisibility(View.GONE);
                mBottomOverlaySubPanFree.setVisibility(View.VISIBLE);
                mBottomOverlaySubPanShare.setVisibility(View.GONE);
                mBottomOverlaySubPanBuy.setVisibility(View.GONE);
            } else if (mViewData.album.hasTryListenAudio()) {
                // 带试听的购买
                mBottomOverlaySubPanEdit.setVisibility(View.GONE);
                mBottomOverlaySubPanFree.setVisibility(View.GONE);
                mBottomOverlaySubPanShare.setVisibility(View.GONE);
                mBottomOverlaySubPanBuy.setVisibility(View.VISIBLE);
                mBottomOverlaySubPanBuyTry.setVisibility(View.VISIBLE);
                mBottomOverlaySubPanBuyPay.setVisibility(View.VISIBLE);
            } else {
                // 普通购买
                mBottomOverlaySubPanEdit.setVisibility(View.GONE);
                mBottomOverlaySubPanFree.setVisibility(View.GONE);
                mBottomOverlaySubPanShare.setVisibility(View.GONE);
                mBottomOverlaySubPanBuy.setVisibility(View.VISIBLE);
                mBottomOverlaySubPanBuyTry.setVisibility(View.GONE);
                mBottomOverlaySubPanBuyPay.setVisibility(View.VISIBLE);
            }

            // The comment input is opened only from the edit panel. When that panel is hidden, any
            // open input is hidden with hide(false) and dropped.
            if (mBottomOverlaySubPanEdit.getVisibility() != View.VISIBLE) {
                // 如果不用编辑的话， 但有InputMethodHelper， 就隐藏掉
                if (mInputMethodHelper != null) {
                    mInputMethodHelper.getViewDialog().hide(false);
                    mInputMethodHelper = null;
                }
            }
        }

        /**
         * Called after a comment is accepted. It closes and drops the input so the next comment
         * starts fresh.
         */
        private void notifyCommentSuccess() {
            if (mInputMethodHelper != null) {
                mInputMethodHelper.getViewDialog().hide(false);
                mInputMethodHelper = null;
            }
        }

        private void startReplyComment(TrustedComment2 comment) {
            // The tapped comment becomes replyTo, and its authName is used in the hint.
            startComment(comment);
        }

        private void startAddComment() {
            // A null replyTo makes this a top-level comment.
            startComment(null);
        }

        /**
         * Checks run in this order: activity, proxy, album, the status/fetchWay rule that also
         * shows the edit panel, network, session filter, then bound phone. The first failure logs
         * or shows a message and stops. Only after all pass is the old input closed and a new one
         * opened on the activity's CustomKeyboardLayout.
         */
        private void startComment(@Nullable TrustedComment2 replyTo) {
            FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            AlbumDetailViewProxy proxy = AlbumDetailViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }
            TrustedAlbum album = mViewData.album;
            if (album == null) {
                Timber.e("album is null");
                return;
            }

            // Mirrors fillBottomOverlay: only status 1 or fetchWay 4 may comment. For example,
            // status 0 with fetchWay 2 is refused with a debug log.
            if (!(album.status == 1 || album.fetchWay == 4)) {
                Timber.d("disallow to comment status:%s, fetchWay:%s", album.status, album.fetchWay);
                return;
            }

            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }

            // Stops when SessionFilter.filter returns true.
            if (SessionFilter.filter(activity)) {
                return;
            }

            if (!SessionManager.getInstance().hasBindPhone()) {
                // Without a bound phone, a confirm dialog is shown and the comment flow ends here.
                new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
                return;
            }

            if (mInputMethodHelper != null) {
                mInputMethodHelper.getViewDialog().hide(false);
                mInputMethodHelper = null;
            }
            // A reply's hint is "回复 " followed by the author's name. A new comment uses the fixed
            // hint.
            String hint = replyTo == null ? "写评论..." : "回复 " + replyTo.authName;
            // The keyboard layout is taken only from a BaseActivity. Any other host gets no input
            // and an error log.
            if (!(activity instanceof BaseActivity)) {
                Timber.e("activity is not BaseActivity");
                return;
            }
            CustomKeyboardLayout customKeyboardLayout = ((BaseActivity) activity).getCustomKeyboardLayout();
            if (customKeyboardLayout == null) {
                Timber.e("CustomKeyboardLayout is null");
                return;
            }
            // onInputFinished returns false on every path, both for empty input and after the
            // request is sent. The input is closed later through notifyCommentSuccess. The proxy
            // and replyTo are captured from this call.
            mInputMethodHelper = new InputMethodHelper(activity, customKeyboardLayout) {
                @Override
                protected boolean onInputFinished(String input) {
                    // Input that is only whitespace trims to empty and is rejected with a toast.
                    if (input != null) {
                        input = input.trim();
                    }
                    if (TextUtils.isEmpty(input)) {
                        ToastUtil.show("评论内容不能为空");
                        return false;
                    }
                    // Network is checked again at send time, since time may pass while typing.
                    // Without it, a network error is shown and no request is made.
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                    } else {
                        proxy.requestServerStartComment(input, replyTo);
                    }
                    return false;
                }

                @Override
                public void setInputMaxSize(int inputMaxSize) {
                    super.setInputMaxSize(inputMaxSize);
                    // Hides the size info label every time a limit is set.
                    mInputMaxSizeInfo.setVisibility(View.GONE);
                }
            };
            // Set before the hint and show, so the override has hidden the size label before the
            // dialog appears.
            mInputMethodHelper.setInputMaxSize(2000);
            mInputMethodHelper.setInputHint(hint);
            mInputMethodHelper.getViewDialog().show();
        }

        /**
         * Opens the album in the player activity. Unlike buying, it makes no network, session or
         * phone checks here.
         */
        private void startTryListen() {
            FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (mViewData.album == null) {
                Timber.e("album is null");
                return;
            }
            AlbumPlayerActivity.startPlayAndDirect(activity, mViewData.album, -1, true);
        }

        /**
         * Share-to-fetch path: it passes the same checks as subscribing, closes any pay-confirm
         * dialog, then opens sharing with true so that a successful share can subscribe
         * automatically.
         */
        private void startShareToFetch() {
            FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (AlbumDetailViewFragment.this.getDefaultViewProxy() == null) {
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
                new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
                return;
            }

            if (mPayConfirmDialog != null) {
                mPayConfirmDialog.getViewDialog().hide(false);
                mPayConfirmDialog = null;
            }

            showShareDialog(true);
        }

        /**
         * Final step for the free panel and for a successful share: after the checks, it asks the
         * proxy to subscribe. A later notifySubscribeSuccess on the fragment then runs
         * onPaySuccess.
         */
        private void startSubscribe() {
            FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            AlbumDetailViewProxy proxy = AlbumDetailViewFragment.this.getDefaultViewProxy();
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
                new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
                return;
            }

            if (mPayConfirmDialog != null) {
                mPayConfirmDialog.getViewDialog().hide(false);
                mPayConfirmDialog = null;
            }
            proxy.requestSubscribe();
        }

        /**
         * Jumps to item 0 at offset 0. It needs the list's layout manager to be a
         * LinearLayoutManager.
         */
        public void scrollToTopArea() {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }

        @Override
        protected void onViewDataChanged() {
            AlbumDetailViewProxy proxy = AlbumDetailViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                return;
            }
            proxy.reloadExtraInfo();
        }

        @Override
        public void close() throws IOException {
            if (mPayConfirmDialog != null) {
                mPayConfirmDialog.getViewDialog().hide(false);
                mPayConfirmDialog = null;
            }
            FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity instanceof AlbumDetailActivity) {
                ((AlbumDetailActivity) activity).setProcessShareResultReceiverWrapperTarget(null);
            }
            super.close();
        }

        /**
         * Used only for shares started from the share panel. Each success toast is followed by
         * filterWithShareSuccess, while failure and cancel only show a toast.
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

            // Decides whether a share success subscribes: only for fetchWay 3, only with a
            // session, and only online. startSubscribe then repeats its own checks. It reads
            // mViewData at call time, so data replaced since the share is what counts.
            private void filterWithShareSuccess() {
                FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                AlbumDetailViewProxy proxy = AlbumDetailViewFragment.this.getDefaultViewProxy();
                if (proxy == null) {
                    Timber.e("proxy is null");
                    return;
                }
                TrustedAlbum album = mViewData.album;
                if (album == null) {
                    Timber.e("album is null");
                    return;
                }
                // Example: if refreshed data has fetchWay 2 by the time the share finishes, the
                // success toast still shows but no subscribe is sent.
                if (album.fetchWay != 3) {
                    Timber.v("ignore album fetch way %s", album.fetchWay);
                    return;
                }
                if (!SessionManager.getInstance().hasSession()) {
                    Timber.v("ignore auto subscribe for no session");
                    return;
                }
                if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                    return;
                }
                startSubscribe();
            }
        };

        /**
         * Sets mShareResultReceiver as the fragment's share-result target when the flag is true.
         * Otherwise it sets a plain SimpleShareResultReceiver, so more-button shares get only base
         * handling. The host must be AlbumDetailActivity, which shows the dialog for the album;
         * any other host returns silently.
         */
        private void showShareDialog(boolean filterWithShareSuccess) {
            FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            AlbumDetailViewProxy proxy = AlbumDetailViewFragment.this.getDefaultViewProxy();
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

            if (!(activity instanceof AlbumDetailActivity)) {
                return;
            }
            AlbumDetailActivity activityLike = (AlbumDetailActivity) activity;
            AlbumDetailViewFragment.this.setProcessShareResultReceiverWrapperTarget(filterWithShareSuccess ? mShareResultReceiver : new ProcessShareHelper.SimpleShareResultReceiver());
            activityLike.showShareDialog(mViewData.album);
        }

        /**
         * Opens the pay-confirm dialog after the same checks as subscribing, replacing one that is
         * already open.
         */
        private void showPayConfirmDialog() {
            FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            AlbumDetailViewProxy proxy = AlbumDetailViewFragment.this.getDefaultViewProxy();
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
                new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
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
         * Bottom sheet that shows price, title and current pay way. From it the user can open
         * AlbumBuyReadmeDialog, change the pay way, or start an order.
         */
        private class PayConfirmDialog extends ExtOverlay {
            private final ViewDialog mViewDialog;
            private View mItemClose;
            private View mItemBuyLicense;
            private TextView mItemPayMoney;
            private TextView mItemTitle;
            private TextView mItemPayWay;
            private View mItemActionPay;
            private final DecimalFormat mMoneyFormat = new DecimalFormat("0.00");

            public PayConfirmDialog(Activity activity) {
                // The dialog attaches to the activity's content view, dims the background, and
                // slides in from and out to the bottom.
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
                        mViewDialog.hide(false);
                    }
                });
                ViewUtil.onClick(mItemBuyLicense, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Stops if Content's activity is null. The readme dialog is built on the
                        // activity passed to this constructor.
                        if (Content.this.mActivity == null) {
                            return;
                        }
                        new AlbumBuyReadmeDialog(activity).getViewDialog().show();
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
                        // removeFromParent runs from the selector's hide listener. So closing the
                        // selector, by either pay button or by close, refreshes this label from
                        // the saved pay way.
                        new PayWaySelector(Content.this.mActivity) {
                            @Override
                            protected void removeFromParent() {
                                super.removeFromParent();
                                mItemPayWay.setText(PayWaySettingsUtil.getPayWayName(PayWaySettingsUtil.getPayWay()));
                            }
                        }.getViewDialog().show();
                    }
                });
                // Reads the saved pay way at tap time, so a choice just made in the selector
                // applies to this order.
                ViewUtil.onClick(mItemActionPay, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        requestCreateOrder(PayWaySettingsUtil.getPayWay());
                    }
                });

                // Same hundredths rule as the bottom bar, with a yuan sign in front: 1990 shows as
                // "￥19.90".
                mItemPayMoney.setText("￥" + mMoneyFormat.format(mViewData.album.priceSale / 100.0));
                mItemTitle.setText(mViewData.album.title);
                mItemPayWay.setText(PayWaySettingsUtil.getPayWayName(PayWaySettingsUtil.getPayWay()));
            }

            @Override
            public ViewDialog getViewDialog() {
                return mViewDialog;
            }
        }

        /**
         * Pay-way picker. The choice is saved through PayWaySettingsUtil rather than returned, and
         * every hide calls removeFromParent so a subclass can react.
         */
        private class PayWaySelector extends ExtOverlay {
            private final ViewDialog mViewDialog;
            private View mItemClose;
            private ImageView mItemPayWayWx;
            private ImageView mItemPayWayAli;

            public PayWaySelector(Activity activity) {
                mViewDialog = new ViewDialog.Builder(activity)
                        .setParentView(findActivityContentView(activity))
                        .setContentView(R.layout.zcool_module_albumdetail_pay_way_selector_view)
                        .dimBackground(true)
                        .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                        .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                        .setOnHideListener(new ViewBackLayer.OnHideListener() {
                            @Override
                            public void onHide(boolean animation) {
                                removeFromParent();
                            }
                        })
                        .create();
                mItemClose = mViewDialog.findViewById(R.id.item_close);
                mItemPayWayWx = (ImageView) mViewDialog.findViewById(R.id.item_pay_way_wx);
                mItemPayWayAli = (ImageView) mViewDialog.findViewById(R.id.item_pay_way_ali);
                // A saved value of 0 selects WeChat and 1 selects Alipay. Any other value leaves
                // neither selected.
                int payWay = PayWaySettingsUtil.getPayWay();
                // 0: weixin, 1: alipay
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
                        mViewDialog.hide(false);
                    }
                });
                ViewUtil.onClick(mItemPayWayWx, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Saving before hide matters: the hide listener's removeFromParent then
                        // reads the new setting.
                        PayWaySettingsUtil.setPayWay(0);
                        mViewDialog.hide(false);
                    }
                });
                ViewUtil.onClick(mItemPayWayAli, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        PayWaySettingsUtil.setPayWay(1);
                        mViewDialog.hide(false);
                    }
                });
            }

            /**
             * Hook run on every hide. It is empty here and overridden by PayConfirmDialog to
             * refresh its label.
             */
            protected void removeFromParent() {
            }

            @Override
            public ViewDialog getViewDialog() {
                return mViewDialog;
            }
        }

        /**
         * Turns the chosen pay way into a proxy request: 1 calls requestBuyWithAli, 0 calls
         * requestBuyWithWx, and any other value is only logged. It also stops when this Content is
         * aborted or the session filter returns true.
         */
        public void requestCreateOrder(int payWay) {
            Activity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            TrustedAlbum album = mViewData.album;
            if (album == null) {
                Timber.e("album is null");
                return;
            }
            if (isAbort()) {
                Timber.e("Content of this is abort");
                return;
            }
            AlbumDetailViewProxy proxy = AlbumDetailViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }
            if (SessionFilter.filter(activity)) {
                return;
            }
            if (payWay == 1) {
                proxy.requestBuyWithAli();
            } else if (payWay == 0) {
                proxy.requestBuyWithWx();
            } else {
                Timber.e("unknown pay way %s", payWay);
            }
        }

        /**
         * Runs PayTask.payV2, which blocks while the Alipay flow is open, on a background thread,
         * then posts the outcome to the UI thread. The activity, album and abort checks run on
         * both sides, since the page can go away while paying.
         */
        public void invokeAlipay(final String orderInfo) {
            Threads.postBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }
                        TrustedAlbum album = mViewData.album;
                        if (album == null) {
                            Timber.e("album is null");
                            return;
                        }
                        if (isAbort()) {
                            Timber.e("Content of this is abort");
                            return;
                        }

                        // The pay task is built on whichever activity is current when the
                        // background runnable starts.
                        PayTask alipay = new PayTask(activity);
                        Timber.v("orderInfo: %s", orderInfo);
                        final Map<String, String> result = alipay.payV2(orderInfo,
                                true);
                        Timber.v("alipay result: %s", result);

                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
                                    if (activity == null) {
                                        Timber.e("activity is null");
                                        return;
                                    }
                                    TrustedAlbum album = mViewData.album;
                                    if (album == null) {
                                        Timber.e("album is null");
                                        return;
                                    }
                                    if (isAbort()) {
                                        Timber.e("Content of this is abort");
                                        return;
                                    }

                                    // Only a resultStatus of "9000" counts as success and leads to
                                    // onPaySuccess. Any other value, including a missing one,
                                    // shows the failure toast.
                                    if ("9000".equals(result.get("resultStatus"))) {
                                        ToastUtil.show("支付成功");
                                        onPaySuccess();
                                    } else {
                                        ToastUtil.show("支付失败");
                                    }
                                } catch (Throwable e) {
                                    // Throwables from result handling are printed rather than
                                    // thrown, so a bad result map does not end the UI post with an
                                    // exception.
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Throwable e) {
                        // Throwables from the pay call are printed, and then no result is posted
                        // to the UI thread.
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Starts WeChat pay from the server's map. It checks activity, album and abort, reads six
         * fields, and stops with a toast when WeChat pay is not supported. The pay receiver is set
         * before the request so the result can reach mPayResultReceiver.
         */
        private void invokeWXPay(Map<String, String> payMap) {
            Activity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            TrustedAlbum album = mViewData.album;
            if (album == null) {
                Timber.e("album is null");
                return;
            }
            if (isAbort()) {
                Timber.e("Content of this is abort");
                return;
            }
            // Keys are read exactly as partnerid, prepayId, payPackage, payNonceStr, payTimeStamp
            // and paySign. A missing key leaves null in that field.
            String partnerId = payMap.get("partnerid");
            String prepayId = payMap.get("prepayId");
            String packageValue = payMap.get("payPackage");
            String nonceStr = payMap.get("payNonceStr");
            String timeStamp = payMap.get("payTimeStamp");
            String sign = payMap.get("paySign");
            if (!ProcessShareHelper.isSupportWeixinAppPay(activity)) {
                ToastUtil.show("微信客户端未安装或版本不支持");
                return;
            }

            AlbumDetailViewFragment.this.setProcessPayResultReceiverWrapperTarget(mPayResultReceiver);

            PayWeixinParams payWeixinParams = new PayWeixinParams();
            payWeixinParams.appId = "YOUR_WEIXIN_APP_ID";
            payWeixinParams.partnerId = partnerId;
            payWeixinParams.prepayId = prepayId;
            payWeixinParams.nonceStr = nonceStr;
            payWeixinParams.timeStamp = timeStamp;
            payWeixinParams.packageValue = packageValue;
            payWeixinParams.sign = sign;
            Timber.d("wx pay log: [req.appId]:%s, [req.partnerId]:%s, [req.prepayId]:%s, [req.nonceStr]:%s, [req.timeStamp]:%s, [req.packageValue]:%s, [req.sign]:%s",
                    payWeixinParams.appId, payWeixinParams.partnerId,
                    payWeixinParams.prepayId, payWeixinParams.nonceStr,
                    payWeixinParams.timeStamp, payWeixinParams.packageValue, payWeixinParams.sign);
            ProcessShareHelper.requestWeixinPay(activity, payWeixinParams);
        }

        /**
         * Shared end of Alipay, WeChat pay and subscribe. It closes the pay dialog, sets the
         * album's status to 1 so fillBottomOverlay takes its first branch and shows the edit
         * panel, then calls SessionManager.refreshBuyAudioLastModify(true).
         */
        private void onPaySuccess() {
            FragmentActivity activity = AlbumDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            TrustedAlbum album = mViewData.album;
            if (album == null) {
                Timber.e("album is null");
                return;
            }
            if (isAbort()) {
                Timber.e("Content of this is abort");
                return;
            }

            if (mPayConfirmDialog != null) {
                mPayConfirmDialog.getViewDialog().hide(false);
                mPayConfirmDialog = null;
            }

            // Changes the album inside mViewData in place. fillBottomOverlay reads it right after.
            mViewData.album.status = 1;
            fillBottomOverlay();

            SessionManager.getInstance().refreshBuyAudioLastModify(true);
        }

        /**
         * Only success acts and leads to onPaySuccess. Fail and cancel keep the base behaviour and
         * leave the pay-confirm dialog open.
         */
        private ProcessShareHelper.PayResultReceiver mPayResultReceiver = new ProcessShareHelper.SimplePayResultReceiver() {
            @Override
            public void onWeixinPaySucess() {
                super.onWeixinPaySucess();
                onPaySuccess();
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
    }
}

/*
 * Shows a single work's detail page as a RecyclerView with a title bar and a bottom action bar for
 * comment, like and mark. The outer fragment receives calls through WorkDetailView and forwards
 * each one to the inner Content view, doing nothing when no page view is attached yet. Content
 * fills the DataAdapter from the view data's content and extra lists, then rebuilds the bottom bar
 * from the work's thumb info. Like, mark and new-comment actions first change the shared
 * TrustedWorkDetail in place, then call notifyWorkDetailExtraInfoReload, which comes back into
 * Content to redraw the affected rows and the bottom bar. Network work is handed to
 * WorkDetailViewProxy.
 */
package com.milera.community.module.workdetail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedWorkDetail;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.module.ext.CommonTitleBarNameAvatarView2Helper;
import com.milera.community.module.ext.ObjectLikedAnimHelper;
import com.milera.community.module.ext.actionpopup.ActionPopupComment;
import com.milera.community.module.ext.inputmethod.InputMethodHelper;
import com.milera.community.module.ext.mark.MarkHelper;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.module.session.SessionActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfOnItemClickListener;
import com.milera.community.render.self.SelfOnItemLongClickListener;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.Arrays;
import java.util.Collection;

import timber.log.Timber;

public class WorkDetailViewFragment extends BasePageViewFragment<WorkDetailViewProxy> implements WorkDetailView {
    private static final String EXTRA_OBJECT_ID = "extra.objectId";
    
    /**
     * Read from the fragment arguments in onCreate; stays 0 when the fragment was built without
     * arguments.
     */
    private int mObjectId;

    /**
     * Keeps the id in the argument bundle so that it survives fragment re-creation and can be read
     * back in onCreate.
     */
    public static WorkDetailViewFragment newInstance(int objectId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_OBJECT_ID, objectId);
        WorkDetailViewFragment fragment = new WorkDetailViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The saved state is not handed to the superclass; only the argument bundle is used to
        // restore mObjectId.
        super.onCreate(null);
        Bundle args = getArguments();
        if (args != null) {
            mObjectId = args.getInt(EXTRA_OBJECT_ID);
        }
    }

    @Override
    public int getObjectId() {
        return mObjectId;
    }

    @Override
    protected WorkDetailViewProxy newDefaultViewProxy() {
        return new WorkDetailViewProxy(this);
    }

    /**
     * The initial data must be a WorkDetailViewProxy.ViewData; the cast fails for any other
     * DynamicViewData subtype.
     */
    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity attachActivity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData initData) {
        return new Content(attachActivity, inflater, parent, (WorkDetailViewProxy.ViewData) initData);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        return new DataAdapter(recyclerView);
    }

    /**
     * Each forwarding method below checks mPageContentView first, so calls made before the page
     * view exists, or after it is gone, are dropped silently.
     */
    @Override
    public void notifyWorkDetailExtraInfoReload() {
        if (mPageContentView != null) {
            ((Content) mPageContentView).updateContentExtraInfoInternal();
        }
    }

    @Override
    public void insertNewComments(TrustedComment newComment) {
        if (mPageContentView != null) {
            ((Content) mPageContentView).insertNewComments(newComment);
        }
    }

    /**
     * Without an activity no popup can be built, so the long click is only logged.
     */
    @Override
    public void onCommentLongClick(TrustedComment trustedComment, final RenderSelfViewHolder viewHolder) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        ActionPopupComment actionPopup = new ActionPopupComment(activity, trustedComment) {
            @Override
            protected void onActionReplyClick() {
                // mItemObject is the comment handed to the popup's constructor; reply goes through
                // the same startReplyComment path as a plain click.
                if (WorkDetailViewFragment.this.mPageContentView != null) {
                    ((Content) WorkDetailViewFragment.this.mPageContentView).startReplyComment((TrustedComment) mItemObject);
                }
            }
        };
        actionPopup.getViewDialog().show();
    }

    /**
     * A plain tap on a comment opens the input box straight away in reply mode for that comment.
     */
    @Override
    public void onCommentClick(TrustedComment trustedComment, final RenderSelfViewHolder viewHolder) {
        if (mPageContentView != null) {
            ((Content) mPageContentView).startReplyComment(trustedComment);
        }
    }

    @Override
    public void scrollToCommentArea() {
        if (mPageContentView != null) {
            ((Content) mPageContentView).scrollToCommentArea();
        }
    }

    @Override
    public void scrollToTopArea() {
        if (mPageContentView != null) {
            ((Content) mPageContentView).scrollToTopArea();
        }
    }

    /**
     * Keeps the page content in two adapter groups, major content and extra, which are replaced as
     * whole blocks rather than paged.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter {
        private static final int GROUP_MAJOR_CONTENT = 50;
        private static final int GROUP_EXTRA = 2100;

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(RecyclerView recyclerView) {
            super(WorkDetailViewFragment.this, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
            // The status handler always shows loading status in small style, never puts it in the
            // init group and never dismisses it on its own, so a status stays until it is
            // replaced.
            setPageLoadingStatusHandler(new PageLoadingStatusHandler() {
                @Override
                protected boolean useSmallStyleForShowStatus(boolean hasAnyContent, @NonNull PageDataAdapter pageDataAdapter, @NonNull PageLoadingStatus status, @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
                    return true;
                }

                @Override
                protected boolean useInitGroupForShowStatus(boolean hasAnyContent, @NonNull PageDataAdapter pageDataAdapter, @NonNull PageLoadingStatus status, @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
                    return false;
                }

                @Override
                protected boolean needAutoDismissStatus(boolean hasAnyContent, boolean hasAnyPageContent, @NonNull PageDataAdapter pageDataAdapter, @NonNull PageLoadingStatus status, @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
                    return false;
                }
            });
        }

        /**
         * Clears the group and then appends; each helper returns {start, count} for the changed
         * range, or null when nothing changed, and the notify calls use those two values. Removal
         * is reported before insertion so positions match the adapter's state at each step.
         */
        public void replaceAndNotifyMajorContent(Collection items) {
            int[] result1 = clearGroupItems(GROUP_MAJOR_CONTENT);
            if (result1 != null) {
                notifyItemRangeRemoved(result1[0], result1[1]);
            }
            int[] result2 = appendGroupItems(GROUP_MAJOR_CONTENT, items);
            if (result2 != null) {
                notifyItemRangeInserted(result2[0], result2[1]);
            }
        }

        /**
         * Same clear-then-append sequence as replaceAndNotifyMajorContent, applied to the extra
         * group.
         */
        public void replaceAndNotifyExtra(Collection items) {
            int[] result1 = clearGroupItems(GROUP_EXTRA);
            if (result1 != null) {
                notifyItemRangeRemoved(result1[0], result1[1]);
            }
            int[] result2 = appendGroupItems(GROUP_EXTRA, items);
            if (result2 != null) {
                notifyItemRangeInserted(result2[0], result2[1]);
            }
        }

        /**
         * The page counts as having content when either group has items, even if the superclass
         * finds none.
         */
        @Override
        public boolean hasAnyPageContent() {
            return getGroupItemCount(GROUP_MAJOR_CONTENT) > 0 || getGroupItemCount(GROUP_EXTRA) > 0 || super.hasAnyPageContent();
        }

        @Override
        public Fragment getHostFragment() {
            return WorkDetailViewFragment.this;
        }

        @Override
        public void checkAndNotifyLoadMore(RecyclerView.ViewHolder viewHolder, int position) {
            // load-more is disabled on this page
        }

        /**
         * Page 0 means a full reload from the first page; any other page number asks for the next
         * page.
         */
        @Override
        protected void reloadPageData(int pageNo) {
            if (pageNo == 0) {
                WorkDetailViewFragment.this.loadFirstPage();
            } else {
                WorkDetailViewFragment.this.loadNextPage();
            }
        }
    }

    /**
     * Owns the page views: the list, the fading title bar, the overlay used for the like animation
     * and the bottom input pan. It also implements the mark callback so that MarkHelper can report
     * back here.
     */
    private class Content extends CompareViewDataPageContentViewHelper<WorkDetailViewProxy.ViewData> implements MarkHelper.OnMarkResultCallback {
        private CommonTitleBarNameAvatarView2Helper mTitleBarHelper;
        private ViewGroup mOverlayView;
        private View mBottomOverlayInputPan;
        private ImageView mBottomActionLikedTo;
        private ImageView mBottomActionMarkedTo;
        private ImageView mBottomActionCommentTo;

        /**
         * Holds the open comment input box, if any; startComment hides and replaces the previous
         * one, and the parent hooks compare against this field.
         */
        private InputMethodHelper mInputMethodHelper;

        public Content(Activity attachActivity, LayoutInflater inflater, ViewGroup parent, @NonNull WorkDetailViewProxy.ViewData viewData) {
            super(attachActivity, inflater, parent, R.layout.zcool_module_workdetail_view, viewData);

            mRecyclerView.setAnimationCacheEnabled(false);
            mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // The title bar's progress runs from 0 to 100 and follows how far the item at adapter
            // position 1 has scrolled above the top of the list.
            mTitleBarHelper = new CommonTitleBarNameAvatarView2Helper(ViewUtil.findViewById(mRootView, R.id.title_bar)) {
                @Override
                public int requestComputeCurrentProgress(RecyclerView recyclerView) {
                    int firstItemPosition = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getAdapterPosition();
                    int dynamicLoadingPosition = -1;
                    // Searches the visible children for adapter position 1 and stops early once a
                    // later position is seen, because positions rise along the children.
                    for (int i = 0, childCount = recyclerView.getChildCount(); i < childCount; i++) {
                        int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
                        if (position == 1) {
                            dynamicLoadingPosition = i;
                            break;
                        } else if (position > 1) {
                            break;
                        }
                    }
                    // When position 1 is not on screen, the list is either still at the top (first
                    // visible position 0, result 0) or already past it (result 100).
                    if (dynamicLoadingPosition < 0) {
                        return firstItemPosition < 1 ? 0 : 100;
                    }
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(dynamicLoadingPosition));
                    int targetHeight = viewHolder.itemView.getHeight();
                    // A row that has not been measured yet would divide by zero, so it reports 0.
                    if (targetHeight <= 0) {
                        return 0;
                    }
                    int targetTop = viewHolder.itemView.getTop();
                    int progress;
                    // Worked example: height 200 and top -50 give (50/200)*100 = 25; a top of -200
                    // or lower gives 100, and any top at or below the list's edge gives 0.
                    if (targetTop >= 0) {
                        progress = 0;
                    } else if (targetTop > -targetHeight) {
                        progress = (int) ((-targetTop * 1.f / targetHeight) * 100F);
                    } else {
                        progress = 100;
                    }
                    Timber.v("target top:%s, height:%s, progress:%s", targetTop, targetHeight, progress);
                    return progress;
                }
            };

            mOverlayView = (ViewGroup) mRootView.findViewById(R.id.overlay_view);

            mBottomOverlayInputPan = ViewUtil.findViewById(mRootView, R.id.bottom_overlay_input_pan);
            mBottomActionCommentTo = (ImageView) ViewUtil.findViewById(mBottomOverlayInputPan, R.id.bottom_overlay_input_pan_action_comment);
            mBottomActionLikedTo = (ImageView) ViewUtil.findViewById(mBottomOverlayInputPan, R.id.bottom_overlay_input_pan_action_liked_to);
            mBottomActionMarkedTo = (ImageView) ViewUtil.findViewById(mBottomOverlayInputPan, R.id.bottom_overlay_input_pan_action_marked_to);

            // Attaching the title bar to the list is what makes requestComputeCurrentProgress get
            // called as the list scrolls.
            mTitleBarHelper.attachTo(mRecyclerView);

            ViewUtil.onClick(mTitleBarHelper.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    WorkDetailViewFragment.this.requestFinishActivity();
                }
            });

            ViewUtil.onClick(mTitleBarHelper.more, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showShareDialog();
                }
            });

            // Tapping anywhere on the title bar scrolls back to the first item.
            ViewUtil.onClick(mTitleBarHelper.itemView, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    scrollToTopArea();
                }
            });

            // Runs last so that the title bar, overlay views and adapter all exist before they are
            // filled.
            fillContentInternal();
        }

        /**
         * New view data does not refill the list here; it only asks the proxy to reload the extra
         * info, whose result comes back through notifyWorkDetailExtraInfoReload.
         */
        @Override
        protected void onViewDataChanged() {
            WorkDetailViewProxy proxy = WorkDetailViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                return;
            }
            proxy.reloadWorkDetailExtraInfo();
        }

        /**
         * Expects mViewData.workDetail and its auth to be non-null; the avatar and name come from
         * the author, and both adapter groups are replaced with the view data's lists.
         */
        private void fillContentInternal() {
            DraweeViewHelper.setImageURI(mTitleBarHelper.avatarDraweeView, mViewData.workDetail.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
            mTitleBarHelper.name.setText(mViewData.workDetail.auth.name);

            final DataAdapter pageDataAdapter = (DataAdapter) mPageDataAdapter;
            pageDataAdapter.replaceAndNotifyMajorContent(mViewData.contentData);
            pageDataAdapter.replaceAndNotifyExtra(mViewData.extraData);

            fillBottomOverlay();
        }

        /**
         * Redraws only the fixed rows at adapter positions 1 and 3 and the row just before the
         * comments group, then rebuilds the bottom bar from the refreshed thumb info.
         */
        private void updateContentExtraInfoInternal() {
            final DataAdapter pageDataAdapter = (DataAdapter) mPageDataAdapter;

            pageDataAdapter.notifyItemChanged(1);
            pageDataAdapter.notifyItemChanged(3);
            // group 1000 holds the comments
            int extraStartPosition = pageDataAdapter.getGroupPositionStart(1000);
            // A start of 0 or less means there is no row before the group, so nothing is notified.
            if (extraStartPosition > 0) {
                pageDataAdapter.notifyItemChanged(extraStartPosition + (-1));
            }

            fillBottomOverlay();
        }

        /**
         * Brings the first row of the comments group to the top of the list, moved down by the
         * offset from findCommentOffset.
         */
        public void scrollToCommentArea() {
            int extraStartPosition = mPageDataAdapter.getGroupPositionStart(1000);
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(extraStartPosition, findCommentOffset());
        }

        /**
         * Once the list has been laid out, the offset is the top system inset plus 101dp; before
         * layout, when the height is 0, it falls back to a fixed 125dp.
         */
        private int findCommentOffset() {
            int defaultCommentOffset = DimenUtil.dp2px(125F);
            if (mRecyclerView.getHeight() > 0) {
                CustomKeyboardLayout customKeyboardLayout = (CustomKeyboardLayout) mRootView.findViewById(R.id.zcool_custom_keyboard_layout);
                int statusBarHeight = customKeyboardLayout.getLastSystemInsets().top;
                return statusBarHeight + DimenUtil.dp2px(101F);
            } else {
                return defaultCommentOffset;
            }
        }

        public void scrollToTopArea() {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }

        /**
         * Adds a locally built comment row at index 0 of the comments group, so it appears first
         * without a reload. Its click and long-click listeners send the event back to the fragment
         * through WorkDetailView.
         */
        public void insertNewComments(TrustedComment newComment) {
            final DataAdapter pageDataAdapter = (DataAdapter) mPageDataAdapter;

            // The -2020 view type and the divider extra are what this row is rendered with; the
            // listener keys are the strings RenderSelfViewHolder looks up.
            SelfViewHolderData commentData = new SelfViewHolderData(-2020, newComment);
            commentData.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
            commentData.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener() {
                @Override
                public void onItemClick(@NonNull SelfViewHolderData selfViewHolderData, RenderSelfViewHolder renderSelfViewHolder) {
                    TrustedComment pp = (TrustedComment) selfViewHolderData.getData();
                    if (pp == null) {
                        Timber.e("trusted comment is null");
                        return;
                    }
                    // The holder's fragment may be any fragment, so the call is made only when it
                    // implements WorkDetailView.
                    if (renderSelfViewHolder.fragment instanceof WorkDetailView) {
                        ((WorkDetailView) renderSelfViewHolder.fragment).onCommentClick(pp, renderSelfViewHolder);
                    }
                }
            });
            commentData.putExtraData("selfOnItemLongClickListener", new SelfOnItemLongClickListener() {
                @Override
                public void onItemLongClick(@NonNull SelfViewHolderData selfViewHolderData, RenderSelfViewHolder renderSelfViewHolder) {
                    TrustedComment pp = (TrustedComment) selfViewHolderData.getData();
                    if (pp == null) {
                        Timber.e("trusted comment is null");
                        return;
                    }
                    if (renderSelfViewHolder.fragment instanceof WorkDetailView) {
                        ((WorkDetailView) renderSelfViewHolder.fragment).onCommentLongClick(pp, renderSelfViewHolder);
                    }
                }
            });

            int[] result = pageDataAdapter.insertGroupItems(1000, 0, Arrays.asList(commentData));
            if (result != null) {
                pageDataAdapter.notifyItemRangeInserted(result[0], result[1]);
            }

            // The comment count goes up locally and the thumb info is rebuilt from it before the
            // extra rows are redrawn.
            if (mViewData.workDetail != null) {
                mViewData.workDetail.commentCount++;
                mViewData.workDetail.refreshThumbInfo();
                notifyWorkDetailExtraInfoReload();

                // A count of exactly 1 means this is the first comment, so a first-and-last-page
                // success status with these texts replaces whatever status the empty comment list
                // had shown.
                if (mViewData.workDetail.commentCount == 1) {
                    DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                    extraMessage.loadMoreDataText = "查看更多评论";
                    extraMessage.noMoreDataText = "没有更多评论了";
                    extraMessage.emptyDataText = "暂无评论";
                    extraMessage.emptyContent = false;
                    extraMessage.pageNo = 0;
                    extraMessage.totalPage = 1;

                    PageDataAdapter.PageLoadingStatus pageLoadingStatus = new PageDataAdapter.PageLoadingStatus.Builder()
                            .setFirstPage(true)
                            .setLastPage(true)
                            .setLoadFail(false)
                            .setLoadSuccess(true)
                            .setExtraMessage(extraMessage)
                            .setSmallStyle(true)
                            .setLoading(false)
                            .build();
                    showPageLoadingStatus(pageLoadingStatus);
                }
            }

            // Always scrolls to the comments, so the new comment at the top of the group is
            // visible.
            scrollToCommentArea();
        }

        /**
         * Sharing works only when hosted by WorkDetailActivity; under any other activity the tap
         * does nothing.
         */
        private void showShareDialog() {
            FragmentActivity activity = WorkDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (mViewData.workDetail == null) {
                Timber.e("work detail is null");
                return;
            }
            if (activity instanceof WorkDetailActivity) {
                ((WorkDetailActivity) activity).showShareDialog(mViewData.workDetail, mViewData.miniProgramPath, mViewData.posterShareImageUrl, mViewData.posterShareWeiboContentText);
            }
        }

        private void startReplyComment(TrustedComment originalComment) {
            startComment(originalComment);
        }

        private void startAddComment() {
            startComment(null);
        }

        /**
         * A null originalComment starts a new top-level comment; a non-null one starts a reply to
         * it, and its author's name goes into the hint.
         */
        private void startComment(@Nullable final TrustedComment originalComment) {
            FragmentActivity activity = WorkDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            final WorkDetailViewProxy proxy = WorkDetailViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }
            if (mViewData.workDetail == null) {
                Timber.e("work detail is null");
                return;
            }
            // The checks run in this order: network, then login through SessionFilter (which
            // returns true when it has taken over), then a bound phone number, before any input UI
            // is created.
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
            // Hides any input box that is still open and clears the field first, so that its
            // remove hook sees a different helper and leaves the bottom pan alone.
            if (mInputMethodHelper != null) {
                mInputMethodHelper.getViewDialog().hide(false);
                mInputMethodHelper = null;
            }
            String hint;
            if (originalComment != null) {
                hint = "回复 " + originalComment.auth.name;
            } else {
                hint = "写评论...";
            }
            if (!(activity instanceof BaseActivity)) {
                Timber.e("activity is not BaseActivity");
                return;
            }
            // The input box is laid out inside the activity's custom keyboard layout, so it cannot
            // be shown without that layout.
            CustomKeyboardLayout customKeyboardLayout = ((BaseActivity) activity).getCustomKeyboardLayout();
            if (customKeyboardLayout == null) {
                Timber.e("CustomKeyboardLayout is null");
                return;
            }
            mInputMethodHelper = new InputMethodHelper(activity, customKeyboardLayout) {
                @Override
                protected boolean onInputFinished(String newInput) {
                    if (newInput != null) {
                        newInput = newInput.trim();
                    }
                    if (TextUtils.isEmpty(newInput)) {
                        ToastUtil.show("评论内容不能为空");
                        return false;
                    }
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return false;
                    }
                    proxy.requestServerStartComment(newInput, originalComment);
                    return true;
                }

                // While the input box is attached, the bottom bar is hidden so the two do not
                // overlap; the identity check stops a replaced helper from changing it.
                @Override
                protected void onAddToParent() {
                    super.onAddToParent();
                    if (Content.this.mInputMethodHelper == this) {
                        Content.this.mBottomOverlayInputPan.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onRemoveFromParent() {
                    super.onRemoveFromParent();
                    if (Content.this.mInputMethodHelper == this) {
                        Content.this.mBottomOverlayInputPan.setVisibility(View.VISIBLE);
                    }
                }
            };
            mInputMethodHelper.setInputHint(hint);
            mInputMethodHelper.getViewDialog().show();
        }

        /**
         * Called on every fill and on every extra-info update; it registers the listeners again
         * and then sets the selected states and visibility from the latest thumb info.
         */
        private void fillBottomOverlay() {
            ViewUtil.onClick(mBottomActionCommentTo, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    startAddComment();
                }
            });

            ViewUtil.onClick(mBottomActionLikedTo, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Activity activity = WorkDetailViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    WorkDetailViewProxy proxy = WorkDetailViewFragment.this.getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }
                    final TrustedWorkDetail target = mViewData.workDetail;
                    if (target == null) {
                        Timber.e("work detail is null");
                        return;
                    }
                    // A missing session opens the login screen instead of liking.
                    if (!SessionManager.getInstance().hasSession()) {
                        activity.startActivity(SessionActivity.startIntent(activity));
                        return;
                    }
                    // A like is one-way here: once likeTo is set, further taps only show a
                    // message.
                    if (target.likeTo) {
                        ToastUtil.show("您已推荐过该文章");
                        return;
                    }
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return;
                    }
                    // The like is shown at once: animation, flag, count and thumb info all change
                    // before proxy.requestServerLikedTo is called.
                    ObjectLikedAnimHelper.showAnim(mOverlayView);
                    target.likeTo = true;
                    target.likedCount++;
                    target.refreshThumbInfo();
                    notifyWorkDetailExtraInfoReload();
                    proxy.requestServerLikedTo();
                }
            });

            ViewUtil.onClick(mBottomActionMarkedTo, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Activity activity = WorkDetailViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    if (WorkDetailViewFragment.this.getDefaultViewProxy() == null) {
                        Timber.e("proxy is null");
                        return;
                    }
                    final TrustedWorkDetail target = mViewData.workDetail;
                    if (target == null) {
                        Timber.e("work detail is null");
                        return;
                    }
                    if (!SessionManager.getInstance().hasSession()) {
                        activity.startActivity(SessionActivity.startIntent(activity));
                        return;
                    }
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return;
                    }
                    // Content.this receives the outcome through onMarkResult.
                    MarkHelper.start(activity, target.id, 3, Content.this);
                }
            });

            // Reads the thumb info, which the like, mark and comment paths refresh after they
            // change the work detail; the input pan is shown only when statusId is 1.
            TrustedObjectItem objectItem = mViewData.workDetail.getThumbInfo();
            mBottomActionLikedTo.setSelected(objectItem.likeTo);
            mBottomActionMarkedTo.setSelected(objectItem.markTo);

            if (objectItem.statusId == 1) {
                mBottomOverlayInputPan.setVisibility(View.VISIBLE);
            } else {
                mBottomOverlayInputPan.setVisibility(View.GONE);
            }
        }

        /**
         * Stores the reported mark state on the work detail and redraws through the same
         * extra-info path that likes and comments use.
         */
        @Override
        public void onMarkResult(boolean markTo) {
            if (mViewData.workDetail != null) {
                mViewData.workDetail.markTo = markTo;
                mViewData.workDetail.refreshThumbInfo();
                notifyWorkDetailExtraInfoReload();
            }
        }
    }
}

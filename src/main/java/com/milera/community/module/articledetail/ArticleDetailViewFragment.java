/*
 * Shows one article's detail page as a paged list, with a title bar that reacts to scrolling and a
 * bottom pan for commenting, liking and marking. The object id comes from the fragment arguments.
 * The proxy from newDefaultViewProxy receives reload and server requests, and the Content helper
 * fills the adapter's major and extra groups from the view data and wires every click handler.
 * Like, mark and new-comment actions change the shared article detail locally and call
 * refreshThumbInfo. notifyArticleDetailExtraInfoReload then rebinds the affected rows and refills
 * the bottom pan, and only after that does the server request go out. The public view callbacks at
 * the end forward to Content and do nothing while no page content view exists.
 */
package com.milera.community.module.articledetail;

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

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedArticleDetail;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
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

/**
 * Implements the ArticleDetailView callbacks by handing each one to the current Content helper,
 * which owns the list, title bar and input pan.
 */
public class ArticleDetailViewFragment extends BasePageViewFragment<ArticleDetailViewProxy> implements ArticleDetailView {

    /**
     * Builds the fragment with the object id stored under "extra.objectId", the same key onCreate
     * reads back.
     */
    public static ArticleDetailViewFragment newInstance(int objectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.objectId", objectId);

        ArticleDetailViewFragment fragment = new ArticleDetailViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Id of the shown object, read once in onCreate; stays 0 when the fragment was created without
     * arguments.
     */
    private int mObjectId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        // Arguments are only present when newInstance (or a caller using the same key) set them;
        // otherwise mObjectId keeps its default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mObjectId = bundle.getInt("extra.objectId");
        }
    }

    @Override
    public int getObjectId() {
        return mObjectId;
    }

    @Override
    protected ArticleDetailViewProxy newDefaultViewProxy() {
        return new ArticleDetailViewProxy(this);
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                                 @NonNull LayoutInflater inflater,
                                                                 @NonNull ViewGroup parent,
                                                                 @NonNull DynamicViewData viewData) {
        // The view data passed here must be an ArticleDetailViewProxy.ViewData, or the cast throws
        // a ClassCastException.
        return new Content(activity, inflater, parent, (ArticleDetailViewProxy.ViewData) viewData);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        return new DataAdapter(recyclerView);
    }

    /**
     * Page adapter holding the article body in group 50 and the extra rows in group 2100; new
     * comments are inserted into group 1000 by Content. Loading states are shown in small style,
     * stay until replaced and are never placed in the init group.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(RecyclerView recyclerView) {
            super(ArticleDetailViewFragment.this, recyclerView);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());

            // The three overrides return constants, so every status shown by this adapter uses the
            // small style, never dismisses itself and never uses the init group, whatever page or
            // status is requested.
            setPageLoadingStatusHandler(new PageDataAdapter.PageLoadingStatusHandler() {
                @Override
                protected boolean useSmallStyleForShowStatus(boolean init,
                                                             @NonNull PageDataAdapter adapter,
                                                             @NonNull PageDataAdapter.PageLoadingStatus targetStatus,
                                                             @NonNull PageDataAdapter.ExtraPageLoadingStatusCallback extraCallback) {
                    return true;
                }

                @Override
                protected boolean needAutoDismissStatus(boolean init,
                                                        boolean useSmallStyleForShowStatus,
                                                        @NonNull PageDataAdapter adapter,
                                                        @NonNull PageDataAdapter.PageLoadingStatus targetStatus,
                                                        @NonNull PageDataAdapter.ExtraPageLoadingStatusCallback extraCallback) {
                    return false;
                }

                @Override
                protected boolean useInitGroupForShowStatus(boolean init,
                                                            @NonNull PageDataAdapter adapter,
                                                            @NonNull PageDataAdapter.PageLoadingStatus targetStatus,
                                                            @NonNull PageDataAdapter.ExtraPageLoadingStatusCallback extraCallback) {
                    return false;
                }
            });
        }

        @Override
        public Fragment getHostFragment() {
            return ArticleDetailViewFragment.this;
        }

        @Override
        public boolean hasAnyPageContent() {
            // The page counts as having content as soon as either local group holds an item, even
            // if the base adapter reports none.
            return getGroupItemCount(GROUP_MAJOR_CONTENT) > 0
                    || getGroupItemCount(GROUP_EXTRA) > 0
                    || super.hasAnyPageContent();
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 means a full reload from the first page; any other number continues with the
            // next page rather than loading that exact page.
            if (pageNo == 0) {
                ArticleDetailViewFragment.this.loadFirstPage();
            } else {
                ArticleDetailViewFragment.this.loadNextPage();
            }
        }

        @Override
        public void checkAndNotifyLoadMore(RecyclerView.ViewHolder holder, int groupPosition) {

        }

        /**
         * Group id for the article body rows, replaced as a whole by replaceAndNotifyMajorContent.
         */
        private static final int GROUP_MAJOR_CONTENT = 50;

        /**
         * Replaces every item in the body group. The removal is reported before the insert so the
         * RecyclerView sees positions that match the adapter at each step. A null result from
         * clear or append means nothing to report for that step.
         */
        public void replaceAndNotifyMajorContent(Collection data) {
            // Holds the start position and item count of the removed range, as fed to
            // notifyItemRangeRemoved.
            int[] abc = clearGroupItems(GROUP_MAJOR_CONTENT);
            if (abc != null) {
                notifyItemRangeRemoved(abc[0], abc[1]);
            }
            int[] def = appendGroupItems(GROUP_MAJOR_CONTENT, data);
            if (def != null) {
                notifyItemRangeInserted(def[0], def[1]);
            }
        }

        /**
         * Group id for the extra rows shown with the article, replaced as a whole by
         * replaceAndNotifyExtra.
         */
        private static final int GROUP_EXTRA = 2100;

        /**
         * Same clear-then-append sequence as replaceAndNotifyMajorContent, applied to the extra
         * group.
         */
        public void replaceAndNotifyExtra(Collection data) {
            int[] abc = clearGroupItems(GROUP_EXTRA);
            if (abc != null) {
                notifyItemRangeRemoved(abc[0], abc[1]);
            }
            int[] def = appendGroupItems(GROUP_EXTRA, data);
            if (def != null) {
                notifyItemRangeInserted(def[0], def[1]);
            }
        }
    }

    /**
     * Owns the page view built from the view data: the list, the scroll-aware title bar, the
     * overlay used for the like animation and the bottom input pan. It also receives mark results
     * from MarkHelper.
     */
    private class Content extends CompareViewDataPageContentViewHelper<ArticleDetailViewProxy.ViewData> implements MarkHelper.OnMarkResultCallback {

        /**
         * The input helper currently open for a new comment or reply, or null. startComment hides
         * and drops the old one before creating a new one, so at most one is kept here.
         */
        private InputMethodHelper mInputMethodHelper;

        private CommonTitleBarNameAvatarView2Helper mTitleBarHelper;
        private ViewGroup mOverlayView;
        private View mBottomOverlayInputPan;
        private ImageView mBottomActionCommentTo;
        private ImageView mBottomActionLikedTo;
        private ImageView mBottomActionMarkedTo;

        /**
         * Sets up the title bar, looks up the bottom pan views and fills the content.
         * fillContentInternal must run last because it reads every field assigned before it.
         */
        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, @NonNull ArticleDetailViewProxy.ViewData viewData) {
            super(activity, inflater, parent, R.layout.zcool_module_articledetail_view, viewData);
            mRecyclerView.setAnimationCacheEnabled(false);
            mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // The title bar progress, from 0 to 100, follows how far the item at adapter position
            // 1 has scrolled above the top of the list.
            mTitleBarHelper = new CommonTitleBarNameAvatarView2Helper(ViewUtil.findViewById(mRootView, R.id.title_bar)) {
                @Override
                public int requestComputeCurrentProgress(RecyclerView recyclerView) {
                    int finalProgress = 0;

                    {
                        // Reads the first visible child without checking that the list has any
                        // children.
                        View topChildView = recyclerView.getChildAt(0);
                        RecyclerView.ViewHolder topViewHolder = recyclerView.getChildViewHolder(topChildView);
                        int topViewHolderPosition = topViewHolder.getAdapterPosition();
                        int childCount = recyclerView.getChildCount();
                        RecyclerView.ViewHolder targetViewHolder = null;
                        // Finds the visible child bound to adapter position 1 and stops at the
                        // first child past it.
                        for (int i = 0; i < childCount; i++) {
                            View childView = recyclerView.getChildAt(i);
                            int position = recyclerView.getChildAdapterPosition(childView);
                            if (position == 1) {
                                targetViewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                            } else if (position > 1) {
                                break;
                            }
                        }
                        // Position 1 is not on screen: progress is 0 if the list is still at
                        // position 0, otherwise 100 because that item has already scrolled off.
                        if (targetViewHolder == null) {
                            if (topViewHolderPosition < 1) {
                                finalProgress = 0;
                            } else {
                                finalProgress = 100;
                            }
                        } else {
                            int height = targetViewHolder.itemView.getHeight();
                            // A view that has not been measured yet reports height 0, so it gives
                            // no progress.
                            if (height <= 0) {//表示无效高度
                                finalProgress = 0;
                            } else {
                                int top = targetViewHolder.itemView.getTop();
                                if (top >= 0) {
                                    finalProgress = 0;
                                } else {
                                    // Once the item has moved up by its full height the bar is
                                    // fully shown. For example, height 200 and top -200 give 100.
                                    if (top <= -height) {
                                        finalProgress = 100;
                                    } else {
                                        //根据top的负偏移，计算是什么时候滑到标题栏的
                                        int offset = -top;
                                        // Example: height 200 and top -50 give offset 50, percent
                                        // 0.25 and progress 25; the int cast truncates, so 0.999
                                        // gives 99.
                                        float precent = 1.0F * offset / height;
                                        int progress = (int) (100 * (precent));
                                        finalProgress = progress;
                                    }
                                }
                                Timber.v("target top:%s, height:%s, progress:%s", top, height, finalProgress);
                            }
                        }
                    }
                    return finalProgress;
                }
            };
            {
                // Attaches the helper to the list so the progress can follow scrolling. The back
                // button finishes the activity, the more button opens sharing, and a tap on the
                // bar scrolls back to the top.
                mTitleBarHelper.attachTo(mRecyclerView);
                ViewUtil.onClick(mTitleBarHelper.back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFinishActivity();
                    }
                });
                ViewUtil.onClick(mTitleBarHelper.more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog();
                    }
                });
                ViewUtil.onClick(mTitleBarHelper.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollToTopArea();
                    }
                });
            }

            // These lookups must run before fillContentInternal, which registers click listeners
            // on the three bottom action buttons.
            mOverlayView = (ViewGroup) mRootView.findViewById(R.id.overlay_view);
            mBottomOverlayInputPan = ViewUtil.findViewById(mRootView, R.id.bottom_overlay_input_pan);
            mBottomActionCommentTo = (ImageView) ViewUtil.findViewById(mBottomOverlayInputPan, R.id.bottom_overlay_input_pan_action_comment);
            mBottomActionLikedTo = (ImageView) ViewUtil.findViewById(mBottomOverlayInputPan, R.id.bottom_overlay_input_pan_action_liked_to);
            mBottomActionMarkedTo = (ImageView) ViewUtil.findViewById(mBottomOverlayInputPan, R.id.bottom_overlay_input_pan_action_marked_to);

            // The first fill of the list and the bottom pan, using the view data this helper was
            // created with.
            fillContentInternal();
        }

        /**
         * Runs when new view data replaces the old one. It asks the proxy to reload the extra info
         * and does nothing if the proxy is gone.
         */
        @Override
        protected void onViewDataChanged() {
            ArticleDetailViewProxy proxy = ArticleDetailViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                return;
            }
            proxy.reloadArticleDetailExtraInfo();
        }

        /**
         * Expects the article detail and its author to be non-null, since they are read without
         * checks. Both groups are fully replaced, so calling this again leaves no old rows behind.
         */
        private void fillContentInternal() {
            DraweeViewHelper.setImageURI(mTitleBarHelper.avatarDraweeView, mViewData.articleDetail.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
            mTitleBarHelper.name.setText(mViewData.articleDetail.auth.name);

            DataAdapter adapter = (DataAdapter) mPageDataAdapter;
            adapter.replaceAndNotifyMajorContent(mViewData.contentData);
            adapter.replaceAndNotifyExtra(mViewData.extraData);

            fillBottomOverlay();
        }

        /**
         * Sharing is only offered when the host is an ArticleDetailActivity. It passes the article
         * together with the mini program path and the poster fields from the view data.
         */
        private void showShareDialog() {
            FragmentActivity activity = ArticleDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (mViewData.articleDetail == null) {
                Timber.e("article detail is null");
                return;
            }
            if (activity instanceof ArticleDetailActivity) {
                ((ArticleDetailActivity) activity).showShareDialog(mViewData.articleDetail, mViewData.miniProgramPath, mViewData.posterShareImageUrl, mViewData.posterShareWeiboContentText);
            }
        }

        /**
         * Replying and adding a comment share one flow; a non-null original comment switches the
         * hint and is sent along with the new text.
         */
        private void startReplyComment(TrustedComment comment) {
            startComment(comment);
        }

        private void startAddComment() {
            startComment(null);
        }

        /**
         * The checks run in order: activity, proxy, article, network, then session, then bound
         * phone. The first one that fails ends the attempt, so an unbound user sees the bind
         * prompt instead of the input.
         */
        private void startComment(@Nullable TrustedComment originalComment) {
            FragmentActivity activity = ArticleDetailViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            ArticleDetailViewProxy proxy = ArticleDetailViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }
            if (mViewData.articleDetail == null) {
                Timber.e("article detail is null");
                return;
            }
            //有网络连接
            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }
            //已经登录
            if (SessionFilter.filter(activity)) {
                return;
            }
            //已经绑定手机
            if (!SessionManager.getInstance().hasBindPhone()) {
                new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
                return;
            }
            // Hides any input that is already open before a new one is built. Setting the field to
            // null first makes the old helper's callbacks fail the identity check below.
            if (mInputMethodHelper != null) {
                mInputMethodHelper.getViewDialog().hide(false);
                mInputMethodHelper = null;
            }
            String inputHintText;
            // Replies use a hint built from the original comment author's name; a new comment uses
            // a fixed hint.
            if (originalComment != null) {
                inputHintText = "\u56de\u590d " + originalComment.auth.name;
            } else {
                inputHintText = "\u5199\u8bc4\u8bba...";
            }

            // The input needs the activity's CustomKeyboardLayout, so only BaseActivity hosts can
            // show it.
            if (!(activity instanceof BaseActivity)) {
                Timber.e("activity is not BaseActivity");
                return;
            }
            CustomKeyboardLayout customKeyboardLayout = ((BaseActivity) activity).getCustomKeyboardLayout();
            if (customKeyboardLayout == null) {
                Timber.e("CustomKeyboardLayout is null");
                return;
            }
            // The anonymous helper captures proxy and originalComment, so the text is always sent
            // as a reply to the comment chosen when this input was opened.
            mInputMethodHelper = new InputMethodHelper(activity, customKeyboardLayout) {
                @Override
                protected boolean onInputFinished(String text) {
                    // Text is trimmed first, so input made only of whitespace counts as empty and
                    // is rejected with a toast.
                    if (text != null) {
                        text = text.trim();
                    }

                    if (TextUtils.isEmpty(text)) {//空文本
                        ToastUtil.show("\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                        return false;
                    }
                    //有网络连接
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return false;
                    }

                    // Returns true only after the request is handed to the proxy; empty text or no
                    // network returns false.
                    proxy.requestServerStartComment(text, originalComment);
                    return true;
                }

                @Override
                protected void onAddToParent() {
                    super.onAddToParent();
                    // Only the current helper may hide or show the bottom pan, so a callback from
                    // a replaced helper cannot change it while a newer input is open.
                    if (Content.this.mInputMethodHelper == this) {
                        mBottomOverlayInputPan.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onRemoveFromParent() {
                    super.onRemoveFromParent();
                    if (Content.this.mInputMethodHelper == this) {
                        mBottomOverlayInputPan.setVisibility(View.VISIBLE);
                    }
                }
            };
            mInputMethodHelper.setInputHint(inputHintText);
            mInputMethodHelper.getViewDialog().show();
        }

        /**
         * Runs on the first fill and again on every extra-info update. Listeners read mViewData
         * when they are clicked, and the selection and visibility state is recomputed from the
         * article each time.
         */
        private void fillBottomOverlay() {
            ViewUtil.onClick(mBottomActionCommentTo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAddComment();
                }
            });
            ViewUtil.onClick(mBottomActionLikedTo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like flow checks, in order: activity, proxy, article, session, whether
                    // already liked, and network. A user who is not logged in is sent to the
                    // session screen instead.
                    Activity activity = ArticleDetailViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    ArticleDetailViewProxy proxy = ArticleDetailViewFragment.this.getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }
                    TrustedArticleDetail articleDetail = mViewData.articleDetail;
                    if (articleDetail == null) {
                        Timber.e("article detail is null");
                        return;
                    }
                    //还没有登录，启动登录页面
                    if (!SessionManager.getInstance().hasSession()) {
                        activity.startActivity(SessionActivity.startIntent(activity));
                        return;
                    }

                    // A like cannot be undone here; a second tap only shows a toast.
                    if (articleDetail.likeTo) {
                        ToastUtil.show("\u60a8\u5df2\u63a8\u8350\u8fc7\u8be5\u4f5c\u54c1");
                        return;
                    }

                    //有网络连接
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return;
                    }

                    // The animation plays on the overlay view before the server request is sent.
                    ObjectLikedAnimHelper.showAnim(mOverlayView);

                    {
                        // Updates the article before the request: likeTo, likedCount and the thumb
                        // info change right away, then the rows and pan are rebound. Nothing here
                        // reverts them if the request fails.
                        articleDetail.likeTo = true;
                        articleDetail.likedCount += 1;

                        articleDetail.refreshThumbInfo();
                        ArticleDetailViewFragment.this.notifyArticleDetailExtraInfoReload();
                    }
                    proxy.requestServerLikedTo();
                }
            });
            ViewUtil.onClick(mBottomActionMarkedTo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = ArticleDetailViewFragment.this.getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    ArticleDetailViewProxy proxy = ArticleDetailViewFragment.this.getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return;
                    }
                    TrustedArticleDetail articleDetail = mViewData.articleDetail;
                    if (articleDetail == null) {
                        Timber.e("article detail is null");
                        return;
                    }

                    //还没有登录，启动登录页面
                    if (!SessionManager.getInstance().hasSession()) {
                        activity.startActivity(SessionActivity.startIntent(activity));
                        return;
                    }
                    //有网络连接
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return;
                    }

                    // Marking has the same login and network checks as liking. The result comes
                    // back through onMarkResult on this Content.
                    MarkHelper.start(activity, articleDetail.id, 8, Content.this);
                }
            });

            {
                // The buttons take their selected state from the thumb info, so refreshThumbInfo
                // must run after any change to the article. Only statusId 1 shows the input pan;
                // any other value hides it.
                TrustedObjectItem thumbInfo = mViewData.articleDetail.getThumbInfo();

                mBottomActionLikedTo.setSelected(thumbInfo.likeTo);
                mBottomActionMarkedTo.setSelected(thumbInfo.markTo);

                if (thumbInfo.statusId == 1) {
                    mBottomOverlayInputPan.setVisibility(View.VISIBLE);
                } else {
                    mBottomOverlayInputPan.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onMarkResult(boolean markTo) {
            if (mViewData.articleDetail != null) {
                mViewData.articleDetail.markTo = markTo;

                mViewData.articleDetail.refreshThumbInfo();
                ArticleDetailViewFragment.this.notifyArticleDetailExtraInfoReload();
            }
        }

        /**
         * Rebinds adapter positions 1 and 3 and the row just before the start of group 1000, then
         * refills the bottom pan from the current article.
         */
        private void updateContentExtraInfoInternal() {
            DataAdapter adapter = (DataAdapter) mPageDataAdapter;
            adapter.notifyItemChanged(1);
            adapter.notifyItemChanged(3);
            {
                // For example, if group 1000 starts at position 7, position 6 is rebound; a start
                // of 0 or below leaves it out.
                int groupPosition = adapter.getGroupPositionStart(1000);
                if (groupPosition > 0) {
                    adapter.notifyItemChanged(groupPosition - 1);
                }
            }
            fillBottomOverlay();
        }

        /**
         * Scrolls so that the first item of group 1000 sits findCommentOffset pixels below the top
         * of the list.
         */
        public void scrollToCommentArea() {
            DataAdapter adapter = (DataAdapter) mPageDataAdapter;
            int groupPositionStart = adapter.getGroupPositionStart(1000);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(groupPositionStart, findCommentOffset());
        }

        /**
         * Before the list has been laid out (height 0) the offset is 125dp. After layout it is
         * 101dp plus the top system inset that the keyboard layout last received. For example, at
         * density 3 with a 72px inset that gives 303 + 72 = 375px.
         */
        private int findCommentOffset() {
            int defaultValue = DimenUtil.dp2px(125.0F);
            if (mRecyclerView.getHeight() > 0) {
                // Assumes the keyboard layout view exists inside the root view, as its inset is
                // read without a null check.
                CustomKeyboardLayout keyboardLayout = (CustomKeyboardLayout) mRootView.findViewById(R.id.zcool_custom_keyboard_layout);
                return DimenUtil.dp2px(101.0F) + keyboardLayout.getLastSystemInsets().top;
            } else {
                return defaultValue;
            }
        }

        /**
         * Puts position 0 at the very top, which also brings the title bar progress back to 0.
         */
        public void scrollToTopArea() {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }

        /**
         * Adds a comment to the list, updates the comment count and scrolls to the comment area.
         * The new item's click and long-click listeners forward through holder.fragment to the
         * ArticleDetailView callbacks.
         */
        public void insertNewComments(TrustedComment comment) {
            DataAdapter adapter = (DataAdapter) mPageDataAdapter;
            SelfViewHolderData viewData = new SelfViewHolderData(-2020, comment);
            viewData.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
            viewData.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener() {
                @Override
                public void onItemClick(@NonNull SelfViewHolderData viewData, RenderSelfViewHolder holder) {
                    TrustedComment trustedComment = (TrustedComment) viewData.getData();
                    if (trustedComment == null) {
                        Timber.e("trusted comment is null");
                        return;
                    }
                    // Only fragments that implement ArticleDetailView handle the click; other
                    // hosts ignore it.
                    if (holder.fragment instanceof ArticleDetailView) {
                        ((ArticleDetailView) holder.fragment).onCommentClick(trustedComment, holder);
                    }
                }
            });
            viewData.putExtraData("selfOnItemLongClickListener", new SelfOnItemLongClickListener() {
                @Override
                public void onItemLongClick(@NonNull SelfViewHolderData viewData, RenderSelfViewHolder holder) {
                    TrustedComment trustedComment = (TrustedComment) viewData.getData();
                    if (trustedComment == null) {
                        Timber.e("trusted comment is null");
                        return;
                    }
                    if (holder.fragment instanceof ArticleDetailView) {
                        ((ArticleDetailView) holder.fragment).onCommentLongClick(trustedComment, holder);
                    }
                }
            });
            {
                // Inserts at index 0 of group 1000, so the newest comment comes first, and reports
                // the inserted range when one is returned.
                int[] effect = adapter.insertGroupItems(1000, 0, Arrays.asList(viewData));
                if (effect != null) {
                    adapter.notifyItemRangeInserted(effect[0], effect[1]);
                }
            }

            if (mViewData.articleDetail != null) {
                // The count goes up by one for each inserted comment, and the rows and pan are
                // rebound.
                mViewData.articleDetail.commentCount += 1;
                mViewData.articleDetail.refreshThumbInfo();
                ArticleDetailViewFragment.this.notifyArticleDetailExtraInfoReload();
                // When this is the first comment, a status is shown for a loaded, single,
                // non-empty last page, using the comment texts set just below.
                if (mViewData.articleDetail.commentCount == 1) {
                    DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                    extraMessage.loadMoreDataText = "\u67e5\u770b\u66f4\u591a\u8bc4\u8bba";
                    extraMessage.noMoreDataText = "\u6ca1\u6709\u66f4\u591a\u8bc4\u8bba\u4e86";
                    extraMessage.emptyDataText = "\u6682\u65e0\u8bc4\u8bba";
                    extraMessage.emptyContent = false;
                    extraMessage.pageNo = 0;
                    extraMessage.totalPage = 1;

                    PageDataAdapter.PageLoadingStatus.Builder builder = new PageDataAdapter.PageLoadingStatus.Builder();
                    builder.setFirstPage(true).setLastPage(true);
                    builder.setLoadFail(false).setLoadSuccess(true);
                    builder.setExtraMessage(extraMessage);
                    builder.setSmallStyle(true);
                    builder.setLoading(false);

                    showPageLoadingStatus(builder.build());
                }
            }

            // Always scrolls to the comment area, so the new comment comes into view.
            scrollToCommentArea();
        }
    }

    @Override
    public void notifyArticleDetailExtraInfoReload() {
        if (mPageContentView != null) {
            ((Content) mPageContentView).updateContentExtraInfoInternal();
        }
    }

    @Override
    public void insertNewComments(TrustedComment comment) {
        if (mPageContentView != null) {
            ((Content) mPageContentView).insertNewComments(comment);
        }
    }

    @Override
    public void onCommentLongClick(TrustedComment comment, RenderSelfViewHolder holder) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        new ActionPopupComment(activity, comment) {
            @Override
            protected void onActionReplyClick() {
                if (ArticleDetailViewFragment.this.mPageContentView != null) {
                    ((Content) ArticleDetailViewFragment.this.mPageContentView).startReplyComment(mItemObject);
                }
            }
        }.getViewDialog().show();
    }

    @Override
    public void onCommentClick(TrustedComment comment, RenderSelfViewHolder holder) {
        if (mPageContentView != null) {
            ((Content) mPageContentView).startReplyComment(comment);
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
}

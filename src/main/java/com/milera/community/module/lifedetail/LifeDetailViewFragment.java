/*
 * Shows the detail screen for one post: its author, text, images, likes and comments, with
 * controls to like, comment, reply, delete one's own comments and page in more comments. The
 * fragment reads the post id from the host activity's intent, and its view proxy loads the data.
 * Each time that load succeeds, the fragment replaces its Content helper, which binds every view
 * from the proxy's ViewData. User actions change the shared TrustedLife object and the views at
 * once, then send the matching request. Asynchronous callbacks check that the same TrustedLife is
 * still shown before they touch the views.
 */
package com.milera.community.module.lifedetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.data.api.entity.trusted.TrustedCommentLife;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedLife;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogDelete;
import com.milera.community.module.ext.imagepreview.ImagePreviewData;
import com.milera.community.module.ext.imagepreview.ImagePreviewDialog;
import com.milera.community.module.ext.inputmethod.InputMethodHelper;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.module.lifelikeduser.LifeLikedUserActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.LinkifyUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fragment that hosts the detail content. It keeps at most one Content helper, closing the
 * previous one whenever a new one is built or the view is destroyed.
 */
public class LifeDetailViewFragment extends BaseViewFragment<LifeDetailViewProxy> implements LifeDetailView {

    /**
     * The arguments bundle stays empty, because the post id is taken from the host activity's
     * intent in onCreate, not from the fragment's arguments.
     */
    public static LifeDetailViewFragment newInstance() {
        Bundle args = new Bundle();
        LifeDetailViewFragment fragment = new LifeDetailViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Post id from the intent extra; it is 0 when the extra is absent.
     */
    private int mLifeId;
    /**
     * Null before the first successful init and again after onDestroyView. Callers check for null
     * before using it.
     */
    private Content mContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, when the fragment is attached, so getActivity() returns the host whose
        // intent carries the id.
        mLifeId = getActivity().getIntent().getIntExtra("extra.targetId", 0);
    }

    @Override
    public int getLifeId() {
        return mLifeId;
    }

    @Override
    protected LifeDetailViewProxy newDefaultViewProxy() {
        // Each fragment creates its own proxy and passes itself in, so the proxy can reach the
        // fragment through the LifeDetailView methods.
        return new LifeDetailViewProxy(this);
    }

    /**
     * Called after the proxy has loaded the data. The cast assumes this fragment's proxy always
     * supplies a LifeDetailViewProxy.ViewData.
     */
    @Override
    protected void showInitSuccessContentView(
            @NonNull Activity activity,
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
            @NonNull DynamicViewData dynamicViewData) {
        // Closes any earlier helper first, so a second successful init never leaves two helpers
        // bound to the same parent.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(
                activity,
                inflater, parent,
                (LifeDetailViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the helper together with the view hierarchy it built. Setting the field to null
        // then lets onUpdateContentViewIfChanged skip the compare step.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    /**
     * Refreshes the screen when it may be out of date. Losing the session forces a full reload;
     * otherwise the helper compares the proxy's current data against the data it holds.
     */
    @Override
    public void onUpdateContentViewIfChanged() {
        LifeDetailViewProxy dynamicViewProxy = getDefaultViewProxy();
        if (dynamicViewProxy == null) return;

        // With no session the screen is rebuilt from scratch rather than patched, because the like
        // state and the comment ownership checks depend on the session user.
        if (!SessionManager.getInstance().hasSession()) {
            dynamicViewProxy.forceReInit();
            return;
        }

        LifeDetailViewProxy.ViewData viewData = (LifeDetailViewProxy.ViewData) dynamicViewProxy.getDynamicViewData();
        // Either side can be null, for example before the first load or after the view is
        // destroyed, and in that case nothing is compared.
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    /**
     * Binds one ViewData to the inflated layout and handles every interaction on it. Its click
     * handlers capture the TrustedLife from the last fill and change that same object in place.
     */
    private class Content extends CompareViewDataContentViewHelper<LifeDetailViewProxy.ViewData> {
        private final DraweeView mItemAvatarDraweeView;
        private final TextView mItemUsername;
        private final TextView mItemTime;
        private final TextView mItemContent;
        private final ViewGroup mItemContentImagesPan;
        private final View mItemLikedFlagPan;
        private final ImageView mItemLikedFlag;
        private final View mItemCommentsFlagPan;
        private final ImageView mItemCommentsFlag;
        private final View mItemMore;
        private final ViewGroup mItemSubArea;

        private final View mItemLikedLine;
        private final View mItemLikedLineDivider;
        private final TextView mItemLikedLineText;
        private final ViewGroup mItemLikedLineUserAvatarPan;

        private final LinearLayout mItemCommentsArea;
        private final View mItemLoadMoreComments;

        private final LayoutInflater mInflater;
        private final View mItemAvatar;
        private InputMethodHelper mInputMethodHelper;


        /**
         * Like and unlike requests both go through this single queue instead of each running on a
         * thread of its own.
         */
        private final TaskQueue mActionQueue = new TaskQueue(1);
        /**
         * New-comment and reply requests share this one holder.
         */
        private final DisposableHolder mRequestHolder = new DisposableHolder();
        /**
         * Load-more requests use their own holder.
         */
        private final DisposableHolder mLoadMoreRequestHolder = new DisposableHolder();

        /**
         * Field initializers run after the superclass constructor returns, so this lookup sees
         * whatever root view that constructor set up with the layout passed to it.
         */
        private TitleBar mTitleBar = new TitleBar(findViewByID(R.id.title_bar));

        /**
         * All views are looked up before fillContentInternal runs at the end, because filling
         * writes to every one of these fields.
         */
        public Content(
                Activity parent,
                LayoutInflater inflater, ViewGroup container,
                LifeDetailViewProxy.ViewData viewData) {
            super(parent, inflater, container, R.layout.zcool_module_lifedetail_view, viewData);

            ViewUtil.onClick(mTitleBar.back, v -> requestFinishActivity());
            ViewUtil.onClick(mTitleBar.more, v -> showShareDialog());

            mInflater = inflater;
            mItemAvatar = findViewByID(R.id.item_avatar);

            mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
            mItemUsername = findViewByID(R.id.item_username);
            mItemTime = findViewByID(R.id.item_time);
            mItemContent = findViewByID(R.id.item_content);
            mItemContentImagesPan = findViewByID(R.id.item_content_images_pan);
            mItemLikedFlagPan = findViewByID(R.id.item_liked_flag_pan);
            mItemLikedFlag = findViewByID(R.id.item_liked_flag);
            mItemCommentsFlagPan = findViewByID(R.id.item_comments_flag_pan);
            mItemCommentsFlag = findViewByID(R.id.item_comments_flag);
            mItemMore = findViewByID(R.id.item_more);
            // The more button is always hidden on this screen; only the title bar's own more
            // button opens sharing.
            mItemMore.setVisibility(View.GONE);

            mItemSubArea = findViewByID(R.id.item_sub_area);
            mItemLikedLine = ViewUtil.findViewById(mItemSubArea, R.id.item_liked_line);
            mItemLikedLineUserAvatarPan = ViewUtil.findViewById(mItemSubArea, R.id.item_liked_line_user_avatar_pan);
            mItemLikedLineText = ViewUtil.findViewById(mItemSubArea, R.id.item_liked_line_text);
            mItemLikedLineDivider = ViewUtil.findViewById(mItemSubArea, R.id.item_liked_line_divider);

            mItemCommentsArea = ViewUtil.findViewById(mItemSubArea, R.id.item_comments_area);
            mItemLoadMoreComments = ViewUtil.findViewById(mItemSubArea, R.id.item_comments_load_more);

            fillContentInternal();
        }

        /**
         * Opens sharing through the host activity. It needs both an attached activity and loaded
         * post data, and logs and returns when either one is missing.
         */
        private void showShareDialog() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (mViewData.lifeDetail == null) {
                Timber.e("life detail is null");
                return;
            }
            // Only a LifeDetailActivity host can show the share dialog; with any other host the
            // tap does nothing.
            if (activity instanceof LifeDetailActivity) {
                ((LifeDetailActivity) activity).showShareDialog(mViewData.lifeDetail);
            }
        }

        @Override
        protected void onViewDataChanged() {
            BaseViewProxy viewProxy = getDefaultViewProxy();
            if (viewProxy == null) return;

            viewProxy.forceReInit();
            fillContentInternal();
        }

        /**
         * Fills every view from mViewData.lifeDetail. It reads data.auth without a null check, so
         * the loaded post must carry its author.
         */
        private void fillContentInternal() {
            final TrustedLife data = mViewData.lifeDetail;
            DraweeViewHelper.setImageURI(mItemAvatarDraweeView,
                    data.auth.avatarThumb,
                    ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
            mItemUsername.setText(data.auth.name);
            mItemTime.setText(data.time);

            // The false argument is passed on to EmotionTextViewUtil unchanged.
            EmotionTextViewUtil.setWithAllFormatText(mItemContent, data.content, false);


            inflateAllImages(data);

            // Like toggle. It updates the count, the liked-user list and the flag locally first,
            // then queues the server call, so the UI never waits on the network.
            ViewUtil.onClick(mItemLikedFlagPan, v -> {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                // SessionFilter.filter returning true stops the tap here, before any state is
                // changed.
                if (SessionFilter.filter(LifeDetailViewFragment.this)) return;

                if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                    return;
                }

                // Unliking: the count drops by one, and the first user in likedUsers whose id
                // equals the session user id is removed. If that user is not found, only the count
                // changes.
                if (data.likeTo) {
                    requestServerRemoveLiked(data);
                    --data.likedCount;
                    if (data.likedUsers != null) {
                        TrustedUser sessionUser = null;
                        for (TrustedUser item : data.likedUsers) {
                            // Users are matched by id, not by object identity, because the list
                            // comes from the server and does not hold the session's own user
                            // object.
                            if (item != null && item.id == SessionManager.getInstance().getSessionUserId()) {
                                sessionUser = item;
                                break;
                            }
                        }
                        if (sessionUser != null) {
                            data.likedUsers.remove(sessionUser);
                        }
                    }
                } else {
                    requestServerLiked(data);
                    ++data.likedCount;
                    // Liking puts the session user in front, so that avatar is drawn first in the
                    // liked line. If the session has no user object, only the count changes.
                    TrustedUser sessionUser = SessionManager.getInstance().getSession().user;
                    if (sessionUser != null) {
                        if (data.likedUsers == null) {
                            data.likedUsers = new ArrayList<>();
                        }
                        data.likedUsers.add(0, sessionUser);
                    }
                }
                // The flag is flipped after both branches, so each branch decides from the value
                // the post had before the tap.
                data.likeTo = !data.likeTo;

                // Redraws the flag, the count, the avatars and the divider from the values just
                // changed.
                syncLikedStatus(data);
            });


            // A tap on the comments icon starts a new top-level comment, with no comment to reply
            // to.
            ViewUtil.onClick(mItemCommentsFlagPan, v -> {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }

                startAddComment();
            });

            // Runs after the listeners are set, so the initial liked line, comment rows and
            // load-more row all match the data as loaded.
            syncLikedStatus(data);

            inflateAllComments(data);

            syncLoadMoreCommentsStatus(data);
        }

        /**
         * Rebuilds the image area from scratch. One image gets a single large tile; two or more
         * are laid out in rows of up to three small tiles.
         */
        private void inflateAllImages(@NonNull final TrustedLife data) {
            mItemContentImagesPan.removeAllViews();
            // A null or empty image list leaves the area empty, because the views were already
            // removed above.
            if (data.images == null || data.images.isEmpty()) return;

            int totalCount = data.images.size();
            // The single-image layout uses the square size, while the grid uses the smaller square
            // size.
            if (totalCount == 1) {
                final TrustedImage item = data.images.get(0);
                View view = mInflater.inflate(R.layout.zcool_render_self_life_item_holder_images_1,
                        mItemContentImagesPan, false);
                DraweeView simpleDraweeView = ViewUtil.findViewById(view, R.id.simple_drawee_view);
                DraweeViewHelper.setImageURI(simpleDraweeView, item.thumbUrl,
                        ImageSize.SQUARE_SIZE, ImageSize.SQUARE_SIZE);
                ViewUtil.onClick(view, v -> {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    ImagePreviewData imagePreviewData = new ImagePreviewData();
                    imagePreviewData.canSave = true;
                    // The preview gets the whole image list, with pendingIndex pointing at the
                    // tapped image.
                    imagePreviewData.images = data.images;
                    imagePreviewData.pendingIndex = 0;
                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(activity, imagePreviewData);
                    imagePreviewDialog.getViewDialog().show();
                });
                mItemContentImagesPan.addView(view);
            } else {
                // each row holds up to three images
                for (int i = 0; i < totalCount; i += 3) {
                    View view = mInflater.inflate(R.layout.zcool_render_self_life_item_holder_images_more,
                            mItemContentImagesPan, false);

                    View item_content_images_more_1 = ViewUtil.findViewById(view, R.id.item_content_images_more_1);
                    DraweeView item_content_images_more_1_drawee_view = ViewUtil.findViewById(item_content_images_more_1, R.id.simple_drawee_view);

                    View item_content_images_more_2 = ViewUtil.findViewById(view, R.id.item_content_images_more_2);
                    DraweeView item_content_images_more_2_drawee_view = ViewUtil.findViewById(item_content_images_more_2, R.id.simple_drawee_view);
                    View item_content_images_more_3 = ViewUtil.findViewById(view, R.id.item_content_images_more_3);
                    DraweeView item_content_images_more_3_drawee_view = ViewUtil.findViewById(item_content_images_more_3, R.id.simple_drawee_view);
                    for (int j = 0; j < 3; ++j) {
                        // Copied into a final local so each click lambda keeps its own index. For
                        // example, the second slot of the second row gets 3 + 1 = 4.
                        final int imageIndex = i + j;
                        // Slots past the last image are never touched, so they keep whatever
                        // visibility the row layout gives them.
                        if (imageIndex < totalCount) {
                            if (j == 0) {
                                item_content_images_more_1.setVisibility(View.VISIBLE);
                                DraweeViewHelper.setImageURI(item_content_images_more_1_drawee_view, data.images.get(imageIndex).thumbUrl,
                                        ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);

                                ViewUtil.onClick(item_content_images_more_1, v -> {
                                    FragmentActivity activity = getActivity();
                                    if (activity == null) {
                                        Timber.e("activity is null");
                                        return;
                                    }
                                    ImagePreviewData imagePreviewData = new ImagePreviewData();
                                    imagePreviewData.canSave = true;
                                    imagePreviewData.images = data.images;
                                    imagePreviewData.pendingIndex = imageIndex;
                                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(activity, imagePreviewData);
                                    imagePreviewDialog.getViewDialog().show();
                                });
                            } else if (j == 1) {
                                item_content_images_more_2.setVisibility(View.VISIBLE);
                                DraweeViewHelper.setImageURI(item_content_images_more_2_drawee_view, data.images.get(imageIndex).thumbUrl,
                                        ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);

                                ViewUtil.onClick(item_content_images_more_2, v -> {
                                    FragmentActivity activity = getActivity();
                                    if (activity == null) {
                                        Timber.e("activity is null");
                                        return;
                                    }
                                    ImagePreviewData imagePreviewData = new ImagePreviewData();
                                    imagePreviewData.canSave = true;
                                    imagePreviewData.images = data.images;
                                    imagePreviewData.pendingIndex = imageIndex;
                                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(activity, imagePreviewData);
                                    imagePreviewDialog.getViewDialog().show();
                                });
                            } else {
                                item_content_images_more_3.setVisibility(View.VISIBLE);
                                DraweeViewHelper.setImageURI(item_content_images_more_3_drawee_view, data.images.get(imageIndex).thumbUrl,
                                        ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);

                                ViewUtil.onClick(item_content_images_more_3, v -> {
                                    FragmentActivity activity = getActivity();
                                    if (activity == null) {
                                        Timber.e("activity is null");
                                        return;
                                    }
                                    ImagePreviewData imagePreviewData = new ImagePreviewData();
                                    imagePreviewData.canSave = true;
                                    imagePreviewData.images = data.images;
                                    imagePreviewData.pendingIndex = imageIndex;
                                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(activity, imagePreviewData);
                                    imagePreviewDialog.getViewDialog().show();
                                });
                            }
                        }
                    }

                    mItemContentImagesPan.addView(view);
                }
            }
        }

        /**
         * Updates the heart, the count and the avatar strip from data. It is called again after
         * every like toggle, so it has to be able to run repeatedly.
         */
        private void syncLikedStatus(@NonNull final TrustedLife data) {
            mItemLikedFlag.setSelected(data.likeTo);

            // A count of zero or less hides the whole liked line, even if likedUsers still holds
            // entries.
            if (data.likedCount > 0) {
                mItemLikedLine.setVisibility(View.VISIBLE);
                mItemLikedLineText.setText(String.valueOf(data.likedCount));
                // Old avatars are cleared before new ones are added; without this, each toggle
                // would append a duplicate set.
                mItemLikedLineUserAvatarPan.removeAllViews();
                if (data.likedUsers != null) {
                    for (TrustedUser user : data.likedUsers) {
                        if (user == null) {
                            continue;
                        }

                        View view = mInflater.inflate(R.layout.zcool_module_lifedetail_item_view, mItemLikedLineUserAvatarPan, false);
                        // The image URI is set on the inflated item view itself, so the item
                        // layout's root is expected to be the image view.
                        DraweeViewHelper.setImageURI(view, user.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
                        mItemLikedLineUserAvatarPan.addView(view);
                    }
                }
            } else {
                mItemLikedLine.setVisibility(View.GONE);
            }

            syncLikedLineDividerStatus(data);

            // The listener is reinstalled on every sync. Because data is captured by reference,
            // the count check runs against the values current at tap time.
            ViewUtil.onClick(mItemLikedLine, v -> {
                Activity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }

                if (data.likedCount > 0) {
                    activity.startActivity(LifeLikedUserActivity.startIntent(activity, data.id));
                }
            });
        }

        /**
         * Sets the divider and the whole area below the post from the like and comment state.
         */
        private void syncLikedLineDividerStatus(@NonNull final TrustedLife data) {
            // The divider shows only when there is like activity and commentCount is above zero.
            // For example, likedCount 3 with commentCount 0 hides it.
            if ((data.likeTo || data.likedCount > 0) && data.commentCount > 0) {
                mItemLikedLineDivider.setVisibility(View.VISIBLE);
            } else {
                mItemLikedLineDivider.setVisibility(View.GONE);
            }

            // The sub area hides only when nothing is liked, no comments are loaded and there are
            // no more to fetch. Example: likeTo false, likedCount 0, comments empty,
            // hasMoreComments false gives GONE.
            if ((data.likeTo || data.likedCount > 0)
                    || (data.comments != null && !data.comments.isEmpty())
                    || data.hasMoreComments) {
                mItemSubArea.setVisibility(View.VISIBLE);
            } else {
                mItemSubArea.setVisibility(View.GONE);
            }
        }

        /**
         * Clears all comment rows and appends the full list from index 0.
         */
        private void inflateAllComments(@NonNull final TrustedLife data) {
            mItemCommentsArea.removeAllViews();
            appendMoreComments(data, 0);
        }

        /**
         * Appends rows for data.comments from startPosition to the end. With 10 rows already shown
         * and 20 fetched, startPosition 10 adds rows 10 to 29 only.
         */
        private void appendMoreComments(@NonNull final TrustedLife data, int startPosition) {
            if (data.comments != null) {
                int totalCount = data.comments.size();
                for (int i = startPosition; i < totalCount; ++i) {
                    inflateComment(data, data.comments.get(i), false);
                }
            }
        }

        /**
         * Assumes the newest comment has just been put at index 0, as tryInsertNewComment does,
         * and draws that row at the top.
         */
        private void insertNewOneComment(@NonNull final TrustedLife data) {
            if (data.comments != null && data.comments.size() > 0) {
                inflateComment(data, data.comments.get(0), true);
            }
        }

        /**
         * Builds one comment row. Its text is either "name: content" or "name, a reply separator,
         * the original author's name: content", and each name links to that user's profile.
         */
        private void inflateComment(@NonNull final TrustedLife data, final TrustedCommentLife itemComment, boolean insertTop) {
            View itemView = mInflater.inflate(R.layout.zcool_render_self_life_item_holder_comment_item, mItemCommentsArea, false);
            TextView itemTextView = ViewUtil.findViewById(itemView, R.id.item_text);
            // A link movement method is needed for ClickableSpan taps to be sent to the spans
            // instead of being ignored by the TextView.
            LinkifyUtil.addLinkMovementMethod(itemTextView);
            if (itemComment.originalComment != null) {
                SpannableString spannableName = new SpannableString(itemComment.auth.name);
                NameClickableSpan nameClickableSpan = new NameClickableSpan(itemComment, false);
                // The span covers the whole name, from index 0 to its length, so a tap anywhere on
                // the name opens that profile.
                spannableName.setSpan(nameClickableSpan, 0, spannableName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                itemTextView.setText(spannableName);

                itemTextView.append(" 回复 ");

                spannableName = new SpannableString(itemComment.originalComment.auth.name);
                // The true flag makes this span open the author of the comment being replied to
                // instead of the reply's own author.
                nameClickableSpan = new NameClickableSpan(itemComment, true);
                spannableName.setSpan(nameClickableSpan, 0, spannableName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                itemTextView.append(spannableName);
                itemTextView.append("：");
                itemTextView.append(EmotionTextViewUtil.getAllFormatText(itemComment.content));
            } else {
                SpannableString spannableName = new SpannableString(itemComment.auth.name);
                NameClickableSpan nameClickableSpan = new NameClickableSpan(itemComment, false);
                spannableName.setSpan(nameClickableSpan, 0, spannableName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                itemTextView.setText(spannableName);
                itemTextView.append("：");
                itemTextView.append(EmotionTextViewUtil.getAllFormatText(itemComment.content));
            }

            // A tap on the row, outside the name spans, goes to onItemCommentClick, which decides
            // between deleting and replying.
            ViewUtil.onClick(itemView, v -> {
                Timber.v("comment item view click");

                onItemCommentClick(itemView, data, itemComment);
            });

            // New comments go to index 0 to match their position at the front of data.comments;
            // loaded comments are appended in list order.
            if (insertTop) {
                mItemCommentsArea.addView(itemView, 0);
            } else {
                mItemCommentsArea.addView(itemView);
            }
        }

        /**
         * Clickable name inside a comment row. It opens the profile of either the comment's author
         * or the original comment's author.
         */
        private class NameClickableSpan extends ClickableSpan {
            private final TrustedCommentLife mItemComment;
            private final boolean mClickOriginalUid;

            private NameClickableSpan(TrustedCommentLife itemComment, boolean clickOriginalUid) {
                mItemComment = itemComment;
                mClickOriginalUid = clickOriginalUid;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with a fixed color and no underline, so names
                // stand out from the text without looking like links.
                ds.setColor(0xFF282828);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // When the flag is set, this reads originalComment, which only the reply branch of
                // inflateComment uses.
                int userId = mClickOriginalUid ?
                        mItemComment.originalComment.auth.id : mItemComment.auth.id;
                Context context = widget.getContext();
                context.startActivity(ProfileActivity.startIntent(context, userId));
            }
        }

        /**
         * The session user's own comments open a delete sheet; anyone else's comment opens a reply
         * box addressed to its author.
         */
        private void onItemCommentClick(View itemView, @NonNull final TrustedLife data, final TrustedCommentLife itemComment) {
            Timber.v("onItemCommentClick %s, %s", itemComment.content, itemComment.auth.name);

            final boolean isSelf = SessionManager.getInstance().getSessionUserId() == itemComment.auth.id;
            if (isSelf) {
                showDeleteCommentDialog(itemView, data, itemComment);
            } else {
                startReplyComment(itemComment);
            }
        }

        /**
         * Confirms deletion in a bottom sheet. The row and the data entry are removed before the
         * server is told, and the result of that request is not read back.
         */
        private void showDeleteCommentDialog(View itemView, @NonNull final TrustedLife data, final TrustedCommentLife itemComment) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            BottomSheetDialogDelete dialog = new BottomSheetDialogDelete(activity) {
                @Override
                public void onActionDeleteClick() {
                    // With no network nothing is removed, so the row stays and the user can try
                    // again.
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return;
                    }

                    mItemCommentsArea.removeView(itemView);
                    // The data entry is removed as well as the view, so a later refill or
                    // load-more offset does not count the deleted comment.
                    data.removeComment(itemComment);

                    // Deleting the last comment may leave the sub area empty, so its visibility is
                    // recalculated.
                    syncLikedLineDividerStatus(data);

                    requestServerRemoveComments(itemComment);
                }

                @Override
                public void onActionCancelClick() {
                }
            };
            dialog.getViewDialog().show();
        }

        /**
         * Shows the load-more row while hasMoreComments is true. Like the liked line, it
         * reinstalls its click listener on every call.
         */
        private void syncLoadMoreCommentsStatus(@NonNull final TrustedLife data) {
            if (data.hasMoreComments) {
                mItemLoadMoreComments.setVisibility(View.VISIBLE);
            } else {
                mItemLoadMoreComments.setVisibility(View.GONE);
            }

            ViewUtil.onClick(mItemLoadMoreComments, view -> {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                requestLoadMoreComments(data);
            });
        }


        /**
         * Sends the delete on a background thread and blocks there until it finishes. Any
         * exception is only printed, and the row already removed stays gone.
         */
        private void requestServerRemoveComments(final TrustedCommentLife itemComment) {
            Threads.postBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiManager.getInstance().getApi().deleteLifeComment(itemComment.lifeId, itemComment.id).blockingGet();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Queued on mActionQueue. The network is checked again when the task runs, because it may
         * have dropped between the tap and execution.
         */
        private void requestServerLiked(@NonNull final TrustedLife data) {
            mActionQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                            return;
                        }
                        // The second argument is a fixed 20, passed through as the endpoint
                        // expects.
                        ApiManager.getInstance().getApi().addLikedToObject(data.id, 20).blockingGet();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Same pattern as requestServerLiked. The local state has already been flipped, and a
         * failure is only printed.
         */
        private void requestServerRemoveLiked(@NonNull final TrustedLife data) {
            mActionQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                            return;
                        }
                        ApiManager.getInstance().getApi().removeLifeLiked(data.id).blockingGet();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Fetches the next page, using the number of comments already loaded as the offset. With
         * 10 loaded, offset is 10; with none, it is 0.
         */
        private void requestLoadMoreComments(@NonNull final TrustedLife data) {
            if (data.hasMoreComments) {
                int offset = data.comments != null ? data.comments.size() : 0;
                // The request is kept in its own holder, apart from comment posts, and its result
                // is delivered on the main thread so the views can be updated.
                mLoadMoreRequestHolder.set(ApiManager.getInstance().getApi().getLifeCommentList(offset, data.id, 20)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedPage<TrustedCommentLife>>>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<TrustedCommentLife>> response) throws Exception {
                                // Ignores a result for a post that is no longer shown, for example
                                // after a reload has replaced lifeDetail with a new object.
                                if (!isTrustedLifeMatch(data)) return;

                                if (response.code == 0) {
                                    // The count is read before addAll, so only the newly fetched
                                    // rows are appended. Example: 10 before plus 20 fetched
                                    // appends from index 10.
                                    int originalCount = data.comments != null ? data.comments.size() : 0;

                                    boolean hasMore = false;
                                    List<TrustedCommentLife> elements = null;
                                    // More is assumed only when the page reports totalPages above
                                    // 1 and returned at least one item. totalPages 1, or an empty
                                    // page, hides the load-more row.
                                    if (response.data != null && response.data.totalPages > 1 && response.data.info != null && !response.data.info.isEmpty()) {
                                        hasMore = true;
                                    }

                                    if (response.data != null && response.data.info != null && !response.data.info.isEmpty()) {
                                        elements = response.data.info;
                                    }

                                    // Set before the rows are added, so the syncs below use the
                                    // new value even when elements is null.
                                    data.hasMoreComments = hasMore;
                                    if (elements != null) {
                                        if (data.comments == null) data.comments = new ArrayList<>();
                                        data.comments.addAll(elements);

                                        appendMoreComments(data, originalCount);
                                    }

                                    syncLoadMoreCommentsStatus(data);
                                    syncLikedLineDividerStatus(data);
                                } else {
                                    // A non-zero code leaves the data and views unchanged and
                                    // shows the server's code and message.
                                    SimpleToastUtil.showServerError(response.code, response.message);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                                // Errors for a post that is no longer shown are dropped quietly.
                                // Otherwise a missing network gets its own toast, and any other
                                // failure shows a generic server error.
                                if (!isTrustedLifeMatch(data)) return;

                                if (!NetworkUtil.hasActiveNetwork()) {
                                    SimpleToastUtil.showNetworkError();
                                    return;
                                }
                                SimpleToastUtil.showServerError();
                            }
                        }));
            }
        }

        /**
         * Compares by identity, not equality, so any new TrustedLife from a reload makes pending
         * callbacks for the old one do nothing.
         */
        private boolean isTrustedLifeMatch(@NonNull final TrustedLife data) {
            return mViewData != null && mViewData.lifeDetail == data;
        }

        /**
         * Puts the posted comment at the front of the list and raises commentCount, which the
         * divider rule reads. A null comment changes nothing.
         */
        private void tryInsertNewComment(@NonNull final TrustedLife data, final TrustedCommentLife newComment) {
            if (newComment == null) return;
            if (data.comments == null) {
                data.comments = new ArrayList<>();
            }
            data.comments.add(0, newComment);
            ++data.commentCount;

            notifyNewCommentInsert(data);
        }

        private void notifyNewCommentInsert(@NonNull final TrustedLife data) {
            // Data is changed even if the post is no longer shown, but the views are only touched
            // for the current post.
            if (!isTrustedLifeMatch(data)) return;
            insertNewOneComment(data);
            syncLikedLineDividerStatus(data);

        }

        private void startReplyComment(TrustedCommentLife itemComment) {
            startComment(itemComment);
        }

        private void startAddComment() {
            startComment(null);
        }

        /**
         * Opens the input box for a new comment (itemComment null) or a reply. It needs an
         * activity, loaded data, a session, a network, a bound phone and a BaseActivity host with
         * a keyboard layout, checked in that order.
         */
        private void startComment(@Nullable final TrustedCommentLife itemComment) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (mViewData == null) {
                Timber.e("item object is null");
                return;
            }

            final TrustedLife data = mViewData.lifeDetail;
            if (data == null) {
                Timber.e("data is null");
                return;
            }

            // The session is checked twice, once against the fragment and once below against the
            // activity; either check can stop the comment.
            if (SessionFilter.filter(LifeDetailViewFragment.this)) return;
            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }

            if (SessionFilter.filter(activity)) return;

            // Without a bound phone, a prompt to bind one is shown instead of the input box.
            if (!SessionManager.getInstance().hasBindPhone()) {
                ShowBindPhoneConfirmDialog dialog = new ShowBindPhoneConfirmDialog(activity);
                dialog.getViewDialog().show();
                return;
            }

            // Closes any input box still open, so a new comment or reply never stacks a second one
            // on top.
            if (mInputMethodHelper != null) {
                mInputMethodHelper.getViewDialog().hide(false);
                mInputMethodHelper = null;
            }

            // A reply hint names the author being answered; a new comment gets a fixed default
            // hint.
            String hint = itemComment != null ? ("回复 " + itemComment.auth.name) : "写评论...";
            if (!(activity instanceof BaseActivity)) {
                Timber.e("activity is not BaseActivity");
                return;
            }
            CustomKeyboardLayout keyboardLayout = ((BaseActivity) activity).getCustomKeyboardLayout();
            if (keyboardLayout == null) {
                Timber.e("CustomKeyboardLayout is null");
                return;
            }
            // The box is tied to the activity's keyboard layout. onInputFinished returns false on
            // every path; on success the box is closed later by the response callback, not here.
            mInputMethodHelper = new InputMethodHelper(activity, keyboardLayout) {
                @Override
                protected boolean onInputFinished(String text) {
                    // Trimmed first, so input made only of whitespace counts as empty and is
                    // rejected.
                    if (text != null) text = text.trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.show("评论内容不能为空");
                        return false;
                    }
                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return false;
                    }
                    requestServerStartComment(data, text, itemComment);
                    return false;
                }
            };
            mInputMethodHelper.setInputHint(hint);
            mInputMethodHelper.getViewDialog().show();
        }

        /**
         * New comments go to addComment with the post id. Replies go to replyObjectComment with
         * only the replied comment's id. Both share mRequestHolder and insert the returned comment
         * at the top.
         */
        public void requestServerStartComment(final TrustedLife data, String content, TrustedCommentLife itemComment) {
            int lifeId = data.id;
            if (itemComment == null) {
                mRequestHolder.set(ApiManager.getInstance().getApi().addComment(content, lifeId, 20)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedComment>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedComment> response) throws Exception {
                                // Checked before closing the input box, so a late response for a
                                // replaced post leaves the current screen alone.
                                if (!isTrustedLifeMatch(data)) return;
                                if (response.code == 0) {
                                    if (mInputMethodHelper != null) {
                                        mInputMethodHelper.getViewDialog().hide(false);
                                        mInputMethodHelper = null;
                                    }
                                    // The returned comment is converted into the type the list
                                    // holds, then added to the data and drawn as the first row.
                                    tryInsertNewComment(data, response.data.toTrustedCommentLife());
                                } else {
                                    ToastUtil.show(response.message, ("评论失败, 请稍后再试"));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable e) throws Exception {
                                // The error is printed before the match check, so it is logged
                                // even when the post is no longer shown.
                                e.printStackTrace();

                                if (!isTrustedLifeMatch(data)) return;
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    SimpleToastUtil.showNetworkError();
                                } else {
                                    ToastUtil.show("评论失败");
                                }
                            }
                        }));
            } else {
                // Only the replied comment's id is sent; lifeId is not used for a reply.
                mRequestHolder.set(ApiManager.getInstance().getApi().replyObjectComment(content, itemComment.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedComment>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedComment> response) throws Exception {
                                if (!isTrustedLifeMatch(data)) return;
                                if (response.code == 0) {
                                    if (mInputMethodHelper != null) {
                                        mInputMethodHelper.getViewDialog().hide(false);
                                        mInputMethodHelper = null;
                                    }
                                    tryInsertNewComment(data, response.data.toTrustedCommentLife());
                                } else {
                                    ToastUtil.show(response.message, ("评论失败, 请稍后再试"));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable e) throws Exception {
                                e.printStackTrace();

                                if (!isTrustedLifeMatch(data)) return;
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    SimpleToastUtil.showNetworkError();
                                } else {
                                    ToastUtil.show("评论失败");
                                }
                            }
                        }));
            }
        }

        /**
         * Looks up views under this helper's root view. The title bar field initializer also uses
         * it, before the constructor body runs.
         */
        public <T extends View> T findViewByID(int id){
            return ViewUtil.findViewById(mRootView, id);
        }
    }
}

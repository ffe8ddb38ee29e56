/*
 * Binds one life post (TrustedLife) into a list row: author header, collapsible text, an image
 * grid, a like toggle with a liked-by line, a paged comment list and a comment input. Each bind
 * goes through onItemObjectUpdate, which fills the views and re-attaches the click listeners that
 * capture that bind's data object; the sync helpers then derive visibility from the model fields.
 * User actions change the TrustedLife in place and redraw first, and the server call follows:
 * likes through a shared TaskQueue, deletes on background threads, comment paging and posting
 * through RxJava with results delivered on the main thread. Because the holder is reused for other
 * posts, async callbacks check isTrustedLifeMatch before touching views.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.widget.MaxLineViewFrameLayout;
import com.milera.community.app.compat.widget.MaxLineViewHelper;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.data.api.entity.trusted.TrustedCommentLife;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedLife;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.SoftKeyboardChangedListener;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogDelete;
import com.milera.community.module.ext.imagepreview.ImagePreviewData;
import com.milera.community.module.ext.imagepreview.ImagePreviewDialog;
import com.milera.community.module.ext.inputmethod.InputMethodHelper;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.module.life.LifeItemMoreHost;
import com.milera.community.module.lifelikeduser.LifeLikedUserActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.LinkifyUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Bound to TrustedLife items. The fragment and itemObject it reads are inherited from
 * RenderSelfViewHolder, and either may be null, so every entry point checks them before use.
 */
public class RenderSelfLifeItemViewHolder extends RenderSelfViewHolder<TrustedLife> {
  /**
   * Like and unlike requests are both enqueued here, so the two kinds of like request share one
   * queue rather than being posted separately.
   */
  private final TaskQueue mActionQueue = new TaskQueue(1);
  /**
   * Receives the Disposable of each comment-list load and comment post through set, so it holds
   * the most recently started of those requests.
   */
  private final DisposableHolder mRequestHolder = new DisposableHolder();
  /**
   * The open comment input, or null. startComment hides and drops any earlier one before making a
   * new one, and a successful post hides and clears it. The keyboard callbacks compare themselves
   * against this field so a replaced input stays silent.
   */
  private InputMethodHelper mInputMethodHelper;

  private final LayoutInflater mInflater;
  private final View mItemAvatar;
  private final DraweeView mItemAvatarDraweeView;
  private final TextView mItemUsername;
  private final TextView mItemTime;
  private final MaxLineViewFrameLayout mItemContentMaxLineView;
  private final TextView mItemContent;
  private final TextView mItemContentSwitch;
  private final MaxLineViewHelper mItemContentMaxLineHelper;
  private final ViewGroup mItemContentImagesPan;
  private final View mItemLikedFlagPan;
  private final ImageView mItemLikedFlag;
  private final View mItemCommentsFlagPan;
  private final ImageView mItemCommentsFlag;
  private final View mItemMore;
  private final ViewGroup mItemSubArea;
  private final View mItemLikedLine;
  private final View mItemLikedLineAvatar;
  private final View mItemLikedLineAvatarDraweeView;
  private final TextView mItemLikedLineText;
  private final View mItemLikedLineDivider;
  private final LinearLayout mItemCommentsArea;
  private final View mItemLoadMoreComments;

  /**
   * Looks up every view once and wires the listeners that do not depend on the bound post: the
   * content switch, the more button, the avatar and the username. Listeners that need the post's
   * data are attached again on every bind in onItemObjectUpdate.
   */
  public RenderSelfLifeItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter receiver, LayoutInflater inflater, ViewGroup parent) {
    super(fragment, receiver, inflater, parent, R.layout.zcool_render_self_life_item_holder);

    mInflater = inflater;

    mItemAvatar = findViewByID(R.id.item_avatar);
    mItemAvatarDraweeView = (DraweeView) ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
    mItemUsername = (TextView) findViewByID(R.id.item_username);
    mItemTime = (TextView) findViewByID(R.id.item_time);
    mItemContentMaxLineView = (MaxLineViewFrameLayout) findViewByID(R.id.item_content_max_line_view);
    mItemContent = (TextView) findViewByID(R.id.item_content);
    mItemContentSwitch = (TextView) findViewByID(R.id.item_content_switch);
    // The helper gets the laid-out line count through getCurrentLines and reports each expand or
    // collapse through onExpandUpdate, which applies the line limit and the switch label.
    mItemContentMaxLineHelper = new MaxLineViewHelper(mItemContentMaxLineView,
        new MaxLineViewHelper.ExpandUpdateListener() {
          @Override
          public int getCurrentLines() {
            return mItemContent.getLineCount();
          }

          @Override
          public void onExpandUpdate(boolean toExpand, int currentLineCount) {
            // The expand state is written back onto the bound post, so onItemObjectUpdate can
            // restore it on a later bind through update(data._expand). If nothing is bound, only
            // the views change.
            TrustedLife mData = null;
            if (itemObject != null)
              mData = itemObject.getData();
            if (mData != null) {
              mData._expand = toExpand;
            }

            // Six lines is the collapse limit. Text of six lines or fewer is shown whole with no
            // switch. With nine lines, the collapsed state sets maxLines to 6 and shows "全文", and
            // the expanded state removes the limit and shows "收起".
            if (currentLineCount <= 6) {
              mItemContent.setMaxLines(Integer.MAX_VALUE);
              mItemContentSwitch.setVisibility(View.GONE);
            } else if (toExpand) {
              mItemContent.setMaxLines(Integer.MAX_VALUE);
              mItemContentSwitch.setVisibility(View.VISIBLE);
              mItemContentSwitch.setText("收起");
            } else {
              mItemContent.setMaxLines(6);
              mItemContentSwitch.setVisibility(View.VISIBLE);
              mItemContentSwitch.setText("全文");
            }
          }

          @Override
          public void onReset() {
            // Returns the text to its unlimited, switch-free state.
            mItemContent.setMaxLines(Integer.MAX_VALUE);
            mItemContentSwitch.setVisibility(View.GONE);
          }
        });
    ViewUtil.onClick(mItemContentSwitch, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // toggle flips the expand state, and the result comes back through onExpandUpdate above,
        // which also saves it on the data.
        mItemContentMaxLineHelper.toggle();
      }
    });
    mItemContentImagesPan = (ViewGroup) findViewByID(R.id.item_content_images_pan);
    mItemLikedFlagPan = findViewByID(R.id.item_liked_flag_pan);
    mItemLikedFlag = (ImageView) findViewByID(R.id.item_liked_flag);
    mItemCommentsFlagPan = findViewByID(R.id.item_comments_flag_pan);
    mItemCommentsFlag = (ImageView) findViewByID(R.id.item_comments_flag);
    mItemMore = findViewByID(R.id.item_more);
    // The host activity decides what the more menu offers. This holder is passed to
    // showLifeItemMore when the activity implements LifeItemMoreHost; otherwise the click is only
    // logged. The holder's public methods include requestRemoveItem.
    ViewUtil.onClick(mItemMore, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fragment == null) {
          Timber.e("fragment is null");
          return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
          Timber.e("activity is null");
          return;
        }
        if (activity instanceof LifeItemMoreHost) {
          ((LifeItemMoreHost) activity).showLifeItemMore(RenderSelfLifeItemViewHolder.this);
        } else {
          Timber.e("activity not instance of LifeItemMoreHost %s", activity);
        }
      }
    });

    // These views sit inside the sub area (liked line, divider, comments, load more), which
    // syncLikedLineDividerStatus shows or hides as a whole.
    mItemSubArea = (ViewGroup) findViewByID(R.id.item_sub_area);
    mItemLikedLine = ViewUtil.findViewById(mItemSubArea, R.id.item_liked_line);
    mItemLikedLineAvatar = ViewUtil.findViewById(mItemSubArea, R.id.item_liked_line_avatar);
    mItemLikedLineAvatarDraweeView = ViewUtil.findViewById(mItemLikedLineAvatar, R.id.simple_drawee_view);
    mItemLikedLineText = (TextView) ViewUtil.findViewById(mItemSubArea, R.id.item_liked_line_text);
    mItemLikedLineDivider = ViewUtil.findViewById(mItemSubArea, R.id.item_liked_line_divider);
    mItemCommentsArea = (LinearLayout) ViewUtil.findViewById(mItemSubArea, R.id.item_comments_area);
    mItemLoadMoreComments = ViewUtil.findViewById(mItemSubArea, R.id.item_comments_load_more);

    // Avatar and username both go to onItemProfileClick. That method reads the bound post at click
    // time instead of capturing it, which is why these two listeners can be set once here.
    ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemProfileClick();
      }
    });
    ViewUtil.onClick(mItemUsername, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemProfileClick();
      }
    });
  }

  /**
   * Called on each bind. The text is set before mItemContentMaxLineHelper.update, so the line
   * count the helper reads through getCurrentLines belongs to the new content. The like, comment
   * and load-more listeners are replaced so they capture this bind's data and not a post shown
   * earlier in the same holder.
   */
  @Override
  public void onItemObjectUpdate(@NonNull final SelfViewHolderData itemObject, @NonNull final TrustedLife data, final int position) {
    DraweeViewHelper.setImageURI(mItemAvatarDraweeView, data.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);

    mItemUsername.setText(data.auth.name);

    mItemTime.setText(data.time);

    EmotionTextViewUtil.setWithAllFormatText(mItemContent, data.content, false);
    mItemContentMaxLineHelper.update(data._expand);
    // TextUtils.isEmpty treats null and "" alike, so a post without text collapses the content
    // view entirely.
    if (TextUtils.isEmpty(data.content)) {
      mItemContent.setVisibility(View.GONE);
    } else {
      mItemContent.setVisibility(View.VISIBLE);
    }

    inflateAllImages(data);

    // The like toggle is applied locally before the server answers. For example, with likeTo false
    // and likedCount 4, a like request is queued, the count becomes 5, likeTo becomes true, and
    // syncLikedStatus redraws the liked line.
    ViewUtil.onClick(mItemLikedFlagPan, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fragment == null) {
          Timber.e("fragment is null");
          return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
          Timber.e("activity is null");
          return;
        }
        // A true result from SessionFilter.filter ends the click before any state changes.
        if (SessionFilter.filter(activity))
          return;

        // The request is picked from the state before the flip below: an already-liked post sends
        // the remove request and its count is decreased.
        if (data.likeTo) {
          requestServerRemoveLiked(data);
          data.likedCount--;
        } else {
          requestServerLiked(data);
          data.likedCount++;
        }
        data.likeTo = !data.likeTo;

        syncLikedStatus(data);
      }
    });

    // The comment icon opens a top-level comment input. startAddComment passes null as the comment
    // being replied to.
    ViewUtil.onClick(mItemCommentsFlagPan, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fragment == null) {
          Timber.e("fragment is null");
          return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
          Timber.e("activity is null");
          return;
        }

        startAddComment();
      }
    });

    // syncLikedStatus also recomputes the divider and the sub area. inflateAllComments rebuilds
    // the comment rows from scratch, and syncLoadMoreCommentsStatus sets the load-more row and its
    // listener.
    syncLikedStatus(data);
    inflateAllComments(data);
    syncLoadMoreCommentsStatus(data);
  }

  /**
   * Opens the post author's profile. The author id comes from itemObject at click time, so the
   * constructor's one-time listeners follow rebinds.
   */
  private void onItemProfileClick() {
    if (fragment == null) {
      Timber.e("fragment is null");
      return;
    }
    Activity activity = fragment.getActivity();
    if (activity == null) {
      Timber.e("activity is null");
      return;
    }

    if (itemObject == null) {
      Timber.e("item object is null");
      return;
    }
    TrustedLife data = itemObject.getData();
    if (data == null) {
      Timber.e("data is null");
      return;
    }

    activity.startActivity(ProfileActivity.startIntent(activity, data.auth.id));
  }

  /**
   * The pan is cleared first because the holder is reused, and old images would otherwise stay. A
   * single image gets a large SQUARE_SIZE layout. Two or more images are laid out in rows of three
   * small cells.
   */
  private void inflateAllImages(@NonNull final TrustedLife data) {
    mItemContentImagesPan.removeAllViews();
    if (data.images == null || data.images.isEmpty()) {
      return;
    }
    final int imageCount = data.images.size();
    // With one image, the preview opens on index 0 and still receives the whole images list.
    if (imageCount == 1) {
      TrustedImage itemImage = data.images.get(0);
      View view = mInflater.inflate(R.layout.zcool_render_self_life_item_holder_images_1, mItemContentImagesPan, false);
      DraweeView imageView = (DraweeView) ViewUtil.findViewById(view, R.id.simple_drawee_view);
      DraweeViewHelper.setImageURI(imageView, itemImage.thumbUrl, ImageSize.SQUARE_SIZE, ImageSize.SQUARE_SIZE);
      ViewUtil.onClick(view, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (fragment == null) {
            Timber.e("fragment is null");
            return;
          }
          FragmentActivity activity = fragment.getActivity();
          if (activity == null) {
            Timber.e("activity is null");
            return;
          }

          ImagePreviewData imagePreviewData = new ImagePreviewData();
          imagePreviewData.canSave = true;
          imagePreviewData.images = data.images;
          imagePreviewData.pendingIndex = 0;
          ImagePreviewDialog mImagePreviewDialog = new ImagePreviewDialog(activity, imagePreviewData);
          mImagePreviewDialog.getViewDialog().show();
        }
      });
      mItemContentImagesPan.addView(view);
    } else {
      // Each pass inflates one row for images idx to idx+2, so there are ceil(n/3) rows. With 5
      // images, the row at idx 0 holds images 0, 1 and 2, and the row at idx 3 holds 3 and 4. Its
      // third cell is never touched because the column loop breaks, so that cell keeps the
      // visibility the row layout gives it.
      for (int idx = 0; idx < imageCount; idx += 3) {
        View view = mInflater.inflate(R.layout.zcool_render_self_life_item_holder_images_more, mItemContentImagesPan, false);
        View imageView1 = ViewUtil.findViewById(view, R.id.item_content_images_more_1);
        DraweeView simpleDraweeView1 = (DraweeView) ViewUtil.findViewById(imageView1, R.id.simple_drawee_view);
        View imageView2 = ViewUtil.findViewById(view, R.id.item_content_images_more_2);
        DraweeView simpleDraweeView2 = (DraweeView) ViewUtil.findViewById(imageView2, R.id.simple_drawee_view);
        View imageView3 = ViewUtil.findViewById(view, R.id.item_content_images_more_3);
        DraweeView simpleDraweeView3 = (DraweeView) ViewUtil.findViewById(imageView3, R.id.simple_drawee_view);
        for (int column = 0; column < 3; column++) {
          // Declared final inside the loop, so each cell's click listener captures its own image
          // index. The preview then opens on that image, for example index 4 for the second cell
          // of the second row.
          final int pendingIndex = idx + column;
          if (pendingIndex >= imageCount)
            break;
          // The column picks which of the row's three cells gets this image. Each branch repeats
          // the same visibility, load and preview-on-click steps for its own cell.
          if (column == 0) {
            imageView1.setVisibility(View.VISIBLE);
            DraweeViewHelper.setImageURI(simpleDraweeView1, data.images.get(pendingIndex).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
            ViewUtil.onClick(imageView1, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (fragment == null) {
                  Timber.e("fragment is null");
                  return;
                }
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                  Timber.e("activity is null");
                  return;
                }

                ImagePreviewData imagePreviewData = new ImagePreviewData();
                imagePreviewData.canSave = true;
                imagePreviewData.images = data.images;
                imagePreviewData.pendingIndex = pendingIndex;
                ImagePreviewDialog mImagePreviewDialog = new ImagePreviewDialog(activity, imagePreviewData);
                mImagePreviewDialog.getViewDialog().show();
              }
            });
          } else if (column == 1) {
            imageView2.setVisibility(View.VISIBLE);
            DraweeViewHelper.setImageURI(simpleDraweeView2, data.images.get(pendingIndex).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
            ViewUtil.onClick(imageView2, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (fragment == null) {
                  Timber.e("fragment is null");
                  return;
                }
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                  Timber.e("activity is null");
                  return;
                }

                ImagePreviewData imagePreviewData = new ImagePreviewData();
                imagePreviewData.canSave = true;
                imagePreviewData.images = data.images;
                imagePreviewData.pendingIndex = pendingIndex;
                ImagePreviewDialog mImagePreviewDialog = new ImagePreviewDialog(activity, imagePreviewData);
                mImagePreviewDialog.getViewDialog().show();
              }
            });
          } else {
            imageView3.setVisibility(View.VISIBLE);
            DraweeViewHelper.setImageURI(simpleDraweeView3, data.images.get(pendingIndex).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
            ViewUtil.onClick(imageView3, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (fragment == null) {
                  Timber.e("fragment is null");
                  return;
                }
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                  Timber.e("activity is null");
                  return;
                }

                ImagePreviewData imagePreviewData = new ImagePreviewData();
                imagePreviewData.canSave = true;
                imagePreviewData.images = data.images;
                imagePreviewData.pendingIndex = pendingIndex;
                ImagePreviewDialog mImagePreviewDialog = new ImagePreviewDialog(activity, imagePreviewData);
                mImagePreviewDialog.getViewDialog().show();
              }
            });
          }
        }
        mItemContentImagesPan.addView(view);
      }
    }
  }

  /**
   * There are three outcomes. If the current user liked the post and has a session, the line shows
   * the user's own avatar and the text "等N人觉得很赞". Otherwise, if likedCount is above zero, the
   * count text shows without an avatar. Otherwise the line is hidden. A liked post with no session
   * falls through to the count check.
   */
  private void syncLikedStatus(@NonNull TrustedLife data) {
    mItemLikedFlag.setSelected(data.likeTo);

    if (data.likeTo && SessionManager.getInstance().hasSession()) {
      mItemLikedLine.setVisibility(View.VISIBLE);
      mItemLikedLineAvatar.setVisibility(View.VISIBLE);
      // getSession is dereferenced directly because hasSession was checked in the same condition.
      String avatarUrl = SessionManager.getInstance().getSession().user.avatarThumb;
      DraweeViewHelper.setImageURI(mItemLikedLineAvatarDraweeView, avatarUrl, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
      mItemLikedLineText.setText("等" + data.likedCount + "人觉得很赞");
    } else if (data.likedCount > 0) {
      mItemLikedLine.setVisibility(View.VISIBLE);
      mItemLikedLineAvatar.setVisibility(View.GONE);
      mItemLikedLineText.setText(data.likedCount + "人觉得很赞");
    } else {
      mItemLikedLine.setVisibility(View.GONE);
    }

    // The divider and the sub area depend on the like state, so they are recomputed after every
    // like change.
    syncLikedLineDividerStatus(data);

    // The listener is re-attached on each call so it captures the current data. It opens the liker
    // list only while likedCount is above zero, using the post id.
    ViewUtil.onClick(mItemLikedLine, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fragment == null) {
          Timber.e("fragment is null");
          return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
          Timber.e("activity is null");
          return;
        }

        if (data.likedCount > 0)
          activity.startActivity(LifeLikedUserActivity.startIntent(activity, data.id));
      }
    });
  }

  /**
   * The divider appears only when both the liked line and comments would show. The divider's
   * comment test uses commentCount, while the sub area tests the loaded comments list. For
   * example, with likedCount 0, likeTo false and two loaded comments, the sub area shows and the
   * divider is hidden.
   */
  private void syncLikedLineDividerStatus(@NonNull TrustedLife data) {
    boolean likedShow = (data.likeTo || data.likedCount > 0);
    boolean commentsShow = (data.commentCount > 0);
    if (likedShow && commentsShow) {
      mItemLikedLineDivider.setVisibility(View.VISIBLE);
    } else {
      mItemLikedLineDivider.setVisibility(View.GONE);
    }

    boolean mItemSubAreaShow = likedShow || (data.comments != null && !data.comments.isEmpty());
    if (mItemSubAreaShow) {
      mItemSubArea.setVisibility(View.VISIBLE);
    } else {
      mItemSubArea.setVisibility(View.GONE);
    }
  }

  /**
   * Rebuilds all comment rows in list order, so child i of mItemCommentsArea matches
   * data.comments.get(i). onItemCommentClick relies on this when it finds a row by index.
   */
  private void inflateAllComments(@NonNull TrustedLife data) {
    mItemCommentsArea.removeAllViews();
    appendMoreComments(data, 0);
  }

  /**
   * Appends rows from startIndex to the end of the list after the existing children. After a page
   * load this is called with the old size, so rows already shown stay and the view order still
   * matches data.comments. A null list adds nothing.
   */
  private void appendMoreComments(@NonNull TrustedLife data, int startIndex) {
    if (data.comments != null) {
      int count = data.comments.size();
      for (int idx = startIndex; idx < count; idx++) {
        TrustedCommentLife itemComment = data.comments.get(idx);
        inflateComment(data, itemComment, false);
      }
    }
  }

  /**
   * tryInsertNewComment has just put the new comment at index 0, so its row is inserted at child 0
   * to keep rows and list aligned.
   */
  private void insertNewOneComment(@NonNull TrustedLife data) {
    if (data.comments != null && data.comments.size() > 0) {
      TrustedCommentLife itemComment = data.comments.get(0);
      inflateComment(data, itemComment, true);
    }
  }

  /**
   * Builds one comment row. A reply reads "name 回复 originalName：content", and a top-level comment
   * reads "name：content". Each name is a NameClickableSpan, and the content is formatted by
   * EmotionTextViewUtil. With firstCreate true the row goes to the top; otherwise it is appended.
   */
  private void inflateComment(final @NonNull TrustedLife data, final TrustedCommentLife itemComment, boolean firstCreate) {
    View view = mInflater.inflate(R.layout.zcool_render_self_life_item_holder_comment_item, mItemCommentsArea, false);
    TextView mItemText = (TextView) ViewUtil.findViewById(view, R.id.item_text);
    LinkifyUtil.addLinkMovementMethod(mItemText); // make the clickable spans in this TextView respond to clicks

    // A non-null originalComment marks this comment as a reply, so the replied-to author's name is
    // added after the commenter's name.
    if (itemComment.originalComment != null) {
      SpannableString name = new SpannableString(itemComment.auth.name);
      // The span covers the whole name, from 0 to its length, so any character of it opens the
      // commenter's profile.
      name.setSpan(new NameClickableSpan(itemComment, false), 0, name.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
      mItemText.setText(name);

      mItemText.append(" 回复 ");

      SpannableString originalAuthorName = new SpannableString(itemComment.originalComment.auth.name);
      originalAuthorName.setSpan(new NameClickableSpan(itemComment, true), 0, originalAuthorName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
      mItemText.append(originalAuthorName);
      mItemText.append("：");

      mItemText.append(EmotionTextViewUtil.getAllFormatText(itemComment.content));
    } else {
      SpannableString name = new SpannableString(itemComment.auth.name);
      name.setSpan(new NameClickableSpan(itemComment, false), 0, name.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
      mItemText.setText(name);

      mItemText.append("：");

      mItemText.append(EmotionTextViewUtil.getAllFormatText(itemComment.content));
    }

    // A click on the row goes to onItemCommentClick, which either deletes or replies depending on
    // who wrote the comment.
    ViewUtil.onClick(view, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Timber.v("comment item view click");
        onItemCommentClick(data, itemComment);
      }
    });

    if (firstCreate) {
      mItemCommentsArea.addView(view, 0);
    } else {
      mItemCommentsArea.addView(view);
    }
  }

  /**
   * The flag chooses whose profile a name opens. false opens the comment's author, and true opens
   * the author of the comment being replied to, which is only used when originalComment is set.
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
      // Draws names in the fixed colour given here and without an underline, in place of the
      // default link look.
      ds.setColor(0xFF282828);
      ds.setUnderlineText(false);
    }

    /**
     * The user id is read when the span is clicked, and the profile is started from the clicked
     * view's own context.
     */
    @Override
    public void onClick(final View widget) {
      final int uid;
      if (mClickOriginalUid) {
        uid = mItemComment.originalComment.auth.id;
      } else {
        uid = mItemComment.auth.id;
      }
      Context ctx = widget.getContext();
      ctx.startActivity(ProfileActivity.startIntent(ctx, uid));
    }
  }

  /**
   * Routes a click on a span of comment content to the same handler as a row click, with the post
   * and comment given at construction.
   */
  private class ContentClickableSpan extends ClickableSpan {
    private final TrustedLife mData;
    private final TrustedCommentLife mItemComment;

    private ContentClickableSpan(TrustedLife data, TrustedCommentLife itemComment) {
      mData = data;
      mItemComment = itemComment;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Only the underline is turned off; the colour is left as the paint already has it.
      ds.setUnderlineText(false);
    }

    @Override
    public void onClick(final View widget) {
      Timber.v("comment item view content click");
      onItemCommentClick(mData, mItemComment);
    }
  }

  /**
   * After the login gate, the comment author decides the action. The current user's own comment
   * opens the delete sheet, and anyone else's opens a reply input. The row is found by the
   * comment's index in data.comments: a comment at index 2 maps to child 2 of mItemCommentsArea.
   */
  private void onItemCommentClick(@NonNull TrustedLife data, TrustedCommentLife itemComment) {
    Timber.v("onItemCommentClick %s %s", itemComment.content, itemComment.auth.name);
    if (SessionFilter.filter(fragment))
      return;

    final boolean isCommentOwner = (SessionManager.getInstance().getSessionUserId() == itemComment.auth.id);
    if (isCommentOwner) {
      showDeleteCommentDialog(mItemCommentsArea.getChildAt(data.comments.indexOf(itemComment)), data, itemComment);
    } else {
      startReplyComment(itemComment);
    }
  }

  /**
   * Delete is handled locally first. After the network check, the row view and the list entry are
   * removed, the sub area is recomputed, and then the server delete is posted in the background.
   * Without a network nothing is removed. Cancel leaves everything unchanged.
   */
  private void showDeleteCommentDialog(final View itemView, @NonNull final TrustedLife data, final TrustedCommentLife itemComment) {
    if (fragment == null) {
      Timber.e("fragment is null");
      return;
    }
    FragmentActivity activity = fragment.getActivity();
    if (activity == null) {
      Timber.e("activity is null");
      return;
    }

    new BottomSheetDialogDelete(activity) {
      @Override
      public void onActionDeleteClick() {
        if (!NetworkUtil.hasActiveNetwork()) {
          SimpleToastUtil.showNetworkError();
          return;
        }

        mItemCommentsArea.removeView(itemView);
        data.removeComment(itemComment);

        syncLikedLineDividerStatus(data);

        requestServerRemoveComments(itemComment);
      }

      @Override
      public void onActionCancelClick() {
        // do nothing
      }
    }.getViewDialog().show();
  }

  /**
   * The load-more row follows hasMoreComments. Its listener is rebound with the current data on
   * each call, including after every page load.
   */
  private void syncLoadMoreCommentsStatus(@NonNull final TrustedLife data) {
    if (data.hasMoreComments) {
      mItemLoadMoreComments.setVisibility(View.VISIBLE);
    } else {
      mItemLoadMoreComments.setVisibility(View.GONE);
    }

    ViewUtil.onClick(mItemLoadMoreComments, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fragment == null) {
          Timber.e("fragment is null");
          return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
          Timber.e("activity is null");
          return;
        }

        requestLoadMoreComments(data);
      }
    });
  }

  /*
   * 服务请求
   */
  private void requestServerRemoveComments(final TrustedCommentLife itemComment) {
    // The delete is sent from a background thread, so blockingGet does not block the UI. A failure
    // is only printed, and the comment stays removed from the view and the list.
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
   * The network check happens inside the queued task, when the task runs, not when the user taps.
   * The post id and the value 20 are passed to addLikedToObject as given.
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

          ApiManager.getInstance().getApi().addLikedToObject(data.id, 20).blockingGet();
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Mirrors requestServerLiked with removeLifeLiked. Any exception from the call is caught and
   * printed.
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
   * The first argument sent is the number of comments already loaded, or 0 when the list is null.
   * For example, with 5 comments loaded, getLifeCommentList receives 5. The request runs on the io
   * scheduler, and its result is handled on the main thread.
   */
  private void requestLoadMoreComments(@NonNull final TrustedLife data) {
    if (!data.hasMoreComments)
      return;

    final int nextPage;
    if (data.comments != null) {
      nextPage = data.comments.size();
    } else {
      nextPage = 0;
    }

    Disposable disposable = ApiManager.getInstance().getApi().getLifeCommentList(nextPage, data.id, 20)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<TrustedResponse<TrustedPage<TrustedCommentLife>>>() {
          @Override
          public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<TrustedCommentLife>> response) throws Exception {
            // If the holder now shows another post, the whole result is dropped, including the
            // update to data, so the post's hasMoreComments and comments stay as they were.
            if (!isTrustedLifeMatch(data)) {
              return;
            }

            if (response.code == 0) {
              // The old size is taken before addAll, so appendMoreComments adds rows only for the
              // comments that just arrived.
              int oldCommentSize = data.comments != null ? data.comments.size() : 0;
              // More pages are assumed only when totalPages is greater than 1 and this page
              // brought items. With totalPages 3 and 20 items, the flag is true. With an empty or
              // missing page, it is false and the load-more row hides.
              boolean hasMoreComments = response.data != null && response.data.totalPages > 1 && response.data.info != null && !response.data.info.isEmpty();
              // null when the page is missing or empty, so nothing is appended and the list is not
              // created.
              List<TrustedCommentLife> newComments = (response.data != null && response.data.info != null && !response.data.info.isEmpty()) ? (response.data.info) : null;
              // 检查评论数据
              data.hasMoreComments = hasMoreComments;
              if (newComments != null) {
                if (data.comments == null) {
                  data.comments = new ArrayList<>();
                }
                data.comments.addAll(newComments);
                appendMoreComments(data, oldCommentSize);
              }

              // 检查提示状态
              syncLoadMoreCommentsStatus(data);

              // 同时检查喜欢, 获取评论之后, 喜欢那边也可能有变
              syncLikedLineDividerStatus(data);
            } else {
              // A non-zero code shows the server's code and message, and leaves the data and views
              // unchanged.
              SimpleToastUtil.showServerError(response.code, response.message);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
            if (!isTrustedLifeMatch(data)) {
              return;
            }

            // The error toast depends on whether a network is active at the time the failure
            // arrives.
            if (!NetworkUtil.hasActiveNetwork()) {
              SimpleToastUtil.showNetworkError();
            } else {
              SimpleToastUtil.showServerError();
            }
          }
        });
    mRequestHolder.set(disposable);
  }

  /**
   * Compares identity, not equals: the holder counts as still showing the post only if it is bound
   * to the very same TrustedLife instance.
   */
  private boolean isTrustedLifeMatch(@NonNull TrustedLife data) {
    return itemObject != null && itemObject.getData() == data;
  }

  /**
   * The newest comment goes to index 0 and commentCount grows by one, so the divider test can turn
   * true. The data changes even if the holder was rebound, so a later bind of this post shows the
   * comment. The views change only through notifyNewCommentInsert's match check.
   */
  private void tryInsertNewComment(@NonNull TrustedLife data, TrustedCommentLife newOneComment) {
    if (newOneComment == null)
      return;

    if (data.comments == null) {
      data.comments = new ArrayList<>();
    }
    data.comments.add(0, newOneComment);
    data.commentCount++;

    notifyNewCommentInsert(data);
  }

  private void notifyNewCommentInsert(final @NonNull TrustedLife data) {
    // Rows belong to whatever post the holder shows now, so nothing is drawn for a post that is no
    // longer bound.
    if (!isTrustedLifeMatch(data)) {
      return;
    }

    insertNewOneComment(data);
    syncLikedLineDividerStatus(data);
  }

  /**
   * A reply passes the comment being answered, which sets the input hint and makes the post go
   * through replyObjectComment.
   */
  private void startReplyComment(TrustedCommentLife itemComment) {
    startComment(itemComment);
  }

  private void startAddComment() {
    startComment(null);
  }

  /**
   * Guards run in this order: fragment, activity, bound item, data, network, login, then phone
   * binding. Only then is a new input made. The activity must be a BaseActivity with a
   * CustomKeyboardLayout; otherwise the call is logged and nothing opens.
   */
  private void startComment(@Nullable final TrustedCommentLife originalComment) {
    if (fragment == null) {
      Timber.e("fragment is null");
      return;
    }
    FragmentActivity activity = fragment.getActivity();
    if (activity == null) {
      Timber.e("activity is null");
      return;
    }

    if (itemObject == null) {
      Timber.e("item object is null");
      return;
    }
    TrustedLife data = itemObject.getData();
    if (data == null) {
      Timber.e("data is null");
      return;
    }

    if (!NetworkUtil.hasActiveNetwork()) {
      SimpleToastUtil.showNetworkError();
      return;
    }

    if (SessionFilter.filter(activity))
      return;

    // Without a bound phone, a confirm dialog opens in place of the input.
    if (!SessionManager.getInstance().hasBindPhone()) {
      new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
      return;
    }

    // The previous input is hidden and the field cleared before a new one is made. Its keyboard
    // callbacks then see a different mInputMethodHelper and return early.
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

    CustomKeyboardLayout customKeyboardLayout = ((BaseActivity) activity).getCustomKeyboardLayout();
    if (customKeyboardLayout == null) {
      Timber.e("CustomKeyboardLayout is null");
      return;
    }

    // Input is trimmed before the empty check, so "   " counts as empty and shows the toast. Every
    // path returns false, and the input is closed by the success callback of the request. The data
    // captured here is the post bound when the input opened, so the comment goes to that post even
    // if the holder is rebound meanwhile.
    mInputMethodHelper = new InputMethodHelper(activity, customKeyboardLayout) {
      @Override
      protected boolean onInputFinished(String inputValue) {
        if (inputValue != null) {
          inputValue = inputValue.trim();
        }
        if (TextUtils.isEmpty(inputValue)) {
          ToastUtil.show("评论内容不能为空");
          return false;
        }

        if (!NetworkUtil.hasActiveNetwork()) {
          SimpleToastUtil.showNetworkError();
          return false;
        }

        requestServerStartComment(data, inputValue, originalComment);

        return false;
      }

      @Override
      protected void onAddToParent() {
        super.onAddToParent();
        // Only the current input reports keyboard changes. An input replaced by a newer one
        // returns here.
        if (mInputMethodHelper != this) {
          return;
        }
        if (fragment == null) {
          Timber.e("fragment is null");
          return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
          Timber.e("activity is null");
          return;
        }

        // The host is told about the keyboard only if it implements SoftKeyboardChangedListener.
        if (activity instanceof SoftKeyboardChangedListener) {
          ((SoftKeyboardChangedListener) activity).onSoftKeyboardShown();
        }
      }

      @Override
      protected void onRemoveFromParent() {
        super.onRemoveFromParent();
        // Same stale-input check as onAddToParent, so only the current input reports the keyboard
        // hiding.
        if (mInputMethodHelper != this) {
          return;
        }
        if (fragment == null) {
          Timber.e("fragment is null");
          return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
          Timber.e("activity is null");
          return;
        }

        if (activity instanceof SoftKeyboardChangedListener) {
          ((SoftKeyboardChangedListener) activity).onSoftKeyboardHidden();
        }
      }
    };
    mInputMethodHelper.setInputHint(hint);
    mInputMethodHelper.getViewDialog().show();
  }

  /**
   * A null originalComment posts a top-level comment through addComment with the post id and 20.
   * Otherwise replyObjectComment sends the text with the replied-to comment's id. Both share the
   * same handling: code 0 closes the input and inserts the new comment; any other code, or an
   * error, shows a toast only while this post is still bound.
   */
  public void requestServerStartComment(final TrustedLife data, String contentText, TrustedCommentLife originalComment) {
    int objectId = data.id;

    Disposable disposable;
    if (originalComment == null) {
      disposable = ApiManager.getInstance().getApi().addComment(contentText, objectId, 20)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<TrustedResponse<TrustedComment>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedComment> resp) throws Exception {
              // On success the input is closed whether or not the holder still shows this post.
              if (resp.code == 0) {
                if (mInputMethodHelper != null) {
                  mInputMethodHelper.getViewDialog().hide(false);
                  mInputMethodHelper = null;
                }

                // The comment is always added to the data; the views are touched only while this
                // holder still shows the post.
                tryInsertNewComment(data, resp.data.toTrustedCommentLife());
              } else if (isTrustedLifeMatch(data)) {
                // resp.message is shown, with the given fallback text as the second argument.
                ToastUtil.show(resp.message, "评论失败, 请稍后再试");
              }
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
              // The error is printed before the bound check, so it is logged even when no toast
              // follows.
              throwable.printStackTrace();

              if (!isTrustedLifeMatch(data))
                return;

              if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
              } else {
                ToastUtil.show("评论失败");
              }
            }
          });
    } else {
      // A reply is addressed by the original comment's id alone; the post id is not sent on this
      // path.
      disposable = ApiManager.getInstance().getApi().replyObjectComment(contentText, originalComment.id)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<TrustedResponse<TrustedComment>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedComment> resp) throws Exception {
              // Same success handling as the top-level path: close the input, then let
              // tryInsertNewComment update the data and, if still bound, the rows.
              if (resp.code == 0) {
                if (mInputMethodHelper != null) {
                  mInputMethodHelper.getViewDialog().hide(false);
                  mInputMethodHelper = null;
                }

                tryInsertNewComment(data, resp.data.toTrustedCommentLife());
              } else if (isTrustedLifeMatch(data)) {
                ToastUtil.show(resp.message, "评论失败, 请稍后再试");
              }
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
              throwable.printStackTrace();

              if (!isTrustedLifeMatch(data))
                return;

              if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
              } else {
                ToastUtil.show("评论失败");
              }
            }
          });
    }
    // Only the request just started is stored in mRequestHolder.
    mRequestHolder.set(disposable);
  }

  /**
   * The post is captured when the dialog opens, so confirming deletes that post even if the holder
   * is rebound before the tap. The dialog can be cancelled, and the negative button does nothing.
   */
  public void requestRemoveItem() {
    if (fragment == null) {
      Timber.e("fragment is null");
      return;
    }
    FragmentActivity activity = fragment.getActivity();
    if (activity == null) {
      Timber.e("activity is null");
      return;
    }

    if (itemObject == null) {
      Timber.e("item object is null");
      return;
    }
    final TrustedLife data = itemObject.getData();
    if (data == null) {
      Timber.e("data is null");
      return;
    }

    if (SessionFilter.filter(fragment))
      return;

    new AlertDialog.Builder(activity)
        .setMessage("确定删除该生活圈？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            confirmToDelete(data);
          }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // do nothing
          }
        })
        .setCancelable(true)
        .show();
  }

  /**
   * Order: the network is checked, then the item is removed from the adapter, and the server
   * delete is sent only if that removal succeeded. A failed request shows the network error toast
   * and the item stays removed.
   */
  private void confirmToDelete(TrustedLife data) {
    if (!NetworkUtil.hasActiveNetwork()) {
      SimpleToastUtil.showNetworkError();
      return;
    }

    boolean success = removeFromAdapter();
    if (!success)
      return;

    requestServerRemoveLifeItem(data);
  }

  /**
   * Static and background-only, so it runs whether or not this holder is still bound. A failed
   * request is printed and shown as the network error toast.
   */
  public static void requestServerRemoveLifeItem(final TrustedLife data) {
    Threads.postBackground(new Runnable() {
      @Override
      public void run() {
        try {
          ApiManager.getInstance().getApi().deleteLifeItem(data.id).blockingGet();
        } catch (Throwable e) {
          e.printStackTrace();
          SimpleToastUtil.showNetworkError();
        }
      }
    });
  }
}

/*
 * Builds the text of one comment row under a post and binds it to a TextView. The constructor
 * splits the comment into pieces once, in display order: the commenter's name, then for a reply
 * the reply word and the replied-to name, then a colon and the content. Each name piece carries a
 * bold span that opens that user's profile. The content is wrapped in a ClickSpanWrapper, which
 * the ViewHolder unwraps at bind time with a listener that starts the reply action for this
 * comment, the same action as tapping anywhere else on the row.
 */
package com.milera.community.v2.life.ui.fastrender;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.R;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.LinkifyUtil;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.life.ui.LifeListCommentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 代表{@link com.milera.community.v2.api.entity.LifeItem.CommentsEntity LifeItem#CommentsEntity}的render
 */
public class LifeListRenderCommentItem extends LifeListRender {
    private static final String TAG = "LifeListRenderCommentItem";

    private final LifeItem.CommentsEntity mCommentsEntity;
    /**
     * Pieces in display order; plain strings and spannables are appended as they are, while
     * ClickSpanWrapper entries must be unwrapped through asOnClickCharSequence because their
     * CharSequence methods throw.
     */
    private final List<CharSequence> mCommentItems;

    public LifeListRenderCommentItem(LifeItem lifeItem, LifeItem.CommentsEntity entity) {
        super(lifeItem, 8);
        mCommentsEntity = entity;

        // A non-empty originalCreator marks a reply: commenter A answering B is shown as A, the
        // reply word, B, a colon and the content, while a direct comment is only A, colon and
        // content.
        if (!TextUtils.isEmpty(mCommentsEntity.originalCreator)) {// 回复他人的评论
            mCommentItems = new ArrayList<>();

            SpannableString name = new SpannableString(mCommentsEntity.creatorName);
            // false makes this span open the profile of mid, the commenter; the replied-to name
            // below passes true so its span uses originalCreatorId instead.
            name.setSpan(new NameClickableSpan(mCommentsEntity, false), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mCommentItems.add(name);

            mCommentItems.add("回复");

            SpannableString originalName = new SpannableString(mCommentsEntity.originalCreator);
            originalName.setSpan(new NameClickableSpan(mCommentsEntity, true), 0, originalName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mCommentItems.add(originalName);

            mCommentItems.add("：");
            mCommentItems.add(ClickSpanWrapper.wrapper(mCommentsEntity.contentEmotion));
        } else {// 直接评论
            mCommentItems = new ArrayList<>();

            SpannableString name = new SpannableString(mCommentsEntity.creatorName);
            name.setSpan(new NameClickableSpan(mCommentsEntity, false), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mCommentItems.add(name);

            mCommentItems.add("：");
            mCommentItems.add(ClickSpanWrapper.wrapper(mCommentsEntity.contentEmotion));
        }
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {
        private static final String TAG = "LifeListRenderCommentItem ViewHolder";

        private TextView mCommentItem = findViewByID(R.id.comment_item);

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_comment_item);
            // LinkMovementMethod routes taps on the text to its ClickableSpans; without it the
            // name and content spans would not react.
            mCommentItem.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        protected void update(@NonNull Object itemObject, int index) {
            final LifeListRenderCommentItem item = (LifeListRenderCommentItem) itemObject;

            // Cleared first because the holder is reused across comments and the pieces below are
            // added with append.
            mCommentItem.setText("");
            if (item.mCommentItems != null) {
                CharSequence charSequence;
                for (int i = 0; i < item.mCommentItems.size(); i++) {
                    charSequence = item.mCommentItems.get(i);
                    // The wrapper itself is never appended, since its length and charAt throw;
                    // only the spannable it returns goes into the TextView. Each bind replaces the
                    // listener on the span the render owns, so a tap on the content reaches the
                    // holder of the latest binding.
                    if (charSequence instanceof ClickSpanWrapper) {
                        mCommentItem.append(((ClickSpanWrapper) charSequence)
                                .asOnClickCharSequence(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ViewHolder.this.onItemClick(item);
                                    }
                                })
                        );
                    } else {
                        mCommentItem.append(charSequence);
                    }
                }
            }

            // Taps outside the clickable spans fall to the row itself and trigger the same reply
            // action.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }

        private void onItemClick(LifeListRenderCommentItem item) {
            AxxLog.d(TAG + " reply comment id:" + item.mCommentsEntity.commentId
                    + ", creator name:" + item.mCommentsEntity.creatorName);
            // The helper receives this holder along with the post and the comment being replied
            // to; the log line above records which comment was tapped.
            LifeListCommentHelper.tryOpenComment(this, item.lifeItem, item.mCommentsEntity);
        }
    }

    /**
     * Draws a user name in bold without underline and, on tap, opens ProfileMajorActivity for
     * either the commenter or the replied-to user.
     */
    private static class NameClickableSpan extends ClickableSpan {
        private static final String TAG = "LifeListRenderCommentItem NameClickableSpan";

        private final LifeItem.CommentsEntity mCommentsEntity;
        private final boolean mClickOriginalUid;

        private NameClickableSpan(LifeItem.CommentsEntity entity, boolean clickOriginalUid) {
            mCommentsEntity = entity;
            mClickOriginalUid = clickOriginalUid;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setTypeface(Typeface.DEFAULT_BOLD);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            int uid;
            if (mClickOriginalUid) {
                uid = mCommentsEntity.originalCreatorId;
            } else {
                uid = mCommentsEntity.mid;
            }
            // Ids of zero or below count as missing, so an entity with mid 0 opens no profile when
            // its name is tapped.
            if (uid <= 0) {
                AxxLog.d(TAG + " onClick ignore, uid invalid");
                return;
            }

            Context context = widget.getContext();
            Intent intent = new Intent(context, ProfileMajorActivity.class);
            // The id is passed as an int extra under the key user_id.
            intent.putExtra("user_id", uid);
            context.startActivity(intent);
        }
    }

    /**
     * 点击时转发给设置的OnClickListener
     */
    private static class WrapperClickableSpan extends ClickableSpan {
        private static final String TAG = "LifeListRenderCommentItem WrapperClickableSpan";

        /**
         * Set through ClickSpanWrapper.asOnClickCharSequence on each bind; while it is null, taps
         * on the content do nothing.
         */
        private View.OnClickListener mOnClickListener;

        public WrapperClickableSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(widget);
            }
        }
    }

    /**
     * Pairs the content spannable with one WrapperClickableSpan, so a click listener can be
     * attached at bind time without rebuilding the text.
     */
    private static class ClickSpanWrapper implements CharSequence {
        private final WrapperClickableSpan mWrapperClickableSpan = new WrapperClickableSpan();
        private final Spannable mSpannable;

        /**
         * 包裹用来替换之前的EmotionSpannable
         */
        private ClickSpanWrapper(Spannable emotionSpannable) {
            // Spans on the incoming text are not carried over; its plain string is parsed again by
            // getEmotionSpannable into a new spannable.
            String content = emotionSpannable.toString();
            mSpannable = EmotionTextViewUtil.getEmotionSpannable(content);
            int len = mSpannable.length();
            // Empty content gets no links and no wrapper span, leaving nothing to tap inside the
            // text. Otherwise the wrapper span covers the whole text, with web links added both
            // before and after it, the second call passing false.
            if (len > 0) {
                LinkifyUtil.addWebUrlLinks(mSpannable);
                mSpannable.setSpan(mWrapperClickableSpan, 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                LinkifyUtil.addWebUrlLinks(mSpannable, false);
            }
        }

        private CharSequence asOnClickCharSequence(View.OnClickListener onClickListener) {
            mWrapperClickableSpan.mOnClickListener = onClickListener;
            return mSpannable;
        }

        /**
         * Only Spannable content is wrapped; any other text is returned unchanged and later
         * appended as is.
         */
        private static CharSequence wrapper(CharSequence emotionSpannable) {
            if (emotionSpannable instanceof Spannable) {
                return new ClickSpanWrapper((Spannable) emotionSpannable);
            } else {
                return emotionSpannable;
            }
        }

        @Override
        public int length() {
            throw new UnsupportedOperationException();
        }

        @Override
        public char charAt(int index) {
            throw new UnsupportedOperationException();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            throw new UnsupportedOperationException();
        }
    }
}

/*
 * Binds a comment-type message row from a CommentBean. It shows the avatar and cover images, the
 * name, description and time, the comment body rendered from HTML with its links replaced by
 * UrlClickableSpan, an optional quoted parent comment, and a reply button. The binder keeps the
 * replyFunc passed to the constructor and hands itself to the reply button's listener. Visibility
 * and listeners are set in both branches on every bind because RecyclerView reuses rows.
 */
package com.milera.community.ui.message.card;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.message.card.action.CommentContentClickListener;
import app.message.card.action.CommentLoginClickListener;
import app.message.card.action.CommentUserClickListener;
import app.message.card.action.UrlClickableSpan;
import app.base.util.ViewUtils;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.databinding.HolderCardCommentBinding;
import com.milera.community.ui.message.bean.CommentBean;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;

public final class CommentMsgViewHolder extends ItemViewBinder {
    /**
     * 回复操作
     */
    public Function5<? super Integer, ? super Integer, ? super Integer, ? super String, ? super Function1<? super String, Unit>, Unit> replyFunc;


    public CommentMsgViewHolder (Function5<? super Integer, ? super Integer, ? super Integer, ? super String, ? super Function1<? super String, Unit>, Unit> replyFunc) {
        super();
        this.replyFunc = replyFunc;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume ItemHolder rows and CommentBean items; anything else throws
        // ClassCastException.
        ItemHolder itemHolder = (ItemHolder) holder;
        CommentBean comment = (CommentBean) item;
        ImageLoaderView imageLoaderView = itemHolder.binding.avatarIv;
        ImageLoaderRequest avatarRequest = new ImageLoaderRequest(imageLoaderView.getContext());
        avatarRequest.url = comment.getAvatar();
        avatarRequest.into(imageLoaderView);

        ImageLoaderView coverView = itemHolder.binding.coverIv;
        ImageLoaderRequest coverRequest = new ImageLoaderRequest(coverView.getContext());
        coverRequest.url = comment.getCover();
        coverRequest.into(coverView);


        View avatar = itemHolder.binding.avatarIv;
        avatar.setOnClickListener(new CommentUserClickListener(avatar, 1000, comment));

        itemHolder.binding.userNameTv.setText(comment.getUsername());
        itemHolder.binding.descTv.setText(comment.getOperateMsg());
        itemHolder.binding.timeTv.setText(comment.getDateTime());

        TextView textView = itemHolder.binding.contentTv;
        String commentText = comment.getContent();

        // Trims surrounding whitespace, and a null content becomes "", so the HTML step below
        // always receives a string and an absent comment renders as an empty body.
        if (commentText != null) {
            commentText = StringsKt.trim(commentText).toString();
        } else {
            commentText = "";
        }
        // 评论内容为空时按空字符串处理，其余部分照常更新
        if (commentText != null) {
            // Trims again after parsing, because fromHtml can turn markup such as br or paragraph
            // tags into leading or trailing newlines that the raw-string trim could not see.
            CharSequence charSequence = StringsKt.trim(Html.fromHtml(commentText, Html.FROM_HTML_MODE_LEGACY));

            SpannableString spannableString = new SpannableString(charSequence);
            URLSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
            // 用自定义的可点击样式替换链接
            for (URLSpan urlSpan : urlSpans) {
                // Start, end and flags are read before removeSpan, because a removed span no
                // longer has a position. The replacement covers the same range, so a link over
                // characters 5 to 12 stays on 5 to 12.
                int start = spannableString.getSpanStart(urlSpan);
                int end = spannableString.getSpanEnd(urlSpan);
                int flags = spannableString.getSpanFlags(urlSpan);
                UrlClickableSpan clickableSpan = new UrlClickableSpan(urlSpan, null);
                spannableString.setSpan(clickableSpan, start, end, flags);
                spannableString.removeSpan(urlSpan);
            }

            textView.setText(spannableString);
            // Without LinkMovementMethod the TextView does not pass taps to clickable spans, and
            // the replaced links would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            String parentContent = comment.getParentContent();
            // A null or empty parent content hides the quote box. Otherwise the parent text is
            // shown after a bold gray prefix rendered from HTML and then trimmed.
            if (parentContent == null || parentContent.length() == 0) {
                ViewUtils.setGone(itemHolder.binding.replyTv);
            } else {
                AppCompatTextView replyView = itemHolder.binding.replyTv;
                String content = "<b><font color='#555555'>我: </font></b>" + parentContent;

                Spanned htmlStr = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);

                replyView.setText(StringsKt.trim(htmlStr));
                AppCompatTextView replyTv = itemHolder.binding.replyTv;
                float dp8 = ViewUtils.dp(8f);
                // 为控件加圆角
                ViewUtils.setVisible(replyTv);
                // Visible is set explicitly because an earlier bind of this recycled row may have
                // hidden the box; the corner radius is 8dp converted by ViewUtils.dp.
                ViewUtils.setRoundCorners(replyTv, dp8);
            }

            // Only a canReply of exactly 0 hides the reply button. Null or any other value shows
            // it with a listener that receives this binder and the comment.
            if (comment.getCanReply() == null || comment.getCanReply() != 0) {
                ViewUtils.setVisible(itemHolder.binding.replyBtn);
                AppCompatTextView replyButton = itemHolder.binding.replyBtn;
                replyButton.setOnClickListener(new CommentLoginClickListener(replyButton, 1000, this, comment));
            } else {
                ViewUtils.setGone(itemHolder.binding.replyBtn);
            }
            // Only a canJumped of exactly 0 clears the cover listener; null or a nonzero value
            // attaches a CommentContentClickListener.
            if (comment.getCanJumped() == null || comment.getCanJumped() != 0) {
                View mView = itemHolder.binding.coverIv;
                mView.setOnClickListener(new CommentContentClickListener(mView, 1000, comment));
            } else {
                itemHolder.binding.coverIv.setOnClickListener(null);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_card_comment, parent, false);
        return new CommentMsgViewHolder.ItemHolder(view);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final HolderCardCommentBinding binding;

        public ItemHolder(View itemView) {
            super(itemView);
            HolderCardCommentBinding bind = HolderCardCommentBinding.bind(itemView);
            this.binding = bind;
        }
    }
}

/*
 * Binds comment entries into rows of a RecyclerView list. onBindViewHolder either collapses a row
 * to zero height when the comment is not for display, or fills it in: avatar, name or reply
 * header, honor icons, content, top and recommend badges, time, praise state, reply count and
 * options. Most views are dimmed when the comment is folded. bindContent picks full text with a
 * shrink link, a three-line cut with an expand link, or plain text, measuring with a StaticLayout
 * built from this holder's own paint and width.
 */
package com.milera.community.ui.comment.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.comment.ui.ClickableLinkMovement;
import app.comment.ui.click.CommentActionClickListener;
import app.comment.ui.click.CommentCollapseClickListener;
import app.comment.ui.click.CommentDeleteClickListener;
import app.comment.ui.click.CommentExpandClickListener;
import app.comment.ui.click.CommentFoldClickListener;
import app.comment.ui.click.CommentMenuClickListener;
import app.comment.ui.click.CommentReplyClickListener;
import app.base.util.ViewUtils;
import app.outline.StringFormatter;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.MemberHonor;
import com.milera.community.ui.comment.bean.CommentBean;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class CommentItemHolder extends ItemViewBinder {
    /**
     * Width used to measure comment text: screen width minus 72dp. On a 1080px screen at density
     * 3, 72dp is 216px, which leaves 864px.
     */
    public final float contentWidth;
    /**
     * Alpha used for folded comments; 0.3 keeps them faintly visible.
     */
    public final float foldedAlpha;
    public final Function2<CommentBean, Integer, Unit> onInputClick;
    public final Function1<CommentBean, Unit> onReplyClick;
    public final Function2<CommentBean, Integer, Unit> onPraiseClick;
    public final Function1<CommentBean, Unit> onAvatarClick;
    public final Function2<CommentBean, Integer, Unit> onOptionClick;
    public final Context context;
    /**
     * Paint used only for the StaticLayout measurement in bindContent, so line counts follow its
     * 14sp size and contentWidth, not the content view's own settings.
     */
    public final TextPaint textPaint;

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageLoaderView avatarView;
        public final AppCompatTextView nameView;
        public final LinearLayout honorBox;
        public final AppCompatTextView contentView;
        public final LinearLayout typeBox;
        public final AppCompatImageView topView;
        public final AppCompatImageView recommendView;
        public final AppCompatImageView optionsView;
        public final AppCompatTextView timeView;
        public final AppCompatTextView praiseCountView;
        public final AppCompatImageView praiseIcon;
        public final AppCompatTextView replyCountView;

        /**
         * All views are found once at creation, and each bind reuses these references.
         */
        public ItemHolder(View view) {
            super(view);
            this.avatarView = (ImageLoaderView) view.findViewById(R.id.iv_avatar_icon);
            this.nameView = (AppCompatTextView) view.findViewById(R.id.tv_avatar_name);
            this.honorBox = (LinearLayout) view.findViewById(R.id.ly_friend_flag_box);
            this.optionsView = (AppCompatImageView) view.findViewById(R.id.iv_options_view);
            this.contentView = (AppCompatTextView) view.findViewById(R.id.tv_comment_content);
            this.typeBox = (LinearLayout) view.findViewById(R.id.type_box);
            this.recommendView = (AppCompatImageView) view.findViewById(R.id.iv_comment_recommend_view);
            this.topView = (AppCompatImageView) view.findViewById(R.id.iv_comment_top_view);
            this.timeView = (AppCompatTextView) view.findViewById(R.id.tv_comment_time);
            this.praiseIcon = (AppCompatImageView) view.findViewById(R.id.iv_comment_praise_view);
            this.praiseCountView = (AppCompatTextView) view.findViewById(R.id.tv_comment_praise_count);
            this.replyCountView = (AppCompatTextView) view.findViewById(R.id.tv_reply_count);
        }
    }

    /**
     * The callbacks are narrowed by unchecked casts to exact types. contentWidth and textPaint are
     * fixed here, so a change in screen size after creation is not reflected.
     */
    public CommentItemHolder(Context context, Function2<? super CommentBean, ? super Integer, Unit> onClickedOptionAction, Function1<? super CommentBean, Unit> onClickedGoToReplyAction, Function2<? super CommentBean, ? super Integer, Unit> onClickedPraiseAction, Function2<? super CommentBean, ? super Integer, Unit> onClickedInputAction, Function1<? super CommentBean, Unit> onClickedAvatarAction) {
        this.context = context;
        this.onOptionClick = (Function2<CommentBean, Integer, Unit>) onClickedOptionAction;
        this.onReplyClick = (Function1<CommentBean, Unit>) onClickedGoToReplyAction;
        this.onPraiseClick = (Function2<CommentBean, Integer, Unit>) onClickedPraiseAction;
        this.onInputClick = (Function2<CommentBean, Integer, Unit>) onClickedInputAction;
        this.onAvatarClick = (Function1<CommentBean, Unit>) onClickedAvatarAction;
        this.contentWidth = ((float) ScreenUtils.getScreenWidth()) - ViewUtils.getDimension(R.dimen.dp_72);
        TextPaint paint = new TextPaint();
        this.textPaint = paint;
        paint.setAntiAlias(true);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so 14sp is converted to pixels with the device's
        // scaled density.
        paint.setTextSize(TypedValue.applyDimension(2, 14.0f, context.getResources().getDisplayMetrics()));
        this.foldedAlpha = 0.3f;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        ItemHolder itemHolder = (ItemHolder) holder;
        CommentBean commentBean = (CommentBean) o;
        ViewGroup.LayoutParams layoutParams = itemHolder.itemView.getLayoutParams();
        // Hidden entries are collapsed to height 0 and set gone at the end of this method. Shown
        // ones restore height -2 (WRAP_CONTENT), because a recycled holder may still carry the
        // collapsed height.
        if (commentBean.isDisplayItem()) {
            layoutParams.height = -2;
            itemHolder.itemView.setLayoutParams(layoutParams);
            View view = itemHolder.itemView;
            ViewUtils.visible(view);
            GlideOptions fromUrl = GlideLoaderKt.fromUrl(itemHolder.avatarView, commentBean.getAvatar1x());
            // Placeholder and error both use color_ededed, so a missing or failed avatar shows a
            // flat fill.
            GlideLoaderKt.placeholder(fromUrl, R.color.color_ededed);
            GlideLoaderKt.error(fromUrl, R.color.color_ededed);
            GlideLoaderKt.load(fromUrl);
            // A reply with a positive original creator id gets a header made of the name, the
            // reply word and the target name, with honors hidden. setForegroundColor colors only
            // the reply word, the span appended just before it.
            if ((commentBean.getOriginalCreatorId() > 0 ? 1 : 0) != 0 && commentBean.isReply()) {
                ViewUtils.gone(itemHolder.honorBox);
                SpanUtils.with(itemHolder.nameView).append(commentBean.getUsername()).append(" ").append(ViewUtils.getString(R.string.text_reply)).setForegroundColor(ViewUtils.getColor(R.color.color_222222)).append(" ").append(commentBean.getOriginalCreatorName()).create();
            } else {
                itemHolder.nameView.setText(commentBean.getUsername());
                LinearLayout linearLayout = itemHolder.honorBox;
                List<MemberHonor> memberHonors = commentBean.getMemberHonors();
                // The box is emptied and hidden on every bind so icons from a recycled row do not
                // pile up. If every honor is an .svg, the box stays visible but empty.
                linearLayout.removeAllViews();
                ViewUtils.gone(linearLayout);
                if (!memberHonors.isEmpty()) {
                    ViewUtils.visible(linearLayout);
                    for (MemberHonor memberHonor : memberHonors) {
                        // Honor images ending in ".svg" are skipped.
                        if (!StringsKt.endsWith(memberHonor.getImage(), ".svg", false)) {
                            String image = memberHonor.getImage();
                            ImageView honorView = new ImageView(this.context);
                            // Each honor icon is a 16dp square with a 4dp start margin, created
                            // fresh on every bind.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ViewUtils.getDimension(R.dimen.dp_16), (int) ViewUtils.getDimension(R.dimen.dp_16));
                            params.setMarginStart((int) ViewUtils.getDimension(R.dimen.dp_4));
                            honorView.setLayoutParams(params);
                            GlideLoaderKt.load(GlideLoaderKt.fromUrl(honorView, image));
                            linearLayout.addView(honorView);
                        }
                    }
                }
            }
            bindContent(itemHolder, commentBean);
            // typeBox starts hidden and becomes visible if either badge applies: bottom equal to 2
            // shows the top badge, and any nonzero recommend shows the recommend badge.
            ViewUtils.gone(itemHolder.typeBox);
            if (commentBean.getBottom() == 2) {
                ViewUtils.visible(itemHolder.typeBox);
                ViewUtils.visible(itemHolder.topView);
            } else {
                ViewUtils.gone(itemHolder.topView);
            }
            if (commentBean.getRecommend() != 0) {
                ViewUtils.visible(itemHolder.typeBox);
                ViewUtils.visible(itemHolder.recommendView);
            } else {
                ViewUtils.gone(itemHolder.recommendView);
            }
            itemHolder.timeView.setText(commentBean.getCreateTimeStr());
            // Deleted comments hide both praise views and get no new praise listener.
            if (commentBean.isDeleted()) {
                ViewUtils.gone(itemHolder.praiseCountView);
                ViewUtils.gone(itemHolder.praiseIcon);
            } else {
                ViewUtils.visible(itemHolder.praiseIcon);
                if (commentBean.getPraiseCount() > 0) {
                    ViewUtils.visible(itemHolder.praiseCountView);
                    itemHolder.praiseCountView.setText(String.valueOf(commentBean.getPraiseCount()));
                } else {
                    ViewUtils.gone(itemHolder.praiseCountView);
                }
                // Icon choice: praised and folded gives the disabled icon, praised and not folded
                // gives the focus icon, and not praised gives the normal icon.
                boolean praised = commentBean.isMyPraise() != 0;
                int iconRes = R.mipmap.ic_comment_praise_focus;
                if (praised) {
                    AppCompatImageView appCompatImageView = itemHolder.praiseIcon;
                    if (commentBean.isFolded()) {
                        iconRes = R.mipmap.ic_comment_praise_disable;
                    }
                    appCompatImageView.setImageResource(iconRes);
                } else {
                    itemHolder.praiseIcon.setImageResource(R.mipmap.ic_comment_praise_normal);
                }
                // Praise views are dimmed only when the comment is folded and not praised by the
                // user; for example, a folded comment with isMyPraise 1 stays at alpha 1.
                if (!commentBean.isFolded() || praised) {
                    for (View praiseView : new View[]{itemHolder.praiseIcon, itemHolder.praiseCountView}) {
                        praiseView.setAlpha(1.0f);
                    }
                } else {
                    for (View praiseView : new View[]{itemHolder.praiseIcon, itemHolder.praiseCountView}) {
                        praiseView.setAlpha(this.foldedAlpha);
                    }
                }
                AppCompatImageView praiseIcon = itemHolder.praiseIcon;
                praiseIcon.setOnClickListener(new CommentFoldClickListener(praiseIcon, 1000, commentBean, this, itemHolder));
            }
            // The label shows the replies' total, not the size of the loaded datas list, and it
            // needs at least one loaded reply to appear.
            if (commentBean.getReplies() == null || commentBean.getReplies().getDatas().isEmpty()) {
                ViewUtils.gone(itemHolder.replyCountView);
            } else {
                ViewUtils.visible(itemHolder.replyCountView);
                String template = ViewUtils.getString(R.string.text_see_all_x_count_reply);
                itemHolder.replyCountView.setText(StringFormatter.format(new Object[]{commentBean.getReplies().getTotal()}, 1, template, "format(format, *args)"));
            }
            // Options are hidden for deleted comments, so no action listener is installed for
            // them.
            if (commentBean.isDeleted()) {
                ViewUtils.gone(itemHolder.optionsView);
            } else {
                ViewUtils.visible(itemHolder.optionsView);
                AppCompatImageView optionsView = itemHolder.optionsView;
                optionsView.setOnClickListener(new CommentActionClickListener(optionsView, 1000, this, commentBean, itemHolder));
            }
            ImageLoaderView imageLoaderView = itemHolder.avatarView;
            // The avatar and reply-count listeners are set whether or not the comment is deleted.
            imageLoaderView.setOnClickListener(new CommentDeleteClickListener(imageLoaderView, 1000, this, commentBean));
            AppCompatTextView replyCountView = itemHolder.replyCountView;
            replyCountView.setOnClickListener(new CommentMenuClickListener(replyCountView, 1000, this, commentBean));
            // Replies never show the count label, even though its listener was set above.
            if (commentBean.isReply()) {
                ViewUtils.gone(itemHolder.replyCountView);
            }
            // Folded comments dim six views and drop the row click listener; the early return
            // stops the reply listener below from being set.
            if (commentBean.isFolded()) {
                for (View foldedView : new View[]{itemHolder.avatarView, itemHolder.nameView, itemHolder.honorBox, itemHolder.contentView, itemHolder.recommendView, itemHolder.topView}) {
                    foldedView.setAlpha(this.foldedAlpha);
                }
                itemHolder.itemView.setOnClickListener(null);
                return;
            }
            // Alpha is set back to 1 explicitly, because the holder may have been bound to a
            // folded comment before.
            for (View shownView : new View[]{itemHolder.avatarView, itemHolder.nameView, itemHolder.honorBox, itemHolder.contentView, itemHolder.recommendView, itemHolder.topView}) {
                shownView.setAlpha(1.0f);
            }
            View itemView = itemHolder.itemView;
            itemView.setOnClickListener(new CommentReplyClickListener(itemView, 1000, commentBean, this, itemHolder));
            return;
        }
        layoutParams.height = 0;
        itemHolder.itemView.setLayoutParams(layoutParams);
        ViewUtils.gone(itemHolder.itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated with the parent for layout parameters but not attached; RecyclerView attaches
        // it.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.holder_comment_item, viewGroup, false);
        return new ItemHolder(inflate);
    }

    /**
     * Writes the comment text into contentView in one of three forms, chosen by getExtend() and
     * the measured line count, then installs the shared movement method.
     */
    public final void bindContent(ItemHolder itemHolder, CommentBean commentBean) {
        String content = commentBean.getContent();
        if (commentBean.getExtend()) {
            // Expanded form: the full text followed by a shrink link in #1589E5 whose click goes
            // to CommentCollapseClickListener.
            SpanUtils.with(itemHolder.contentView).append(content).append(" ").append(ViewUtils.getString(R.string.text_shrink)).setClickSpan(Color.parseColor("#1589E5"), false, new CommentCollapseClickListener(commentBean, this, itemHolder)).create();
            return;
        }
        StaticLayout build = StaticLayout.Builder.obtain(content, 0, content.length(), this.textPaint, (int) this.contentWidth).build();
        // Longer than three lines: cut the third line short and offer an expand link.
        if (build.getLineCount() > 3) {
            // The cut point is 6 characters before the end of the third line, leaving room for the
            // dots and the expand link; for example, a third line ending at index 120 cuts at 114.
            // If that index is 0 or less, the third line's end is used instead.
            int lineEnd = build.getLineEnd(2);
            int cutIndex = lineEnd - 6;
            if (cutIndex <= 0) {
                cutIndex = lineEnd;
            }
            // Guard so substring only runs with an index inside the text.
            if (content.length() > cutIndex && cutIndex > 0) {
                content = content.substring(0, cutIndex);
            }
            SpanUtils.with(itemHolder.contentView).append(content).append("...").append(" ").append(ViewUtils.getString(R.string.text_extends)).setClickSpan(Color.parseColor("#1589E5"), false, new CommentExpandClickListener(commentBean, this, itemHolder)).create();
        } else {
            // Three lines or fewer: the full text is set without any link.
            itemHolder.contentView.setText(commentBean.getContent());
        }
        TextView textView = itemHolder.contentView;
        // One ClickableLinkMovement is created lazily and shared by all rows; without a movement
        // method the click spans would not respond to taps.
        if (ClickableLinkMovement.instance == null) {
            ClickableLinkMovement.instance = new ClickableLinkMovement();
        }
        textView.setMovementMethod(ClickableLinkMovement.instance);
    }
}

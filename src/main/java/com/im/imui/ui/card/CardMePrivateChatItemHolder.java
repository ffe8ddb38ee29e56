/*
 * Binds a card message sent by the local user with a main text, the first payload image shown at a
 * fixed 233 dp height, and a prompt view that appears when the card has a jump scheme. The
 * constructor finds the child views. bindContent runs the superclass bind, then sets the margin,
 * padding and background for group or private chat, followed by the text, the image size and load,
 * and the visibility of the prompt and divider.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.utils.SdkUtilsKt;

import com.im.imui.R;
import com.im.imui.widget.ScaleRoundImageView;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * @desc : 私聊自己发送消息：卡片类型
 */
public final class CardMePrivateChatItemHolder extends MePrivateChatItemViewHolder {

    /**
     * Fixed at construction; it picks the private or the group bubble styling on each bind.
     */
    public final boolean isGroup;
    public ScaleRoundImageView mediaImage;
    public View cutLine;
    public View clickToSee;
    public LinearLayout content;
    public CardMePrivateChatItemHolder(View itemView, boolean isGroup) {
        super(itemView, isGroup);
        this.isGroup=isGroup;
        mediaImage = itemView.findViewById(R.id.iv_media);
        clickToSee = itemView.findViewById(R.id.tv_click_to_see);
        cutLine = itemView.findViewById(R.id.cut_line_view);
        content = itemView.findViewById(R.id.ll_content);

    }

    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        super.bindContent(messageEntity, position, payloads);
        // Private rows get no end margin, 16/16/24/0 dp padding and the private background; group
        // rows get an 8 dp end margin, 16/16/16/0 dp padding and the group background. The padding
        // is set on every bind, replacing whatever the layout declares.
        if(!isGroup){
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            ViewGroup.MarginLayoutParams params = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (params != null) {
                params.setMarginEnd(SdkUtilsKt.dpToPx(0));
            }
            content.setLayoutParams(params);
            content.setPadding(SdkUtilsKt.dpToPx(16),SdkUtilsKt.dpToPx(16),SdkUtilsKt.dpToPx(24),0);
            content.setBackgroundResource(R.drawable.community_chat_right_dialog_white_bg);
        }else{
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            ViewGroup.MarginLayoutParams params = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (params != null) {
                params.setMarginEnd(SdkUtilsKt.dpToPx(8));
            }
            content.setLayoutParams(params);
            content.setPadding(SdkUtilsKt.dpToPx(16),SdkUtilsKt.dpToPx(16),SdkUtilsKt.dpToPx(16),0);
            content.setBackgroundResource(R.drawable.community_chat_group_item_bg_white);
        }

        // The main text goes into the inherited contentView, which is hidden when the payload or
        // its text is null or empty; the null checks let the bind continue when contentView is
        // null.
        CharSequence text = messageEntity.getPayload()==null?null:messageEntity.getPayload().getText();
        if (text==null || text.length() == 0) {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        } else {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                contentView.setText(text);
            }
        }


        List<IMImageInfo> imageList = messageEntity.getPayload() == null ? null : messageEntity.getPayload().getImg();
        IMImageInfo image = imageList == null ? null : CollectionsKt.firstOrNull(imageList);

        // The image view is visible on every bind; with no URL, sizing is skipped and
        // bindImageView receives null.
        mediaImage.setVisibility(View.VISIBLE);

        CharSequence imageUrl = image == null ? null : image.getUrl();
        // Sizing needs a non-empty URL and a numeric height and width, since Integer.parseInt
        // throws NumberFormatException on anything else.
        if (!(imageUrl == null || imageUrl.length() == 0)) {
            float scale = Integer.parseInt(String.valueOf(image==null?null:image.getHeight())) * 1.0F / Integer.parseInt(String.valueOf(image==null?null:image.getWidth()));
            int imageHeight,imageWidth;
            // The height is always dpToPx(233), and the width follows the ratio, bounded between
            // square and 16:9. A ratio of 2.0 gives a square box. A ratio of 0.75 gives
            // dpToPx(233) / 0.75, about 310 dp. A ratio of 0.25 gives 16 * (dpToPx(233) / 9) with
            // integer division, so if dpToPx(233) returned 699, the width would be 16 * 77 = 1232.
            if (scale > 1) {
                imageHeight = SdkUtilsKt.dpToPx(233);
                imageWidth = SdkUtilsKt.dpToPx(233);
            } else if (scale < 0.5625f) {
                imageHeight = SdkUtilsKt.dpToPx(233);
                imageWidth = 16 * (SdkUtilsKt.dpToPx(233) / 9);
            } else {
                imageHeight = SdkUtilsKt.dpToPx(233);
                imageWidth = (int) (SdkUtilsKt.dpToPx(233) / scale);
            }

            mediaImage.setImageWidth(imageWidth);
            mediaImage.setImageHeight(imageHeight);
            mediaImage.requestLayout();
        }
        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        // The image is loaded after the size is set, so the view already holds its target
        // dimensions.
        SdkUtilsKt.bindImageView(context, image==null?null:image.getUrl(), mediaImage, 480);

        // The prompt is shown only for a non-empty scheme, and its text is never changed here.
        String scheme = messageEntity.getPayload()==null?null:messageEntity.getPayload().getScheme();
        if (TextUtils.isEmpty(scheme)) {
            clickToSee.setVisibility(View.GONE);
        } else {
            clickToSee.setVisibility(View.VISIBLE);
        }

        // The divider shows only when both the text and the scheme are non-empty, which is exactly
        // when contentView and the prompt are both visible.
        if (!(text==null || text.length() == 0) && !TextUtils.isEmpty(messageEntity.getPayload()==null?null:messageEntity.getPayload().getScheme())) {
            cutLine.setVisibility(View.VISIBLE);
        } else {
            cutLine.setVisibility(View.GONE);
        }
    }
}

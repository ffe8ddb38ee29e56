/*
 * Binds an incoming private-chat card with optional text, a first image sized from its stored
 * dimensions, a click-to-see marker and a divider. The constructor caches the views. bindContent
 * first sets the container width, background and padding from isSelf. It then sets the text,
 * computes the image box from the image's height-to-width ratio before passing the URL to the
 * loader, and finally shows or hides the marker and divider from the scheme. The text view is
 * inherited from the parent holder and may be null, so each use of it is guarded.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.utils.SdkUtilsKt;
import app.outline.ViewUtils;

import com.im.imui.R;
import com.im.imui.widget.ScaleRoundImageView;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CardHePrivateChatItemHolder extends PrivateChatItemViewHolder {
    public ScaleRoundImageView pictureView;

    public View clickToSeeView;
    public View cutLineView;
    public View contentView3;
    public final boolean isSelf;

    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<?> list) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        if (isSelf) {
            // Own cards are 276dp wide with no padding; others are 266dp with a left padding of
            // 10. setPadding takes raw pixels, so that 10 is not scaled by density.
            ViewUtils.setLayoutWidth(this.contentView3, SdkUtilsKt.dpToPx(276));
            this.contentView3.setBackgroundResource(R.drawable.community_chat_group_item_bg_white);
            this.contentView3.setPadding(0, 0, 0, 0);
        } else {
            ViewUtils.setLayoutWidth(this.contentView3, SdkUtilsKt.dpToPx(266));
            this.contentView3.setBackgroundResource(R.drawable.community_chat_dialog_white_bg);
            this.contentView3.setPadding(10, 0, 0, 0);
        }
        IMPayload payload = messageEntity.getPayload();
        CharSequence text = payload == null ? null : payload.getText();
        if (text == null || text.length() == 0) {
            // contentView comes from the parent holder and is not looked up here, so every access
            // checks it for null.
            TextView textView = this.contentView;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else {
            TextView textView2 = this.contentView;
            if (textView2 != null) {
                textView2.setVisibility(View.VISIBLE);
            }
            TextView textView3 = this.contentView;
            if (textView3 != null) {
                textView3.setText(text);
            }
        }
        List<IMImageInfo> images;
        IMPayload payload1 = messageEntity.getPayload();
        IMImageInfo firstElement = null;
        if (payload1 != null && (images = payload1.getImg()) != null) {
            firstElement = CollectionsKt.firstOrNull(images);
        }
        this.pictureView.setVisibility(View.VISIBLE);
        CharSequence url = firstElement == null ? null : firstElement.getUrl();
        // Resizing runs only when the first image has a non-empty URL; otherwise the picture keeps
        // the size set by the previous bind in this row.
        if (!(url == null || url.length() == 0)) {
            // 按图片高宽比决定展示宽高：竖图显示为正方形，很宽的图按 16:9 展示
            float height = Integer.parseInt(String.valueOf(firstElement == null ? null : firstElement.getHeight())) * 1.0f;
            float width = Integer.parseInt(String.valueOf(firstElement == null ? null : firstElement.getWidth()));
            // aspectRatio is height / width. The height is always 233dp. For aspectRatio > 1 the
            // image is shown square.
            float aspectRatio = height / width;
            int imageWidth = SdkUtilsKt.dpToPx(233);
            int imageHeight = SdkUtilsKt.dpToPx(233);
            if (aspectRatio > 1.0f) {
                imageHeight = SdkUtilsKt.dpToPx(233);
                imageWidth = SdkUtilsKt.dpToPx(233);
            } else if (aspectRatio < 0.5625f) {
                imageHeight = SdkUtilsKt.dpToPx(233);
                // The division happens before the multiplication, in integers. At a density of 3,
                // 233dp is 699px: 699 / 9 = 77, and 77 * 16 = 1232 rather than 1242.
                imageWidth = (SdkUtilsKt.dpToPx(233) / 9) * 16;
            } else {
                imageHeight = SdkUtilsKt.dpToPx(233);
                // Between 9:16 and square, the width follows the ratio. For example, 600 wide by
                // 450 high gives 0.75, so 699px / 0.75 = 932px wide.
                imageWidth = (int) (((float) SdkUtilsKt.dpToPx(233)) / aspectRatio);
            }
            this.pictureView.setImageWidth(imageWidth);
            this.pictureView.setImageHeight(imageHeight);
            // The new size is stored on the view and only takes effect after requestLayout.
            this.pictureView.requestLayout();
        }
        Context context = this.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        SdkUtilsKt.bindImageView(context, firstElement == null ? null : firstElement.getUrl(), this.pictureView, 480);
        IMPayload payload2 = messageEntity.getPayload();
        // The marker shows only when the payload has a non-empty scheme.
        if (TextUtils.isEmpty(payload2 == null ? null : payload2.getScheme())) {
            this.clickToSeeView.setVisibility(View.GONE);
        } else {
            this.clickToSeeView.setVisibility(View.VISIBLE);
        }
        IMPayload payload3 = messageEntity.getPayload();
        String scheme = payload3 == null ? null : payload3.getScheme();
        // The divider needs both non-empty text and a scheme, because it separates the text from
        // the marker.
        if (text == null || text.length() == 0 || TextUtils.isEmpty(scheme)) {
            this.cutLineView.setVisibility(View.GONE);
        } else {
            this.cutLineView.setVisibility(View.VISIBLE);
        }
    }

    public CardHePrivateChatItemHolder(View itemView, boolean isSelf) {
        super(itemView, isSelf);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.isSelf = isSelf;
        View media = itemView.findViewById(R.id.iv_media);
        Intrinsics.checkNotNullExpressionValue(media, "itemView.findViewById(R.id.iv_media)");
        this.pictureView = (ScaleRoundImageView) media;
        View clickToSee = itemView.findViewById(R.id.tv_click_to_see);
        Intrinsics.checkNotNullExpressionValue(clickToSee, "itemView.findViewById(R.id.tv_click_to_see)");
        this.clickToSeeView = clickToSee;
        View cutLine = itemView.findViewById(R.id.cut_line_view);
        Intrinsics.checkNotNullExpressionValue(cutLine, "itemView.findViewById(R.id.cut_line_view)");
        this.cutLineView = cutLine;
        View content = itemView.findViewById(R.id.ll_content);
        Intrinsics.checkNotNullExpressionValue(content, "itemView.findViewById(R.id.ll_content)");
        this.contentView3 = content;
    }
}

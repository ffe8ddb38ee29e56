/*
 * Binds an outgoing material card showing text, the first image, a format hint and a price, and
 * sets a click listener on the content. The parent bind runs first, and everything else happens
 * only when the payload is non-null. With a null payload the views keep the previous message's
 * values.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.chat.ui.item.MeMaterialClickListener;
import app.utils.SdkUtilsKt;

import com.im.imui.R;
import com.im.imui.widget.ScaleRoundImageView;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 卡片-素材 item 布局，主要显示一张图
 */
public final class CardMeMaterialItemHolder extends MePrivateChatItemViewHolder {
    public static final int defaultType = 0;
    public View contentLayout;
    public TextView textView;
    public ScaleRoundImageView pictureView;
    public TextView formatView;
    public TextView priceView;

    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<?> list) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        super.bindContent(messageEntity, position, list);
        IMPayload payload = messageEntity.getPayload();
        if (payload != null) {
            this.textView.setText(payload.getText());

            // 图片
            IMPayload payload1 = messageEntity.getPayload();
            List<IMImageInfo> img = payload1 == null ? null : payload1.getImg();
            // Only the first image is loaded; a null or empty list passes a null URL to the
            // loader.
            IMImageInfo firstElement = img == null ? null : CollectionsKt.firstOrNull(img);
            Context context = this.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            String url = firstElement == null ? null : firstElement.getUrl();
            SdkUtilsKt.bindImageView(context, url, this.pictureView, 480, 8);

            // 格式提示
            IMPayload payload2 = messageEntity.getPayload();
            // The format hint comes from picDesc, and null clears the view.
            this.formatView.setText(payload2 == null ? null : payload2.getPicDesc());

            // 价格
            IMPayload payload3 = messageEntity.getPayload();
            // A non-null price is written, an empty string included; a null price clears the view.
            if (!((payload3 == null ? null : payload3.getPrice()) == null)) {
                IMPayload payload4 = messageEntity.getPayload();
                // The payload is read again, and this check throws if that second read returns
                // null.
                Intrinsics.checkNotNull(payload4);
                String price = payload4.getPrice();
                this.priceView.setText(price);
            } else {
                this.priceView.setText(null);
            }

            // 布局监听
            this.contentLayout.setOnClickListener(MeMaterialClickListener.INSTANCE);
        }
    }

    /**
     * The one-argument form binds as isSelf false.
     */
    public CardMeMaterialItemHolder(View itemView) {
        this(itemView, false);
    }

    public CardMeMaterialItemHolder(View itemView, boolean isSelf) {
        super(itemView, isSelf);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View content = itemView.findViewById(R.id.ll_content);
        Intrinsics.checkNotNullExpressionValue(content, "itemView.findViewById(R.id.ll_content)");
        this.contentLayout = content;
        View text = itemView.findViewById(R.id.tv_chat_item_text);
        Intrinsics.checkNotNullExpressionValue(text, "itemView.findViewById(R.id.tv_chat_item_text)");
        this.textView = (TextView) text;
        View media = itemView.findViewById(R.id.iv_media);
        Intrinsics.checkNotNullExpressionValue(media, "itemView.findViewById(R.id.iv_media)");
        this.pictureView = (ScaleRoundImageView) media;
        View format = itemView.findViewById(R.id.tv_format);
        Intrinsics.checkNotNullExpressionValue(format, "itemView.findViewById(R.id.tv_format)");
        this.formatView = (TextView) format;
        View price = itemView.findViewById(R.id.mTvPrice);
        Intrinsics.checkNotNullExpressionValue(price, "itemView.findViewById(R.id.mTvPrice)");
        this.priceView = (TextView) price;
    }
}

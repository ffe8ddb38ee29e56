/*
 * Binds a private chat card for material after the base class binding. It writes the payload text,
 * the first image, the picture description and the price, and sets a shared click listener on the
 * content area. When the payload is null nothing here changes, so the views keep the values from
 * the last bind.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.utils.SdkUtilsKt;
import app.chat.ui.item.HeMaterialClickListener;

import com.im.imui.R;
import com.im.imui.widget.ScaleRoundImageView;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * 私信卡片 - 素材
 */
public final class CardHeMaterialItemHolder extends MePrivateChatItemViewHolder {
    public TextView textView;//文本描述
    public ScaleRoundImageView mediaImage;//媒体
    public TextView descText;//描述
    public TextView priceText;//价格
    public View contentLayout;
    public static final int defaultFlag = 0;
    /**
     * Builds a holder with editable set to false.
     */
    public CardHeMaterialItemHolder(View itemView) {
        this(itemView, false);
    }

    /**
     * The views are looked up once here and cast to the types the layout must supply.
     */
    public CardHeMaterialItemHolder(View itemView, boolean editable) {
        super(itemView, editable);
        this.contentLayout = itemView.findViewById(R.id.ll_content);
        this.textView = (TextView) itemView.findViewById(R.id.tv_chat_item_text);
        this.mediaImage = (ScaleRoundImageView)itemView.findViewById(R.id.iv_media);
        this.descText = (TextView)itemView.findViewById(R.id.tv_desc);
        this.priceText = (TextView)itemView.findViewById(R.id.mTvPrice);
    }
    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<?> list) {
        super.bindContent(messageEntity, position, list);
        IMPayload payload = messageEntity.getPayload();
        if (payload != null) {
            this.textView.setText(payload.getText());
            IMPayload payload2 = messageEntity.getPayload();
            List<IMImageInfo> img = payload2 != null ? payload2.getImg() : null;
            // With no image list, info stays null and a null URL is passed to bindImageView.
            IMImageInfo info = img != null ? CollectionsKt.firstOrNull(img) : null;
            Context context = this.itemView.getContext();
            SdkUtilsKt.bindImageView(context, info == null ? null : info.getUrl(), this.mediaImage, 480, 8);
            TextView textView = this.descText;
            IMPayload payload3 = messageEntity.getPayload();
            // A null picDesc clears the description, so a recycled holder shows no stale text.
            textView.setText(payload3 == null ? null : payload3.getPicDesc());
            IMPayload payload4 = messageEntity.getPayload();
            // Price is written when present. A null price clears the text.
            if((payload4 != null ? payload4.getPrice() : null) != null){
                IMPayload payload5 = messageEntity.getPayload();
                this.priceText.setText(payload5.getPrice());
            } else {
                this.priceText.setText(null);
            }

            // The listener is one shared instance, so nothing specific to this item is handed to
            // it here.
            contentLayout.setOnClickListener(HeMaterialClickListener.INSTANCE);
        }
    }
}

/*
 * Binds a private chat card for a work after the base class binding. It writes the payload text,
 * loads the first image into the media view, and shows a hot badge chosen from the "recommend"
 * value in the payload's ext JSON. Views are looked up once in the constructor and reused on every
 * bind.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.SdkUtilsKt;
import app.outline.ViewUtils;

import com.im.imui.R;
import com.im.imui.widget.ScaleRoundImageView;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;

import java.util.List;

import org.json.JSONObject;

/**
 * 私信卡片 - 作品
 */
public final class CardHeCompositionItemHolder extends MePrivateChatItemViewHolder {
    public TextView textView;//文本描述
    public ScaleRoundImageView mediaImage;//媒体
    /**
     * Badge icon. Its drawable is picked from the recommend value on each bind.
     */
    public ImageView hotStatusImage;
    /**
     * Container whose visibility shows or hides the whole hot badge.
     */
    public RelativeLayout hotStatusLayout;
    public View contentLayout;
    /**
     * Builds a holder with editable set to false.
     */
    public CardHeCompositionItemHolder(View itemView) {
        this(itemView, false);
    }

    /**
     * Each lookup is cast to the type the layout must supply, so a layout whose view of that id
     * has another type throws ClassCastException here.
     */
    public CardHeCompositionItemHolder(View itemView, boolean editable) {
        super(itemView, editable);
        View findViewById = itemView.findViewById(R.id.ll_content);
        this.contentLayout = findViewById;
        View findViewById2 = itemView.findViewById(R.id.tv_chat_item_text);
        this.textView = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.iv_media);
        this.mediaImage = (ScaleRoundImageView)findViewById3;
        View findViewById4 = itemView.findViewById(R.id.mIvHotStatus);
        this.hotStatusImage = (ImageView)findViewById4;
        View findViewById5 = itemView.findViewById(R.id.mRlHotStatus);
        this.hotStatusLayout = (RelativeLayout)findViewById5;
    }
    @Override
    public void bindContent(IIMMessageBean messageEntity, int i, List<?> list) {
        super.bindContent(messageEntity, i, list);
        // Any exception from here on is caught and hides the hot badge; the other views keep
        // whatever was set before it was thrown.
        try {
            IMPayload payload = messageEntity.getPayload();
            // With a null payload nothing below runs, so the text, image and badge keep whatever a
            // previous bind set on this holder.
            if (payload != null) {
                this.textView.setText(payload.getText());
                IMPayload payload2 = messageEntity.getPayload();
                List<IMImageInfo> img = payload2 != null ? payload2.getImg() : null;
                // With no image list, info stays null and a null URL is passed to bindImageView.
                IMImageInfo info = img != null ? CollectionsKt.firstOrNull(img) : null;
                Context context = this.itemView.getContext();
                SdkUtilsKt.bindImageView(context, info == null ? null : info.getUrl(), this.mediaImage, 480, 8);
                IMPayload payload3 = messageEntity.getPayload();
                String ext = payload3 == null ? null : payload3.getExt();
                // A null or empty ext hides the hot badge and ends binding here.
                if(ext != null && ext.length() != 0 ? false : true){
                    ViewUtils.setVisibilitySafely(hotStatusLayout,View.GONE);
                    return;
                }
                IMPayload payload4 = messageEntity.getPayload();
                // Malformed ext JSON, or a missing "recommend" key, throws and lands in the
                // catch, which hides the badge.
                JSONObject jsonObject = new JSONObject(payload4 == null ? null : payload4.getExt());
                Object hot = jsonObject.get("recommend");
                // Only a String value shows the badge. A numeric recommend such as 1 is not a
                // String, so it takes the else branch and hides the layout.
                if(hot instanceof String){
                    ViewUtils.setVisibilitySafely(hotStatusLayout,View.VISIBLE);
                    // "1", "2" and "3" each pick their icon. Any other string, such as "4", hides
                    // the layout again right after it was made visible.
                    switch ((String)hot){
                        case "1":
                            this.hotStatusImage.setImageResource(R.drawable.svg_hot_1);
                            break;
                        case "2":
                            this.hotStatusImage.setImageResource(R.drawable.svg_hot_2);
                            break;
                        case "3":
                            this.hotStatusImage.setImageResource(R.drawable.svg_hot_3);
                            break;
                        default:
                            ViewUtils.setVisibilitySafely(hotStatusLayout,View.GONE);
                            break;
                    }
                }else ViewUtils.setVisibilitySafely(hotStatusLayout,View.GONE);
            }
        }catch (Exception e){
            ViewUtils.setVisibilitySafely(hotStatusLayout,View.GONE);
        }
    }
}

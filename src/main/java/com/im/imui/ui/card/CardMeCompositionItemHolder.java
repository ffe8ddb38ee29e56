/*
 * Binds an outgoing composition card: text, first image, and a hot badge chosen from a JSON ext
 * string. The parent bind runs first. This class then sets the text and image and parses ext to
 * read its "recommend" value. The badge layout is shown only when that value is the string "1",
 * "2" or "3", each with its own drawable; every other outcome hides it.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.text.TextUtils;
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
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONObject;

public final class CardMeCompositionItemHolder extends MePrivateChatItemViewHolder {
    public View contentLayout;
    public TextView textView;
    public ScaleRoundImageView pictureView;
    public ImageView hotStatusView;
    public RelativeLayout hotStatusLayout;

    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<?> list) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        // The parent bind runs first, so the fields set below are applied on top of whatever it
        // sets.
        super.bindContent(messageEntity, position, list);
        // The whole bind sits in one try. Malformed ext JSON or a missing "recommend" key leaves
        // the text and image set and hides the hot-status layout.
        try {
            IMPayload payload = messageEntity.getPayload();
            // With a null payload nothing inside is touched, so the text, image and badge keep
            // what the previous message in this row left.
            if (payload != null) {
                this.textView.setText(payload.getText());
                IMPayload payload1 = messageEntity.getPayload();
                List<IMImageInfo> img = payload1 == null ? null : payload1.getImg();
                IMImageInfo firstElement = img != null ? CollectionsKt.firstOrNull(img) : null;
                Context context = this.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
                String url = firstElement != null ? firstElement.getUrl() : null;
                SdkUtilsKt.bindImageView(context, url, this.pictureView, 480, 8);
                IMPayload payload2 = messageEntity.getPayload();
                // A null or empty ext hides the hot-status layout.
                if (TextUtils.isEmpty(payload2 == null ? null : payload2.getExt())) {
                    ViewUtils.setVisibilitySafely(this.hotStatusLayout, 8);
                } else {
                    IMPayload payload3 = messageEntity.getPayload();
                    // "recommend" must be a JSON string to match. A numeric 1 comes back as an
                    // Integer, fails the instanceof test below and hides the badge.
                    Object recommend = new JSONObject(payload3 == null ? null : payload3.getExt()).get("recommend");
                    if (recommend instanceof String) {
                        ViewUtils.setVisibilitySafely(this.hotStatusLayout, 0);
                        switch ((String) recommend) {
                            case "1":
                                this.hotStatusView.setImageResource(R.drawable.svg_hot_1);
                                // Each matching case returns at once, which skips the hide call
                                // after the switch; only the default case falls through to it.
                                return;
                            case "2":
                                this.hotStatusView.setImageResource(R.drawable.svg_hot_2);
                                return;
                            case "3":
                                this.hotStatusView.setImageResource(R.drawable.svg_hot_3);
                                return;
                            default:
                                break;
                        }
                    }
                    // Reached when recommend is not a string or is any other value, for example
                    // "4" or "", so the badge from an earlier bind is hidden.
                    ViewUtils.setVisibilitySafely(this.hotStatusLayout, 8);
                }
            }
        } catch (Exception ignored) {
            // ext 解析失败时隐藏热门标识
            ViewUtils.setVisibilitySafely(this.hotStatusLayout, 8);
        }
    }

    /**
     * The one-argument form binds as isSelf false.
     */
    public CardMeCompositionItemHolder(View itemView) {
        this(itemView, false);
    }

    public CardMeCompositionItemHolder(View itemView, boolean isSelf) {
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
        View hotStatus = itemView.findViewById(R.id.mIvHotStatus);
        Intrinsics.checkNotNullExpressionValue(hotStatus, "itemView.findViewById(R.id.mIvHotStatus)");
        this.hotStatusView = (ImageView) hotStatus;
        View hotStatusContainer = itemView.findViewById(R.id.mRlHotStatus);
        Intrinsics.checkNotNullExpressionValue(hotStatusContainer, "itemView.findViewById(R.id.mRlHotStatus)");
        this.hotStatusLayout = (RelativeLayout) hotStatusContainer;
    }
}

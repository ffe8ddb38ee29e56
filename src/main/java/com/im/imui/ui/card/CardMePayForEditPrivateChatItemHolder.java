/*
 * Binds a card message sent by the local user into a chat row with a main text, an optional
 * subtitle, a picture description, a currency and price, the first payload image, a price tail and
 * an optional jump prompt. The constructor looks up the child views once. bindContent runs the
 * superclass bind, styles the bubble for group or private chat, fills each text from the payload,
 * sizes and loads the first image, and last decides whether the divider shows. A null payload
 * makes every payload value null, so the optional parts are hidden and the description, currency
 * and price are cleared to empty text.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.outline.ViewUtils;
import app.utils.SdkUtilsKt;

import com.im.imui.R;
import com.im.imui.widget.ScaleRoundImageView;
import com.renvozo.modularimframework.IMCardMsgFormTypeEnum;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * @desc : 付费卡片消息定制
 */
public final class CardMePayForEditPrivateChatItemHolder extends MePrivateChatItemViewHolder {

    /**
     * Fixed at construction and also passed to the superclass; on each bind it picks the group or
     * the private bubble style.
     */
    public final boolean isGroup;

    public ScaleRoundImageView mediaImage;
    public TextView clickToSeeText;
    public View cutLine;
    public View content;
    public TextView subTitle;
    public View priceTail;

    public TextView picDesc;
    public TextView currency;
    public TextView price;


    /**
     * bindContent calls methods on each of these views without null checks, so the layout must
     * contain every id looked up here.
     */
    public CardMePayForEditPrivateChatItemHolder(View itemView, boolean isGroup) {
        super(itemView, isGroup);
        this.isGroup = isGroup;
        mediaImage = itemView.findViewById(R.id.iv_media);
        clickToSeeText = itemView.findViewById(R.id.tv_click_to_see);
        cutLine = itemView.findViewById(R.id.cut_line_view);
        content = itemView.findViewById(R.id.ll_content);
        priceTail = itemView.findViewById(R.id.priceTailTv);
        subTitle = itemView.findViewById(R.id.tv_chat_item_sub_title_text);

        picDesc = itemView.findViewById(R.id.tv_pic_des);
        currency = itemView.findViewById(R.id.tv_currency);
        price = itemView.findViewById(R.id.tv_price);
    }

    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
        // Throws a Kotlin null-check exception when messageEntity is null, before the superclass
        // bind runs.
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        // The superclass bind runs first, so anything below that touches the same views overrides
        // what it set.
        super.bindContent(messageEntity, position, payloads);
        // Private rows get no end margin and the private bubble background, and group rows get an
        // 8 dp end margin and the group background.
        if (!isGroup) {
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            // The end margin is only set when the row's params are MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (params != null) {
                params.setMarginEnd(SdkUtilsKt.dpToPx(0));
            }
            content.setLayoutParams(params);
            content.setBackgroundResource(R.drawable.community_chat_right_dialog_white_bg);
        } else {
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            ViewGroup.MarginLayoutParams params = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (params != null) {
                params.setMarginEnd(SdkUtilsKt.dpToPx(8));
            }
            content.setLayoutParams(params);
            content.setBackgroundResource(R.drawable.community_chat_group_item_bg_white);
        }

        // The main text goes into the inherited contentView, which is hidden when the payload or
        // its text is null or empty; the null checks let the bind go on when contentView is null.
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

        // An empty subtitle is cleared as well as hidden, so when the view is shown again it
        // cannot bring back text from an earlier message.
        CharSequence _subTitle = messageEntity.getPayload()==null?null:messageEntity.getPayload().getSubTitle();
        if (_subTitle==null || _subTitle.length() == 0) {
            subTitle.setText("");
            ViewUtils.setVisibilitySafely(subTitle, View.GONE);
        } else {
            subTitle.setText(_subTitle);
            ViewUtils.setVisibilitySafely(subTitle, View.VISIBLE);
        }

        // The description, currency and price are always written, with an empty string when a
        // value is missing, so none of them keeps a value from a previous message; unlike the
        // subtitle, their visibility is left alone.
        CharSequence _picDesc = messageEntity.getPayload()==null?null:messageEntity.getPayload().getPicDesc();
        if (_picDesc==null || _picDesc.length() == 0) {
            picDesc.setText("");
        } else {
            picDesc.setText(_picDesc);
        }

        CharSequence _currency = messageEntity.getPayload()==null?null:messageEntity.getPayload().getCurrency();
        if (_currency==null || _currency.length() == 0) {
            currency.setText("");
        } else {
            currency.setText(_currency);
        }

        CharSequence _price = messageEntity.getPayload()==null?null:messageEntity.getPayload().getPrice();
        if (_price==null || _price.length() == 0) {
            price.setText("");
        } else {
            price.setText(_price);
        }


        // The price tail shows only for the PayForPictureEdit form type; a null payload or a null
        // form type hides it.
        Integer formType = messageEntity.getPayload()==null?null:messageEntity.getPayload().getFormType();
        if(formType!=null && formType==IMCardMsgFormTypeEnum.PayForPictureEdit.getType()){
            ViewUtils.setVisibilitySafely(priceTail, View.VISIBLE);
        }else{
            ViewUtils.setVisibilitySafely(priceTail, View.GONE);
        }

        // Only the first image in the payload's list is used; a null or empty list gives null
        // here.
        List<IMImageInfo> imageList = messageEntity.getPayload() == null ? null : messageEntity.getPayload().getImg();
        IMImageInfo image = imageList == null ? null : CollectionsKt.firstOrNull(imageList);

        // The image view is made visible on every bind, even with no image, in which case
        // bindImageView below receives a null URL.
        mediaImage.setVisibility(View.VISIBLE);

        CharSequence imageUrl = image == null ? null : image.getUrl();
        // Sizing needs a non-empty URL and a numeric height and width, since both are turned into
        // strings and parsed with Integer.parseInt, which throws NumberFormatException for
        // anything else, a null value included.
        if (!(imageUrl == null || imageUrl.length() == 0)) {
            int imageHeight = Integer.parseInt(String.valueOf(image==null?null:image.getHeight()));
            int imageWidth = Integer.parseInt(String.valueOf(image==null?null:image.getWidth()));
            // The height-to-width ratio is kept between square and 16:9. For example, 600 wide by
            // 1200 high gives 2.0, so the height becomes 600. 800 by 200 gives 0.25, which is
            // below 0.5625 (9/16), so the height becomes 800 * 9 / 16 = 450. 800 by 600 gives 0.75
            // and keeps 600.
            float scale = imageHeight * 1.0F / imageWidth;
            if (scale > 1) {
                imageHeight = imageWidth;
            } else if (scale < 0.5625f) {
                imageHeight = (int) ((float) imageWidth * 9 / 16);
            }

            // The width is always the source width. The clamped size is set before requestLayout
            // so that the next measure pass uses it.
            mediaImage.setImageWidth(imageWidth);
            mediaImage.setImageHeight(imageHeight);
            mediaImage.requestLayout();
        }
        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        // The image is loaded after sizing, so the view already holds its target dimensions.
        SdkUtilsKt.bindImageView(context, image==null?null:image.getUrl(), mediaImage, 480);

        // The prompt shows only when the scheme is non-empty. Its text is replaced only when
        // jumpText is non-empty; otherwise the view keeps whatever text it already had.
        String scheme = messageEntity.getPayload()==null?null:messageEntity.getPayload().getScheme();
        if (TextUtils.isEmpty(scheme)) {
            clickToSeeText.setVisibility(View.GONE);
        } else {
            clickToSeeText.setVisibility(View.VISIBLE);
            CharSequence jumpText = messageEntity.getPayload()==null?null:messageEntity.getPayload().getJumpText();
            if (!(jumpText==null || jumpText.length() == 0)) {
                clickToSeeText.setText(messageEntity.getPayload()==null?null:messageEntity.getPayload().getJumpText());
            }

        }

        // The divider shows only when both the main text and the scheme are non-empty, which is
        // exactly when contentView and the prompt are both visible.
        if (!(text==null || text.length() == 0) && !TextUtils.isEmpty(messageEntity.getPayload()==null?null:messageEntity.getPayload().getScheme())) {
            cutLine.setVisibility(View.VISIBLE);
        } else {
            cutLine.setVisibility(View.GONE);
        }
    }

}

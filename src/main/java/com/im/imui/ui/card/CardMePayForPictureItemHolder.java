/*
 * Binds a paid picture card sent by the local user: a title, a picture description, a currency and
 * price, the first payload image, a price tail, and a jump prompt whose text, color and arrow
 * depend on the form type. The constructor finds the child views and saves the prompt's layout
 * text. bindContent runs the superclass bind, styles the bubble for group or private chat, fills
 * the texts, loads the image, then sets up the prompt and the divider. Each bind that shows the
 * prompt restyles it from scratch, so a payment style set for one message does not carry over to
 * the next.
 */
package com.im.imui.ui.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.outline.ViewUtils;
import app.utils.SdkUtilsKt;

import com.im.imui.R;
import com.renvozo.modularimframework.IMCardMsgFormTypeEnum;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * @desc : 付费卡片消息定制
 */
public final class CardMePayForPictureItemHolder extends MePrivateChatItemViewHolder {

    public final boolean isGroup;

    public ImageView mediaImage;
    public TextView clickToSeeText;
    public View cutLine;
    public View content;
    public TextView titleText;
    public View priceTail;

    public TextView picDesc;
    public TextView currency;
    public TextView price;

    /**
     * The text the prompt has in the inflated layout, captured before any bind changes it; it is
     * restored whenever a message has no jumpText.
     */
    private final CharSequence defaultClickToSeeText;


    public CardMePayForPictureItemHolder(View itemView, boolean isGroup) {
        super(itemView, isGroup);
        this.isGroup = isGroup;
        mediaImage = itemView.findViewById(R.id.ivMedia);
        clickToSeeText = itemView.findViewById(R.id.tv_click_to_see);
        // This must run right after the lookup and before any bind, since bindContent later
        // overwrites the prompt's text.
        defaultClickToSeeText = clickToSeeText.getText();
        cutLine = itemView.findViewById(R.id.cutLineView);
        content = itemView.findViewById(R.id.ll_content);
        priceTail = itemView.findViewById(R.id.priceTailTv);
        titleText = itemView.findViewById(R.id.titleTv);

        picDesc = itemView.findViewById(R.id.tvDes);
        currency = itemView.findViewById(R.id.tvCurrency);
        price = itemView.findViewById(R.id.tvPrice);
    }

    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<? extends Object> payloads) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        super.bindContent(messageEntity, position, payloads);
        // Private rows get no end margin and the private background, and group rows get an 8 dp
        // end margin and the group background. The margin is only set when the params are
        // MarginLayoutParams.
        if (!isGroup) {
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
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

        // A null text becomes "", so the title check and the divider test at the end can call
        // length() directly. The title is shown only for non-empty text.
        CharSequence text = messageEntity.getPayload()==null?null:messageEntity.getPayload().getText();
        if (text == null) {
            text = "";
        }
        if (text.length() == 0) {
            ViewUtils.setVisibilitySafely(titleText, View.GONE);
        } else {
            ViewUtils.setVisibilitySafely(titleText, View.VISIBLE);
            titleText.setText(text);
        }

        // The description and the price are set straight from the payload, null included, with no
        // fallback, while the currency falls back to "¥" when it is missing or empty.
        picDesc.setText(messageEntity.getPayload()==null?null:messageEntity.getPayload().getPicDesc());


        CharSequence _currency = messageEntity.getPayload()==null?null:messageEntity.getPayload().getCurrency();
        if (_currency==null || _currency.length() == 0) {
            currency.setText("¥");
        } else {
            currency.setText(_currency);
        }

        price.setText(messageEntity.getPayload()==null?null:messageEntity.getPayload().getPrice());

        // Only the first image is used, and a null or empty list gives null. Unlike the other card
        // holders, no image size is computed here.
        List<IMImageInfo> imageList = messageEntity.getPayload() == null ? null : messageEntity.getPayload().getImg();
        IMImageInfo image = imageList == null ? null : CollectionsKt.firstOrNull(imageList);

        mediaImage.setVisibility(View.VISIBLE);

        // The price tail shows only for the PayForPictureEdit type, and a null payload or type
        // hides it. This formType is read again below for the payment prompt.
        Integer formType = messageEntity.getPayload()==null?null:messageEntity.getPayload().getFormType();
        if(formType!=null && formType==IMCardMsgFormTypeEnum.PayForPictureEdit.getType()){
            ViewUtils.setVisibilitySafely(priceTail, View.VISIBLE);
        }else{
            ViewUtils.setVisibilitySafely(priceTail, View.GONE);
        }

        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        // Loads the first image URL, or null, into the plain ImageView; the two integer arguments
        // are passed to bindImageView as they stand.
        SdkUtilsKt.bindImageView(context, image==null?null:image.getUrl(), mediaImage, 480, 8);

        // With no scheme, the prompt is only hidden and keeps the styling from the last bind. With
        // a scheme, it is first reset to the gray color, the regular arrow, and either jumpText or
        // the saved default text.
        String scheme = messageEntity.getPayload()==null?null:messageEntity.getPayload().getScheme();
        if (TextUtils.isEmpty(scheme)) {
            clickToSeeText.setVisibility(View.GONE);
        } else {
            clickToSeeText.setVisibility(View.VISIBLE);
            clickToSeeText.setTextColor(AppUtils3.getColor2(R.color.color_B8B8B8));
            Drawable unSeeDrawable = ContextCompat.getDrawable(clickToSeeText.getContext(), R.drawable.icon_chat_item_arrow);
            clickToSeeText.setCompoundDrawablesWithIntrinsicBounds(null, null, unSeeDrawable, null);
            CharSequence jumpText = messageEntity.getPayload()==null?null:messageEntity.getPayload().getJumpText();
            if (!(jumpText==null || jumpText.length() == 0)) {
                clickToSeeText.setText(messageEntity.getPayload()==null?null:messageEntity.getPayload().getJumpText());
            } else {
                clickToSeeText.setText(defaultClickToSeeText);
            }

            // A picture awaiting payment shows the red "pay now" prompt
            if(formType!=null){
                int intType = formType.intValue();
                int payForPictureType = 5;
                boolean isPayForPicture =  intType == payForPictureType;
                if(isPayForPicture){
                    clickToSeeText.setText(BaseApplication.sApplication.getString(R.string.im_text_go_to_pay_soon));
                    Drawable unSeeDrawable2 = ContextCompat.getDrawable(clickToSeeText.getContext(), R.drawable.icon_red_chat_item_arrow);
                    clickToSeeText.setCompoundDrawablesWithIntrinsicBounds(null, null, unSeeDrawable2, null);
                    clickToSeeText.setTextColor(AppUtils3.getColor2(R.color.color_ff5e3b));
                }


            }
        }

        // Because text was normalized to "" above, only its length is tested here; the divider
        // needs both a non-empty title and a non-empty scheme.
        if (!(text.length() == 0) && !TextUtils.isEmpty(messageEntity.getPayload()==null?null:messageEntity.getPayload().getScheme())) {
            cutLine.setVisibility(View.VISIBLE);
        } else {
            cutLine.setVisibility(View.GONE);
        }
    }

}

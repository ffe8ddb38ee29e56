/*
 * Binds a paid card made of optional text, subtitle, picture description, currency, price, a price
 * suffix, a sized image, a link label and a divider. Each part is read from the payload on its own
 * and written separately. A null payload does not stop binding: every field is then treated as
 * empty, so the text, subtitle, suffix, link label and divider are hidden and the image gets a
 * null URL. The content background depends on the editable flag kept from the constructor.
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
import com.renvozo.modularimframework.IMCardMsgFormTypeEnum;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class CardHePayForEditPrivateChatItemHolder extends PrivateChatItemViewHolder {
    /**
     * Kept from the constructor so each bind can choose the content background.
     */
    public final boolean editable;
    public ScaleRoundImageView mediaImage;//媒体
    public TextView clickToSeeText;//查看详情
    public View cutLineView;//分割线
    public View contentLayout;//内容区域
    public TextView subTitleText;//副标题
    public TextView picDescText;//图片介绍
    public TextView currencyText;//货币
    public TextView priceText;//价格
    public View priceTailView;//价格尾缀
    @Override
    public void bindContent(IIMMessageBean messageEntity, int i, List<?> list) {
        if(this.editable){
            this.contentLayout.setBackgroundResource(R.drawable.community_chat_group_item_bg_white);
        }else {
            this.contentLayout.setBackgroundResource(R.drawable.community_chat_dialog_white_bg);
        }

        // 文本内容信息
        IMPayload payload = messageEntity.getPayload();
        CharSequence message = payload == null ? null : payload.getText();
        // contentView comes from the base class and is checked for null before each use. Empty
        // text hides it.
        if(message != null && message.length() != 0 ? false : true){
            //隐藏文本消息布局
            TextView textView = this.contentView;
            if(textView != null){
                textView.setVisibility(View.GONE);
            }
        }else {
            //显示文本消息布局
            TextView textView = this.contentView;
            if(textView != null){
                textView.setVisibility(View.VISIBLE);
            }
            TextView textView2 = this.contentView;
            if(textView2 != null){
                textView2.setText(message);
            }
        }

        // 副标题
        IMPayload payload2 = messageEntity.getPayload();
        String sub_title = (payload2 == null ? null : payload2.getSubTitle());
        // An empty subtitle is cleared as well as hidden, so a recycled holder shows no stale
        // subtitle.
        if(sub_title != null && sub_title.length() != 0 ? false : true){
            this.subTitleText.setText("");
            ViewUtils.setVisibilitySafely(this.subTitleText,View.GONE);
        }else {
            this.subTitleText.setText(sub_title);
            ViewUtils.setVisibilitySafely(this.subTitleText,View.VISIBLE);
        }

        // 图片介绍
        IMPayload payload3 = messageEntity.getPayload();
        String pic_desc = (payload3 == null ? null : payload3.getPicDesc());
        // Picture description, currency and price are only cleared when empty. Their views are
        // never hidden here.
        if(pic_desc != null && pic_desc.length() != 0 ? false : true){
            this.picDescText.setText("");
        } else {
            this.picDescText.setText(pic_desc);
        }

        // 货币
        IMPayload payload4 = messageEntity.getPayload();
        String currency = (payload4 == null ? null : payload4.getCurrency());
        if(currency != null && currency.length() != 0 ? false : true){
            this.currencyText.setText("");
        } else {
            this.currencyText.setText(currency);
        }

        // 价格
        IMPayload payload5 = messageEntity.getPayload();
        String price = (payload5 == null ? null : payload5.getPrice());
        if(price != null && price.length() != 0 ? false : true){
            this.priceText.setText("");
        } else {
            this.priceText.setText(price);
        }

        // 付图尾缀文字
        IMPayload payload6 = messageEntity.getPayload();
        Integer formType = (payload6 == null ? null : payload6.getFormType());
        IMCardMsgFormTypeEnum imFormType = IMCardMsgFormTypeEnum.PayForPictureEdit;
        // The suffix is shown only when formType matches the PayForPictureEdit type. A null
        // formType hides it.
        if(formType == null || formType != imFormType.getType()){
            ViewUtils.setVisibilitySafely(this.priceTailView,View.GONE);
        }
        else {
            ViewUtils.setVisibilitySafely(this.priceTailView,View.VISIBLE);
        }

        // 图片消息信息
        IMPayload payload7 = messageEntity.getPayload();
        List<IMImageInfo> img = payload7 == null ? null : payload7.getImg();
        IMImageInfo first = img != null ? CollectionsKt.firstOrNull(img) : null;
        // The image view is always shown. Without a URL the sizing is skipped, but bindImageView still
        // runs with a null URL.
        mediaImage.setVisibility(View.VISIBLE);
        String url = first == null ? null : first.getUrl();
        if(url != null && url.length() != 0 ? false : true){

        }else {
            // A null height or width reaches parseInt as the text "null" and throws
            // NumberFormatException, which this method does not catch.
            int height = Integer.parseInt(String.valueOf(first == null ? null : first.getHeight()));
            int width = Integer.parseInt(String.valueOf(first == null ? null : first.getWidth()));
            // With width 0 the float division yields Infinity, so the ratio counts as above 1 and
            // imageHeight becomes 0.
            float aspectRatio = height * 1.0f / width;
            // Tall images are capped to a square, wide ones get a 16:9 height, and the rest keep
            // their own height. For width 1000: height 1500 gives ratio 1.5 and height 1000,
            // height 400 gives ratio 0.4 and height 562, and height 800 stays 800.
            int imageHeight = aspectRatio > 1.0f ? width : aspectRatio < 0.5625f ? (int) ((width * 9f) / 16.0f) : height;

            // The view gets the computed size, and requestLayout makes it measure again with it.
            mediaImage.setImageWidth(width);
            mediaImage.setImageHeight(imageHeight);
            mediaImage.requestLayout();
        }
        Context context = this.itemView.getContext();
        SdkUtilsKt.bindImageView(context, first == null ? null : first.getUrl(), this.mediaImage, 480);

        // 跳转路由
        IMPayload payload8 = messageEntity.getPayload();
        // A null or empty scheme hides the link label. The same check later decides the divider.
        boolean isEmpty = TextUtils.isEmpty(payload8 == null ? null : payload8.getScheme());
        if(isEmpty){
            this.clickToSeeText.setVisibility(View.GONE);
        }
        else{
            this.clickToSeeText.setVisibility(View.VISIBLE);
            // 跳转文字
            IMPayload payload9 = messageEntity.getPayload();
            String jump_text = payload9 == null ? null : payload9.getJumpText();
            // An empty jumpText leaves the label with the text it already had, either from the
            // layout or from a previous bind.
            if(jump_text != null && jump_text.length() != 0 ? false : true){

            }
            else {
                this.clickToSeeText.setText(payload9 == null ? null : payload9.getJumpText());
            }
        }

        // 正文与分割线
        if(message != null && message.length() != 0 ? false : true){
            // 文本为空
            this.cutLineView.setVisibility(View.GONE);
        }
        else {
            // 文本不为空
            IMPayload payload9 = messageEntity.getPayload();
            // The divider needs both non-empty text and a non-empty scheme. With text but no
            // scheme it stays hidden.
            String scheme = payload9 == null ? null : payload9.getScheme();
            if(TextUtils.isEmpty(scheme)){
                // 无外跳地址
                this.cutLineView.setVisibility(View.GONE);
            }
            else{
                // 有外跳地址
                this.cutLineView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * editable is passed to the base class and also kept for the background choice in bindContent.
     */
    public CardHePayForEditPrivateChatItemHolder(View itemView, boolean editable) {
        super(itemView, editable);
        this.editable = editable;
        this.mediaImage = (ScaleRoundImageView)itemView.findViewById(R.id.iv_media);
        this.clickToSeeText = (TextView)itemView.findViewById(R.id.tv_click_to_see);
        this.cutLineView = itemView.findViewById(R.id.cut_line_view);
        this.contentLayout = itemView.findViewById(R.id.ll_content);
        this.priceTailView = itemView.findViewById(R.id.priceTailTv);
        this.subTitleText = (TextView)itemView.findViewById(R.id.tv_chat_item_sub_title_text);
        this.picDescText = (TextView)itemView.findViewById(R.id.tv_pic_des);
        this.currencyText = (TextView)itemView.findViewById(R.id.tv_currency);
        this.priceText = (TextView)itemView.findViewById(R.id.tv_price);
    }
}

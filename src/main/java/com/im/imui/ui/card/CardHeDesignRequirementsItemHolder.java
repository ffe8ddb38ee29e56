/*
 * Binds a private chat card for a design requirement. It writes the payload text, three title and
 * value rows for type, budget and delivery time, a link label, and a click listener on the content
 * area. Views are found in the constructor, and a null payload leaves them as they were.
 */
package com.im.imui.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.chat.ui.item.HeDesignRequirementsClickListener;
import app.misc.util.AppUtils3;

import com.im.imui.R;
import com.im.imui.widget.SpanColorTextView;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import java.util.List;

/**
 * 私信卡片 - 设计需求
 */
public final class CardHeDesignRequirementsItemHolder extends PrivateChatItemViewHolder {
    public TextView textView;//文本描述
    public SpanColorTextView logoText;//标识文本
    public SpanColorTextView budgetText;//预算文本
    public SpanColorTextView deliverTimeText;//交付时间文本
    public TextView clickToSeeText;//查看详情
    public View contentLayout;//内容区域
    public static final int defaultFlag = 0;
    /**
     * Builds a holder with editable set to false.
     */
    public CardHeDesignRequirementsItemHolder(View view) {
        this(view, false);
    }

    public CardHeDesignRequirementsItemHolder(View view, boolean editable) {
        super(view, editable);
        View visibilityWhenNormal = view.findViewById(R.id.ll_content);
        this.contentLayout = visibilityWhenNormal;
        View content = view.findViewById(R.id.tv_chat_item_text);
        this.textView = (TextView)content;
        View logo = view.findViewById(R.id.tv_design_logo);
        this.logoText = (SpanColorTextView)logo;
        View budget = view.findViewById(R.id.tv_design_budget);
        this.budgetText = (SpanColorTextView)budget;
        View deliverTime = view.findViewById(R.id.tv_deliver_time);
        this.deliverTimeText = (SpanColorTextView)deliverTime;
        View clickToSee = view.findViewById(R.id.tv_click_to_see);
        this.clickToSeeText = (TextView)clickToSee;
    }
    @Override
    public void bindContent(IIMMessageBean item, final int i, List<?> payload) {
        IMPayload payload2 = item.getPayload();
        if(payload2 != null) {
            this.textView.setText(payload2.getText());
            // Each row pairs a fixed string resource title with a payload field. Type comes from
            // subTitle, budget from price and delivery time from picDesc.
            this.logoText.setTitleAndDesc(AppUtils3.getString2(R.string.im_text_design_type),payload2.getSubTitle());
            this.budgetText.setTitleAndDesc(AppUtils3.getString2(R.string.im_text_design_price),payload2.getPrice());
            this.deliverTimeText.setTitleAndDesc(AppUtils3.getString2(R.string.im_text_pay_time),payload2.getPicDesc());
            // A null or empty jumpText falls back to the default see-detail string.
            this.clickToSeeText.setText(TextUtils.isEmpty(payload2.getJumpText())?AppUtils3.getString2(R.string.meitu__community_see_detail):payload2.getJumpText());
            // A new listener is made on every bind so that it holds this item's payload and
            // message.
            this.contentLayout.setOnClickListener(new HeDesignRequirementsClickListener(this,payload2,item));
        }
    }
}

/*
 * Binds a sent text message row. The base holder binds first. Then the isEndAligned flag, fixed at
 * construction, picks the content view's end margin and background. Finally the payload text is
 * scanned for web links, and each match is wrapped in a ColoredLinkSpan with a white link color.
 * LinkMovementMethod is installed so touches on those spans are handled. Null or empty text skips
 * the link step, so the view's text is not replaced here.
 */
package com.im.imui.ui.card;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.im.util.ColoredLinkSpan;

import app.utils.SdkUtilsKt;

import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 渲染文本样式ui。
 */
public final class TextMePrivateChatItemHolder extends MePrivateChatItemViewHolder  {
    /**
     * Read on every bind to choose between the 8 dp margin with the group background and the 0
     * margin with the dialog background. The same value is also passed to the base constructor.
     */
    public final boolean isEndAligned;

    @Override
    public void bindContent( final IIMMessageBean messageEntity, final int position ,final List<? extends Object> payloads ) {
        Intrinsics.checkNotNullParameter(messageEntity, "messageEntity");
        // The base binding runs before the margin, background and text below, so those values are
        // applied after whatever it sets.
        super.bindContent(messageEntity , position ,payloads);
        if(isEndAligned){
            Object layoutParams = contentView == null ?null:contentView.getLayoutParams();
            ViewGroup.MarginLayoutParams params = layoutParams instanceof  ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams)layoutParams : null;
            if(params != null ){
                // dpToPx turns 8 dp into pixels for the current screen. Only MarginLayoutParams
                // carry a margin, so other param types are left alone.
                params.setMarginEnd(SdkUtilsKt.dpToPx(8));
            }
            if(contentView != null ){
                // Handing the params back to the view makes it apply the changed margin.
                contentView.setLayoutParams(params);
            }
            if(contentView != null ){
                contentView.setBackgroundResource(com.im.imui.R.drawable.community_chat_group_item_bg_blue);
            }
        }else {
            // Mirrors the branch above with a zero end margin. Margins must be reset both ways
            // because a recycled holder may keep values from its last bind.
            Object layoutParams = contentView == null ?null:contentView.getLayoutParams();
            ViewGroup.MarginLayoutParams params = layoutParams instanceof  ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams)layoutParams : null;
            if(params != null ){
                params.setMarginEnd(SdkUtilsKt.dpToPx(0));
            }
           if(contentView != null ){
                contentView.setLayoutParams(params);
            }
            if(contentView != null ){
                contentView.setBackgroundResource(com.im.imui.R.drawable.community_chat_dialog_blue_bg);
            }
        }
        if (contentView != null) {
            IMPayload payload = messageEntity.getPayload();
            CharSequence text = payload == null ? null : payload.getText();
            TextView textView = contentView;
            // White is passed as the color to every span created below.
            String linkColorStr = "#ffffff";
            Intrinsics.checkNotNullParameter(textView, "textView");
            Intrinsics.checkNotNullParameter(linkColorStr, "linkColorStr");
            // Null or empty text skips link handling, and the text view is not given new text in
            // this method.
            if (!(text == null || text.length() == 0)) {
                // 匹配 http/https/ftp 或 www 开头的链接
                String patternStr = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile(patternStr).matcher(text);
                // Matches do not overlap, and each one found gets its own span over its exact
                // range.
                while(m.find()) {
                    String url = m.group(0);
                    int start = m.start();
                    int end = m.end();
                    ColoredLinkSpan urlSpan = new ColoredLinkSpan(url, textView, linkColorStr);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted
                    // at its edges. The span holds the matched url, the text view and the color.
                    ssb.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(ssb);
                // LinkMovementMethod routes touches on the text to clickable spans, so the spans
                // above can respond to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * @param itemView view
     * @param isContentEndAligned true：右边距 8dp，使用 community_chat_group_item_bg_blue 背景；false：右边距 0，使用 community_chat_dialog_blue_bg 背景。
     */
    public TextMePrivateChatItemHolder(View itemView, boolean isContentEndAligned) {
        // The flag is forwarded to the base holder and also kept locally for bindContent.
        super(itemView, isContentEndAligned);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.isEndAligned = isContentEndAligned;
    }
}

package com.im.imui.ui.card;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import app.im.util.ColoredLinkSpan;

import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对方的文字消息：正文里的链接可点击（与 TextMePrivateChatItemHolder 相同的匹配规则）。
 */
public final class TextHePrivateChatItemHolder extends PrivateChatItemViewHolder {
    private static final Pattern LINK_PATTERN = Pattern.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");

    public TextHePrivateChatItemHolder(View itemView, boolean showUserName) {
        super(itemView, showUserName);
    }

    @Override
    public void bindContent(IIMMessageBean messageEntity, int position, List<?> payloads) {
        if (contentView == null) {
            return;
        }
        IMPayload payload = messageEntity.getPayload();
        CharSequence text = payload == null ? null : payload.getText();
        if (text == null || text.length() == 0) {
            contentView.setText(text);
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Matcher m = LINK_PATTERN.matcher(text);
        while (m.find()) {
            ssb.setSpan(new ColoredLinkSpan(m.group(0), contentView, "#6187C6"), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(ssb);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

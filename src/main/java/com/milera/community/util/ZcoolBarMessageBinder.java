/*
 * Keeps the message badges in navigation bars in sync with CountMessageManager by registering view
 * holders as fetch callbacks. The three bar overloads find the dot and number views and bind a
 * Holder that shows either a count or a dot. bindFriend binds a Holder2 that shows a new-follower
 * dot and text. Each holder tags its dot view with itself, and isAvailable is true only while that
 * tag still points to it. Binding the same views again therefore makes the older holder report
 * unavailable.
 */
package com.milera.community.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.androidxx.lang.Available;
import com.milera.base.ui.ZcoolBarMessageLogoFilter;
import com.milera.base.ui.ZcoolBarMessageOptionsSearch;
import com.milera.base.ui.ZcoolBarMessageTitleSearch;
import com.milera.community.R;
import com.milera.community.api.entity.CountMessage;
import com.milera.community.data.CountMessageManager;

/**
 * 导航栏上的消息提示绑定
 */
public class ZcoolBarMessageBinder {

    public static void bind(final ZcoolBarMessageOptionsSearch zcoolBar) {
        final Holder holder = new Holder();
        holder.zcoolBarMessageTipDot = (ImageView) zcoolBar.findViewByID(R.id.zcool_bar_message_tip_dot);
        holder.zcoolBarMessageTipNumber = (TextView) zcoolBar.findViewByID(R.id.zcool_bar_message_tip_number);

        // Tags before registering, so the holder is available from its first callback.
        holder.markTag();
        bind(holder);
    }

    public static void bind(final ZcoolBarMessageLogoFilter zcoolBar) {
        final Holder holder = new Holder();
        holder.zcoolBarMessageTipDot = (ImageView) zcoolBar.findViewByID(R.id.zcool_bar_message_tip_dot);
        holder.zcoolBarMessageTipNumber = (TextView) zcoolBar.findViewByID(R.id.zcool_bar_message_tip_number);

        holder.markTag();
        bind(holder);
    }

    public static void bind(final ZcoolBarMessageTitleSearch zcoolBar) {
        final Holder holder = new Holder();
        holder.zcoolBarMessageTipDot = (ImageView) zcoolBar.findViewByID(R.id.zcool_bar_message_tip_dot);
        holder.zcoolBarMessageTipNumber = (TextView) zcoolBar.findViewByID(R.id.zcool_bar_message_tip_number);

        holder.markTag();
        bind(holder);
    }

    /**
     * textTip may be null; Holder2 then updates only the dot.
     */
    public static void bindFriend(final View messageTipDot, final TextView textTip) {
        bind(new Holder2(messageTipDot, textTip));
    }

    /**
     * Each holder is registered as a fetch callback, and its isAvailable reflects whether it still
     * owns the tagged dot view.
     */
    private static void bind(CountMessageManager.OnCountMessageFetchCallback callback) {
        CountMessageManager.getInstance().addOnCountMessageFetchCallback(callback);
    }

    private static class Holder implements CountMessageManager.OnCountMessageFetchCallback, Available {

        private ImageView zcoolBarMessageTipDot;
        private TextView zcoolBarMessageTipNumber;

        public void markTag() {
            zcoolBarMessageTipDot.setTag(R.id.zcool_bar_message_binder, this);
        }

        @Override
        public void onCountMessageFetch(CountMessage countMessage) {
            // The number takes priority over the dot: e.g. message 2, comment 1 and reply 0 with
            // type100 > 0 shows 3 and hides the dot.
            final int messageNumber = getMessageNumber(countMessage);
            if (messageNumber > 0) {
                zcoolBarMessageTipDot.setVisibility(View.GONE);
                zcoolBarMessageTipNumber.setVisibility(View.VISIBLE);
                zcoolBarMessageTipNumber.setText(String.valueOf(messageNumber));
            } else {
                // When there is no count to show, any positive counter such as system, notice, at
                // or recommend can still show the dot; otherwise both views are hidden.
                if (ZcoolBarMessageBinder.hasDotMessage(countMessage)) {
                    zcoolBarMessageTipDot.setVisibility(View.VISIBLE);
                    zcoolBarMessageTipNumber.setVisibility(View.GONE);
                } else {
                    zcoolBarMessageTipDot.setVisibility(View.GONE);
                    zcoolBarMessageTipNumber.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean isAvailable() {
            // Compares by identity with the tag, so a later markTag by another holder on the same
            // view makes this false.
            return zcoolBarMessageTipDot.getTag(R.id.zcool_bar_message_binder) == this;
        }
    }

    private static class Holder2 implements CountMessageManager.OnCountMessageFetchCallback, Available {

        private final View messageTipDot;
        private final TextView textTip;

        private Holder2(View messageTipDot, TextView textTip) {
            this.messageTipDot = messageTipDot;
            this.textTip = textTip;

            // Tags itself in the constructor, whereas Holder is tagged by the bind overloads.
            markTag();
        }

        private void markTag() {
            messageTipDot.setTag(R.id.zcool_bar_message_binder, this);
        }

        @Override
        public void onCountMessageFetch(CountMessage countMessage) {
            if (countMessage == null) {
                messageTipDot.setVisibility(View.GONE);
                if (textTip != null) {
                    textTip.setVisibility(View.GONE);
                }
            } else {
                // Only the friend count matters here; zero or less hides both views, while e.g.
                // friend 5 shows the dot and text naming 5.
                if (countMessage.friend <= 0) {
                    messageTipDot.setVisibility(View.GONE);
                    if (textTip != null) {
                        textTip.setVisibility(View.GONE);
                    }
                } else {
                    messageTipDot.setVisibility(View.VISIBLE);
                    if (textTip != null) {
                        textTip.setVisibility(View.VISIBLE);
                        textTip.setText("有" + countMessage.friend + "个新粉丝");
                    }
                }
            }
        }

        @Override
        public boolean isAvailable() {
            return messageTipDot.getTag(R.id.zcool_bar_message_binder) == this;
        }
    }

    /**
     * Sums only message, comment and reply, and only when type100 is positive; a null CountMessage
     * or a type100 of 0 or less gives 0.
     */
    private static int getMessageNumber(final CountMessage countMessage) {
        int number = 0;
        if (countMessage != null) {
            if (countMessage.type100 > 0) {
                number = countMessage.message + countMessage.comment + countMessage.reply;
            }
        }
        return number;
    }

    /**
     * Also requires type100 > 0; then any one positive counter among the seven listed is enough
     * for the dot.
     */
    private static boolean hasDotMessage(final CountMessage countMessage) {
        boolean has = false;
        if (countMessage != null) {
            if (countMessage.type100 > 0) {
                if (countMessage.system > 0
                        || countMessage.notice > 0
                        || countMessage.at > 0
                        || countMessage.comment > 0
                        || countMessage.reply > 0
                        || countMessage.recommend > 0
                        || countMessage.message > 0) {
                    has = true;
                }
            }
        }
        return has;
    }
}

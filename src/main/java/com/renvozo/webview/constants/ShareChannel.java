/*
 * Lists share targets, each constant carrying the string value that stands for it outside the
 * enum. Companion.fromChannel turns such a string back into a constant by comparing it with each
 * constant's value in turn, exactly and case sensitively, and gives null when nothing matches. All
 * 24 constants are checked, so every value from getChannel maps back to its own constant. The
 * lookup is reached through the static Companion field, as
 * ShareChannel.Companion.fromChannel(value).
 */
package com.renvozo.webview.constants;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ShareChannel {
    Meipai("Meipai"),
    QQ("QQ"),
    Qzone("Qzone"),
    Weixin("Weixin"),
    WeixinMoments("WeixinMoments"),
    Douyin("Douyin"),
    Weibo("Weibo"),
    /**
     * The string value differs from the constant name: fromChannel("Oasis") returns WB_Oasis,
     * while fromChannel("WB_Oasis") returns null.
     */
    WB_Oasis("Oasis"),
    Line("Line"),
    Facebook("Facebook"),
    Instagram("Instagram"),
    InstagramStory("InstagramStory"),
    Twitter("Twitter"),
    Vimeo("Vimeo"),
    WhatsApp("WhatsApp"),
    Kakao("Kakao"),
    YouTube("YouTube"),
    Messenger("Messenger"),
    iBon("iBon"),
    MeiZhi("MeiZhi"),
    SMS("SMS"),
    More("More"),
    /**
     * The value is spelled "Tiktok" with a lower-case second t, so fromChannel("Tiktok") returns
     * TikTok but fromChannel("TikTok") returns null.
     */
    TikTok("Tiktok"),
    XiaoHongShu("XiaoHongShu");

    /**
     * External string form of the constant; all 24 values are distinct, which keeps the lookup in
     * fromChannel unambiguous.
     */
    private final String channel;

    ShareChannel(String channel) {
        this.channel = channel;
    }

    public final String getChannel() {
        return channel;
    }

    /**
     * Holds the reverse lookup; the constructor ignores its marker argument and keeps no state, so
     * the single instance in the Companion field is enough.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Returns the share channel whose channel value equals the given string, or null if none does.
         */
        public final ShareChannel fromChannel(String channel) {
            // A null argument is rejected here with an exception instead of yielding null.
            Intrinsics.checkNotNullParameter(channel, "channel");
            // Stays null unless a branch below matches; the check order differs from the
            // declaration order, but because the values are distinct it cannot change the result.
            ShareChannel shareChannel = null;
            if (Intrinsics.areEqual(channel, ShareChannel.Meipai.getChannel())) {
                shareChannel = ShareChannel.Meipai;
            } else if (Intrinsics.areEqual(channel, ShareChannel.QQ.getChannel())) {
                shareChannel = ShareChannel.QQ;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Qzone.getChannel())) {
                shareChannel = ShareChannel.Qzone;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Weixin.getChannel())) {
                shareChannel = ShareChannel.Weixin;
            } else if (Intrinsics.areEqual(channel, ShareChannel.WeixinMoments.getChannel())) {
                shareChannel = ShareChannel.WeixinMoments;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Douyin.getChannel())) {
                shareChannel = ShareChannel.Douyin;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Weibo.getChannel())) {
                shareChannel = ShareChannel.Weibo;
            } else if (Intrinsics.areEqual(channel, ShareChannel.WB_Oasis.getChannel())) {
                shareChannel = ShareChannel.WB_Oasis;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Line.getChannel())) {
                shareChannel = ShareChannel.Line;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Facebook.getChannel())) {
                shareChannel = ShareChannel.Facebook;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Instagram.getChannel())) {
                shareChannel = ShareChannel.Instagram;
            } else if (Intrinsics.areEqual(channel, ShareChannel.InstagramStory.getChannel())) {
                shareChannel = ShareChannel.InstagramStory;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Twitter.getChannel())) {
                shareChannel = ShareChannel.Twitter;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Vimeo.getChannel())) {
                shareChannel = ShareChannel.Vimeo;
            } else if (Intrinsics.areEqual(channel, ShareChannel.WhatsApp.getChannel())) {
                shareChannel = ShareChannel.WhatsApp;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Kakao.getChannel())) {
                shareChannel = ShareChannel.Kakao;
            } else if (Intrinsics.areEqual(channel, ShareChannel.YouTube.getChannel())) {
                shareChannel = ShareChannel.YouTube;
            } else if (Intrinsics.areEqual(channel, ShareChannel.Messenger.getChannel())) {
                shareChannel = ShareChannel.Messenger;
            } else if (Intrinsics.areEqual(channel, ShareChannel.iBon.getChannel())) {
                shareChannel = ShareChannel.iBon;
            } else if (Intrinsics.areEqual(channel, ShareChannel.TikTok.getChannel())) {
                shareChannel = ShareChannel.TikTok;
            } else if (Intrinsics.areEqual(channel, ShareChannel.More.getChannel())) {
                shareChannel = ShareChannel.More;
            } else if (Intrinsics.areEqual(channel, ShareChannel.SMS.getChannel())) {
                shareChannel = ShareChannel.SMS;
            } else if (Intrinsics.areEqual(channel, ShareChannel.MeiZhi.getChannel())) {
                shareChannel = ShareChannel.MeiZhi;
            } else if (Intrinsics.areEqual(channel, ShareChannel.XiaoHongShu.getChannel())) {
                shareChannel = ShareChannel.XiaoHongShu;
            }
            // For example, "WhatsApp" returns WhatsApp, while "whatsapp" or an empty string
            // matches no branch and returns null, so callers must handle null.
            return shareChannel;
        }

    }

    public static final Companion Companion = new Companion(null);
}

/*
 * Keeps the push SDK's settings in one shared-preferences file named "MTPushInnerConfig", read and
 * written through CommonUtils with PushGlobals.appContext, which must be set before any method
 * here runs. Alongside it, an in-memory map holds pending tokens. Setters for uid, gid, country,
 * app language, silent mode and channel mode compare the new value with the stored one and, on a
 * change, raise the reupload flag (uid and gid also raise the re-bind-alias flag) for other code
 * to act on. Tokens are saved per channel id as a "channelId_token" string and parsed back into
 * TokenInfo. The stored key_combine mode picks the active channels: 1 means MT_PUSH plus a combine
 * channel, 0 means one single channel, and the unset default -1 means none.
 */
package app.push2;

import com.renvozo.library.optimus.log.Doggy;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import app.pay.CommonUtils;
import push.logging.PushTracer;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.Random;

public class PushInnerConfig {
    public static PushInnerConfig INSTANCE;
    /**
     * Tokens held only in memory and keyed by channel id, so unlike the preference-backed tokens
     * they are gone after a process restart.
     */
    public final SparseArray<TokenInfo> pendingTokens = new SparseArray<>();

    public static PushInnerConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushInnerConfig();
        }
        return INSTANCE;
    }

    /**
     * Returns true only when the value differs from the stored one. The stored default is -1, so
     * the first call with any other value counts as a change. Example: stored -1, setSilent(0)
     * writes 0, sets reupload and returns true; a second setSilent(0) returns false and writes
     * nothing.
     */
    public boolean setSilent(int silent) {
        boolean changed = false;
        if (CommonUtils.getIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_silent", -1) != silent) {
            CommonUtils.putIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_silent", silent);
            PushInnerConfig.getInstance().setReuploadFlag(true);
            Doggy logger = PushUtils.getLogger();

            StringBuilder message = new StringBuilder();
            message.append("set new silent : ");
            message.append(silent);
            message.append(" and reupload true.");
            logger.d(message.toString());

            changed = true;
        }
        return changed;
    }

    public PushInnerConfig setReBindAliasFlag(boolean flag) {
        CommonUtils.putBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_re_bind_alias_flag", flag);
        return this;
    }

    /**
     * A null or empty country is ignored and the old one kept. Because getCountry defaults to "",
     * the first non-empty country always raises the reupload flag.
     */
    public PushInnerConfig setCountry(String country) {
        String countryPrev = getCountry();
        if (!TextUtils.isEmpty(country) && !countryPrev.equals(country)) {
            setReuploadFlag(true);
            CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_country", country);
        }
        return this;
    }

    /**
     * A uid of 0 is still stored, but first the previous nonzero uid is copied to key_uid_long_un,
     * and no flags are raised. A different nonzero uid raises both flags. Example: stored 42,
     * setUid(0) leaves key_uid_long_un=42 and key_uid_long=0. Either way the legacy string key_uid
     * is removed, so getUid will no longer migrate from it.
     */
    public PushInnerConfig setUid(long uid) {
        long uidPrev = getUid();
        if (uid == 0L) {
            if (uidPrev != 0L) {
                CommonUtils.putLongPref(PushGlobals.appContext, "MTPushInnerConfig", "key_uid_long_un", uidPrev);
            }
        }
        else if (uidPrev != uid) {
            setReBindAliasFlag(true);
            setReuploadFlag(true);
        }

        CommonUtils.putLongPref(PushGlobals.appContext, "MTPushInnerConfig", "key_uid_long", uid);
        CommonUtils.removePref(PushGlobals.appContext, "MTPushInnerConfig", "key_uid");

        return this;
    }

    /**
     * The mode switches to 1, with a reupload, only when it was not already 1. Changing the
     * combine channel while already in mode 1 stores the new id but raises no reupload flag.
     */
    public PushInnerConfig setCombineChannel(int channelId) {
        CommonUtils.putIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_combine_channel", channelId);
        if (getCombine() != 1) {
            getInstance().setCombine(1);
            getInstance().setReuploadFlag(true);
        }
        return this;
    }

    public final PushInnerConfig setCombine(int type) {
        PushUtils.getLogger().d("setCombine type=" + type);
        CommonUtils.putIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_combine", type);
        return this;
    }

    public PushInnerConfig setAppLang(String appLang) {
        // Unlike setCountry, an empty language is not skipped; it is stored whenever it differs
        // from the stored value.
        if (!getAppLang().equals(appLang)) {
            setReuploadFlag(true);
            CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_app_lang", appLang);
        }
        return this;
    }

    public PushInnerConfig setReuploadFlag(boolean flag) {
        CommonUtils.putBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_reupload_flag", flag);
        return this;
    }

    /**
     * Same scheme as setUid: a null or empty gid saves the previous non-empty gid under
     * key_gid_un. A new non-empty gid raises both flags. The new value is written in every case.
     */
    public PushInnerConfig setGid(String gid) {
        String gidPrev = CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_gid", "");
        if (TextUtils.isEmpty(gid)) {
            if (!TextUtils.isEmpty(gidPrev)) {
                CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_gid_un", gidPrev);
            }
        }
        else if (!gidPrev.equals(gid)) {
            setReBindAliasFlag(true);
            setReuploadFlag(true);
        }
        CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_gid", gid);
        return this;
    }

    /**
     * Writes nothing when the channel or token is missing or the channel id is not valid. Example:
     * channel id 5 with token "abc" stores "5_abc" under key_token_info_5, which parseTokenInfo
     * splits back apart.
     */
    public void saveTokenInfo(TokenInfo tokenInfo) {
        PushChannel pushChannel = tokenInfo.pushChannel;

        if (pushChannel == null || tokenInfo.deviceToken == null) {
            return;
        }

        int channelId = pushChannel.getPushChannelId();
        if (!PushChannel.isValid(channelId)) {
            return;
        }

        String channelKey = Integer.toString(channelId);
        String oldKey = "key_token_info_" + channelKey;
        CommonUtils.putStringPref(PushGlobals.appContext, "MTPushInnerConfig", oldKey, channelKey + "_" + tokenInfo.deviceToken);
    }

    public String getAppLang() {
        return CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_app_lang", "");
    }

    public String getCountry() {
        return CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_country", "");
    }

    public String getGid() {
        return CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_gid", "");
    }

    public int getShowNewNotification() {
        return CommonUtils.getIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_show_new_notification", 1);
    }

    /** State of the cached light pushes; 2 once sending them failed and they were dropped. */
    public void setLightPushState(int state) {
        CommonUtils.putIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_light_push_state", state);
    }

    public void clearLightPush() {
        CommonUtils.removePref(PushGlobals.appContext, "MTPushInnerConfig", "key_light_push");
    }

    public String getFlavor() {
        return CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_flavor", "");
    }

    /**
     * Reads the long key first. If that is 0, it falls back to the legacy string key_uid and, when
     * that parses to a nonzero value, copies it into key_uid_long. Example: key_uid "123" becomes
     * key_uid_long 123 and is returned. A string that does not parse leaves 0. The legacy key is
     * removed on every call.
     */
    public long getUid() {
        long uid = CommonUtils.getLongPref(PushGlobals.appContext, "MTPushInnerConfig", "key_uid_long", 0);

        if (uid == 0L) {
            String uidStr = CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_uid", "");
            if (TextUtils.isEmpty(uidStr)) {
                return uid;
            }
            try {
                long parsedUid = Long.parseLong(uidStr);
                if (parsedUid != 0L) {
                    CommonUtils.putLongPref(PushGlobals.appContext, "MTPushInnerConfig", "key_uid_long", parsedUid);
                    uid = parsedUid;
                }
            } catch (Exception e) {
            } catch (Throwable e) {
                CommonUtils.removePref(PushGlobals.appContext, "MTPushInnerConfig", "key_uid");
                throw e;
            }
        }

        CommonUtils.removePref(PushGlobals.appContext, "MTPushInnerConfig", "key_uid");
        return uid;
    }

    public long getBindTokenLastTime() {
        return CommonUtils.getLongPref(PushGlobals.appContext, "MTPushInnerConfig", "key_bind_token_last_time", 0);
    }

    public synchronized void clearPendingTokenInfo() {
        PushUtils.getLogger().d("clearPendingTokenInfo");
        pendingTokens.clear();
    }

    /**
     * The mode becomes 0 on every call. A reupload is requested whenever the mode was anything
     * else, including the unset -1, so the first choice of a single channel always asks for one.
     */
    public PushInnerConfig setSingleChannel(int channelId) {
        PushUtils.getLogger().d("set single channel id=" + channelId);
        CommonUtils.putIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_single_channel", channelId);
        if (getCombine() != 0) {
            getInstance().setReuploadFlag(true);
        }
        getInstance().setCombine(0);
        return this;
    }

    public boolean isDebug() {
        return CommonUtils.getBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_debug", false);
    }

    /**
     * 获取抢占通道抢占到的信息的 channelId
     *
     */
    public int getCombineChannel() {
        return CommonUtils.getIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_combine_channel", PushChannel.NONE.getPushChannelId());
    }

    /**
     * 是否需要把旧的 token 信息上报服务器
     * 在切换语言，地区，已经启动模式发生变化时需要重新上报
     *
     */
    public boolean needReupload() {
        return CommonUtils.getBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_reupload_flag", false);
    }

    /**
     * Returns null when the stored combine channel id is not valid or no token was saved for that
     * channel.
     */
    public TokenInfo getCombineTokenInfo() {
        int combineChannel = getCombineChannel();
        return PushChannel.isValid(combineChannel) ? getTokenInfo(combineChannel) : null;
    }

    /**
     * -1 is the unset mode. isTokenReady and getPushChannels treat any value other than 0 or 1 as
     * "no channel".
     */
    public int getCombine() {
        return CommonUtils.getIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_combine", -1);
    }

    public final int getSingleChannel() {
        return CommonUtils.getIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_single_channel", PushChannel.NONE.getPushChannelId());
    }

    public TokenInfo getSingleTokenInfo() {
        int singleChannel = getSingleChannel();
        return PushChannel.isValid(singleChannel) ? getTokenInfo(singleChannel) : null;
    }

    public TokenInfo getTokenInfo(int channelId) {
        if (!PushChannel.isValid(channelId)) {
            return null;
        }
        String key = "key_token_info_" + Integer.toString(channelId);
        return parseTokenInfo(key);
    }

    /**
     * Splits at the first underscore, so a token may itself contain underscores: "5_a_b" gives
     * channel 5 and token "a_b". A value with no underscore makes substring(0, -1) throw, and a
     * non-numeric id makes parseInt throw. Both are reported to PushTracer and the logger, and the
     * method returns null.
     */
    public TokenInfo parseTokenInfo(String key) {
        String string = CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", key, "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        TokenInfo tokenInfo;
        try {
            int separatorIndex = string.indexOf("_");
            String channelId = string.substring(0,separatorIndex);
            String token = string.substring(separatorIndex + 1);
            tokenInfo = new TokenInfo(PushChannel.getPushChannel(Integer.parseInt(channelId)), token);
        } catch (Exception e) {
            PushTracer.instance.onError("info " + string, e);
            Doggy logger = PushUtils.getLogger();

            logger.e("getTokenInfo parse failed ", (Throwable)e);
            tokenInfo = null;
        }
        return tokenInfo;
    }

    /**
     * Marks the channel with 1 under its own key; no method here resets it to 0.
     */
    public void setNoWake(int channelId) {
        CommonUtils.putIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_NO_wake"
                + Integer.toString(channelId), 1);
    }

    public boolean isNoWake(int channelId) {
        return CommonUtils.getIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_NO_wake"
                + Integer.toString(channelId), 0) == 1;
    }

    /** Whether the server's strategy forbids this kind of wake-up (2: waking the app by a light push). */
    public boolean isForbidden(int kind) {
        return CommonUtils.getIntPref(PushGlobals.appContext, "MTPushInnerConfig", "key_forbid"
                + Integer.toString(kind), 0) == 1;
    }

    public TokenInfo getPendingTokenInfo(int channelType) {
        return pendingTokens.get(channelType);
    }

    public TokenInfo getTokenInfoByChannel(@NonNull PushChannel pushChannel) {
        return this.getTokenInfo(pushChannel.getPushChannelId());
    }

    /**
     * Mode 1 needs non-empty tokens for both MT_PUSH and the combine channel, mode 0 needs one for
     * the single channel, and any other mode is never ready.
     */
    public boolean isTokenReady() {
        int combine = getCombine();
        if (combine == 1) {
            TokenInfo info = getTokenInfoByChannel(PushChannel.MT_PUSH);
            TokenInfo tokenInfo2 = getCombineTokenInfo();

            return info != null && !TextUtils.isEmpty(info.deviceToken) &&
                    tokenInfo2 != null && !TextUtils.isEmpty(tokenInfo2.deviceToken);
        }
        else if (combine == 0) {
            TokenInfo singleToken = getSingleTokenInfo();
            return singleToken != null && !TextUtils.isEmpty(singleToken.deviceToken);
        }
        else {
            return false;
        }
    }

    /** The push service's host where a setting points it (the stored key_host still wins). */
    public static String hostOverride;

    /**
     * Precedence: a stored key_host that is an http or https URL, with a trailing slash added if
     * missing; then hostOverride, used exactly as set; then a debug or release default chosen by
     * isDebug.
     */
    public String getHost() {
        String hostprefs = CommonUtils.getStringPref(PushGlobals.appContext, "MTPushInnerConfig", "key_host", "");

        String host;
        if (URLUtil.isNetworkUrl(hostprefs)) {
            host = hostprefs;
            if (!hostprefs.endsWith("/")) {
                host = hostprefs + "/";
            }
        } else if (hostOverride != null) {
            host = hostOverride;
        } else if (isDebug()) {
            host = "http://prepush.example/";
        } else {
            host = "https://push.example/";
        }
        return host;
    }

    /**
     * 组合模式下返回 MT_PUSH 及抢占通道
     * 单通道模式下返回单通道
     *
     */
    public static PushChannel[] getPushChannels() {
        int combine = getInstance().getCombine();
        PushChannel[] channels = null;
        if (combine == 1) {
            int combineChannel = getInstance().getCombineChannel();
            if (PushChannel.isValid(combineChannel)) {
                PushChannel pushChannel = PushChannel.getPushChannel(combineChannel);
                channels = new PushChannel[] { PushChannel.MT_PUSH, pushChannel };
            } else {
                channels = new PushChannel[] { PushChannel.MT_PUSH };
            }
        } else if (combine == 0) {
            int singleChannel = getInstance().getSingleChannel();
            if (PushChannel.isValid(singleChannel)) {
                channels = new PushChannel[] { PushChannel.getPushChannel(singleChannel) };
            }
        }
        return channels;
    }

    static {
        new Random().nextInt(3600);
        // INSTANCE is built when the class loads, so getInstance normally returns this object and
        // creates another only if INSTANCE was set to null.
        INSTANCE = new PushInnerConfig();
    }
}

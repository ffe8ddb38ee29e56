/*
 * Holds integer push switches for one user and converts four of them into boolean settings.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedPushSetting;

public class NetPushSetting {

    public int uid;
    public int zan;
    public int message;
    public int comment;
    public int unwifi;
    public int other;

    /**
     * Each switch is on when non-zero, e.g. zan 1 gives liked true and zan 0 gives false. uid and
     * unwifi are not copied.
     */
    public TrustedPushSetting toTrustedPushSetting() {
        TrustedPushSetting setting = new TrustedPushSetting();
        setting.comment = this.comment != 0;
        setting.liked = this.zan != 0;
        setting.userMessage = this.message != 0;
        setting.other = this.other != 0;
        return setting;
    }
}

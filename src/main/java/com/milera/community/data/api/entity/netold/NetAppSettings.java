/*
 * Holds notification settings as integer fields and converts four of them into on/off switches of
 * a TrustedAppSettings.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedAppSettings;

@Keep
public class NetAppSettings {
    public int comment;
    public int message;
    public int other;
    public int unwifi;
    public int uid;
    public int zan;

    public TrustedAppSettings toTrustedAppSettings() {
        TrustedAppSettings v = new TrustedAppSettings();
        // Any positive value turns a switch on, and zero or a negative value turns it off; for
        // example, zan 2 gives notifyLikeMessage true.
        v.notifyChatMessage = message > 0;
        v.notifyCommentMessage = comment > 0;
        v.notifyLikeMessage = zan > 0;
        v.notifyOtherMessage = other > 0;

        return v;
    }

}

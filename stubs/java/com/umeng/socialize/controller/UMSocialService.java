// Stand-in for the older Umeng social SDK's share service (com.umeng.socialize.controller, not
// served): it keeps the content set; no platform app is installed here, so the share panel offers
// no platform and opens nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    private final SocializeConfig mConfig = new SocializeConfig();
    private String mShareContent;
    private UMImage mShareMedia;

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setShareMedia(UMImage media) {
        mShareMedia = media;
    }

    public void openShare(Activity activity, boolean forceLogin) {
    }
}

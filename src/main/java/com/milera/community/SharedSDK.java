package com.milera.community;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/** Puts what a screen shares (its text, picture and address) on the share service. */
public class SharedSDK {

    private final Activity activity;
    private final UMSocialService controller;

    public SharedSDK(Activity activity, UMSocialService controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public void setShareContent(String message, String imageUrl, String url) {
        controller.setShareContent(message + " " + url);
        controller.setShareMedia(new UMImage(activity, imageUrl));
    }
}

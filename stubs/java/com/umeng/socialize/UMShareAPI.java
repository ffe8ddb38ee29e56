// Stand-in for the Umeng social SDK's entry (com.umeng.socialize, not served): no platform app
// (WeChat, QQ, Weibo) is installed here, and there is no platform flow whose result to finish.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return false;
    }

    /** Signing in needs the platform's app, which is not here: the listener hears an error. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(media, 0, new IllegalStateException("no client for " + media));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

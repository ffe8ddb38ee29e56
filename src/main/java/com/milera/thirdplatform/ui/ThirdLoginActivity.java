package com.milera.thirdplatform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Signs in with a third platform for the older login and bind screens. The platform comes in the
 * "platform" extra (2 Weibo, 3 QQ, 6 WeChat); the result carries the same "platform" with "token",
 * "open_id" and "expires" from the platform, or "error_msg" when signing in failed.
 */
public class ThirdLoginActivity extends Activity implements UMAuthListener {

    private int mPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlatform = getIntent().getIntExtra("platform", -1);
        SHARE_MEDIA media = toShareMedia(mPlatform);
        if (media == null) {
            finishWithError("不支持的登录方式");
        } else if (media != SHARE_MEDIA.SINA && !UMShareAPI.get(this).isInstall(this, media)) {
            finishWithError(media == SHARE_MEDIA.QQ ? "QQ未安装" : "微信未安装");
        } else {
            UMShareAPI.get(this).doOauthVerify(this, media, this);
        }
    }

    static SHARE_MEDIA toShareMedia(int platform) {
        switch (platform) {
            case 2:
                return SHARE_MEDIA.SINA;
            case 3:
                return SHARE_MEDIA.QQ;
            case 6:
                return SHARE_MEDIA.WEIXIN;
            default:
                return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        Intent result = new Intent();
        result.putExtra("platform", mPlatform);
        if (data != null) {
            result.putExtra("token", data.get("access_token"));
            result.putExtra("open_id", data.containsKey("openid") ? data.get("openid") : data.get("uid"));
            result.putExtra("expires", data.get("expires_in"));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        finishWithError("登录失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        setResult(RESULT_CANCELED, new Intent().putExtra("platform", mPlatform));
        finish();
    }

    private void finishWithError(String message) {
        Intent result = new Intent();
        result.putExtra("platform", mPlatform);
        result.putExtra("error_msg", message);
        setResult(RESULT_OK, result);
        finish();
    }
}

package com.milera.community.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.milera.androidxx.Axx;
import com.milera.androidxx.AxxLog;
import com.milera.community.util.ToastUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;

public class WebUrlManager {

    private static final String TAG = "WebUrlManager";

    public static WebUrlManager getInstance() {
        return LazyInstance.get();
    }

    private static final class LazyInstance {

        private static final WebUrlManager instance;

        static {
            instance = new WebUrlManager();
        }

        private static WebUrlManager get() {
            return instance;
        }

    }

    private WebUrlManager() {

    }

    public void browse(String url, String title) {
        browse(url, title, false, false);
    }

    public void browse(String url, String title, boolean showLogo, boolean hideClose) {
        try {
            Objects.requireNotEmpty(url);

            AxxLog.d(TAG + " url:" + url + ">>" + url);

            Activity top = ActivityLifecycleManager.getInstance().getTopActivity();
            if (top == null) {
                AxxLog.d(TAG + " top activity not found");
            } else {
                String u = new StringBuilder()
                        .append("zcool://")
                        .append(Axx.getBuildConfigAdapter().getPackageName())
                        .append("/browser?")
                        .append("url=").append(Uri.encode(url))
                        .toString();

                if (!Objects.isEmpty(title)) {
                    u += ("&title=" + Uri.encode(title));
                }

                if (!showLogo) {
                    u += "&showLogo=false";
                }
                if (hideClose) {
                    u += "&hideClose=true";
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(u));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                top.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("连接无效");
        }
    }

}

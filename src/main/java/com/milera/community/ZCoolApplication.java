package com.milera.community;

import android.content.Context;

import com.milera.androidxx.util.ContextUtil;
import com.milera.community.annotation.db.ZCoolDataBaseUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

/**
 * The oldest screens' app-wide state, reached through getApplication(): their database, the image
 * loader's configuration and display options, and the pictures a work's detail hands to its
 * picture pager. The app's Application stays the manifest's; this is built on its context.
 */
public class ZCoolApplication {

    private static ZCoolApplication sApplication;

    private final Context context;
    public final ZCoolDataBaseUtils mZCoolDataBaseUtils;
    public final ImageLoaderConfiguration configuration;
    public final DisplayImageOptions options;
    private List<Map<String, Object>> detailImageData;

    private ZCoolApplication(Context context) {
        this.context = context;
        mZCoolDataBaseUtils = new ZCoolDataBaseUtils(context, "zcool.db");
        configuration = ImageLoaderConfiguration.createDefault(context);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** The state of the running app (made again when the app's context is a new one). */
    public static synchronized ZCoolApplication getApplication() {
        Context current = ContextUtil.get();
        if (sApplication == null || sApplication.context != current) {
            sApplication = new ZCoolApplication(current);
        }
        return sApplication;
    }

    public void setDetailImageData(List<Map<String, Object>> detailImageData) {
        this.detailImageData = detailImageData;
    }

    public List<Map<String, Object>> getDetailImageData() {
        return detailImageData;
    }
}

/*
 * Builds a map of device and build values once, on the first getInstance call through the holder
 * class, and appendCommonParams puts that same map under the params key common of each api.
 * Because the map is shared, a change made through one api's params shows up in every api.
 */
package com.milera.base.api;

import com.milera.androidxx.Axx;
import com.milera.androidxx.util.AndroidUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    private final Map<String, Object> mapCommonParams = new HashMap<String, Object>();

    private CommonParams() {
        mapCommonParams.put("mobileType", "android");
        mapCommonParams.put("uniqueCode", AndroidUtil.getAndroidId());
        mapCommonParams.put("appId", Axx.getBuildConfigAdapter().getPackageName());
        mapCommonParams.put("channel", Axx.getBuildConfigAdapter().getChannel());
        mapCommonParams.put("versionCode", Axx.getBuildConfigAdapter().getVersionCode());
    }

    public void appendCommonParams(BaseApi api) {
        api.putParam("common", mapCommonParams);
    }

    private static final class LazyInstance {
        private static final CommonParams instance = new CommonParams();

        private static CommonParams get() {
            return instance;
        }
    }

    public static CommonParams getInstance() {
        return LazyInstance.get();
    }
}

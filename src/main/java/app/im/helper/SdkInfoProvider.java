/*
 * Supplies MQTT connection credentials from IMHelper: a JSON username carrying the app version,
 * the access token from the statistics object, and the user key as user ID. Each getter reads
 * IMHelper on every call, so no value is kept here.
 */
package app.im.helper;

import app.mqtt.dispatch.ConnectInfo;

import com.renvozo.modularimframework.IMHelper;

/**
 * SdkInfoProvider类实现了ConnectInfo接口，用于提供IM SDK的基本信息。
 */
public final class SdkInfoProvider implements ConnectInfo {

    /**
     * 获取SDK的用户名描述。
     * @return 返回包含JSON信息的字符串，描述了SDK的版本号、操作系统类型和SDK版本号。
     */
    @Override
    public String getUsername() {
        // Only the version name varies; the OS type and SDK version are fixed text inside the
        // JSON.
        return new StringBuilder()
                .append("{\"version\":\"")
                .append(IMHelper.INSTANCE.getStatistics().getVersionName())
                .append("\",\"osType\":\"android\",\"sdkVersion\":\"0.0.9.1\"}")
                .toString();
    }

    /**
     * 获取访问令牌。
     * @return 返回当前用户的访问令牌。
     */
    @Override
    public String getAccessToken() {
        return IMHelper.INSTANCE.getStatistics().getAccessToken();
    }

    /**
     * 获取用户ID。
     * @return 返回当前用户的ID。
     */
    @Override
    public String getUserId() {
        return IMHelper.INSTANCE.getUserKey();
    }
}

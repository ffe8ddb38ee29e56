/*
 * Shows fixed error toasts through ToastUtil for network, server and unknown errors.
 */
package com.milera.community.util;

import com.milera.community.data.ForceLogoutInterceptor;

public class SimpleToastUtil {

    private SimpleToastUtil() {
    }

    public static void showNetworkError() {
        ToastUtil.show("网络不给力");
    }

    public static void showServerError() {
        ToastUtil.show("服务繁忙，请稍候");
    }

    /** The server's own message, else the busy-server text. */
    public static void showServerError(String errMsg) {
        ToastUtil.show(errMsg, "服务繁忙，请稍候");
    }

    public static void showUnknownError() {
        ToastUtil.show("未知错误");
    }

    public static void showServerError(int errorCode, String errMsg) {
        boolean requiredSessionApi = ForceLogoutInterceptor.isSessionRequiredApiCode(
                errorCode
        );
        // Error codes that ForceLogoutInterceptor counts as session-required get no toast at all.
        // Any other code is shown the same way as the one-string overload.
        if (requiredSessionApi) {
            return;
        }
        ToastUtil.show(errMsg, "服务繁忙，请稍候");
    }

}

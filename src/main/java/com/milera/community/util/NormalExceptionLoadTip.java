/*
 * Shows a Toast for a failed load, using network or server-busy text, and returns whether it
 * showed anything.
 */
package com.milera.community.util;

import com.milera.androidxx.util.ExceptionUtil;
import com.milera.community.util.ToastUtil;

public class NormalExceptionLoadTip {

    /**
     * Returns false only for a null throwable; any non-null one produces a Toast and true.
     */
    public static boolean show(final Throwable e) {
        boolean done;

        if (e == null) {
            done = false;
        } else {
            if (ExceptionUtil.isNetworkException(e)) {
                ToastUtil.show("网络不给力");
            } else {
                ToastUtil.show("服务器忙");
            }
            done = true;
        }

        return done;
    }
}

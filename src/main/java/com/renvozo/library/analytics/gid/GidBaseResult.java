/*
 * Holds a request outcome as a status integer plus an HTTP response code. isSuccess derives
 * success from the status alone, so the HTTP code never affects it.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

/**
 * GID请求结果
 */
@Keep
public class GidBaseResult {
    /**
     * Defaults to 0, so a freshly built result reports isSuccess false until setState is called.
     */
    public int state = 0;
    /**
     * http请求返回code
     */
    public int httpCode = -1;


    public int getHttpCode() {
        return httpCode;
    }

    public int getState() {
        return state;
    }

    /**
     * 请求是否成功(状态为1或2)
     */
    public boolean isSuccess() {
        return state == 1 || state == 2;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "GidBaseResult{" +
                "state=" + state +
                ", httpCode=" + httpCode +
                '}';
    }

}

/*
 * Plain holder for one request's result: the status code, the returned body text and the time the
 * request took, filled through setters and read through getters.
 */
package com.renvozo.chaos.dispatcher.bean;

/**
 * 请求返回的结果
 */


public class ResponseBean {

    /**
     * 状态码
     */
    private int responseCode;

    /**
     * 请求返回值
     */
    private String response;

    /**
     * 请求时长
     */
    private int responseTime;

    public String getResponse() {
        return this.response;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public int getResponseTime() {
        return this.responseTime;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("responseCode:");
        sb.append(this.responseCode);
        sb.append(",response:");
        sb.append(this.response);
        return sb.toString();
    }
}

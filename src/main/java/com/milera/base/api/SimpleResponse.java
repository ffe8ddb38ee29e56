package com.milera.base.api;

/**
 * Envelope of the older api's answers: a status code (0 is ok), its description and the data.
 */
public class SimpleResponse<T> {

    private int statusCode;
    private String statusDesc;
    private T data;

    public boolean isOk() {
        return statusCode == 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

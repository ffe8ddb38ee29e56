/*
 * Extends the base outcome with an identifier string and an ordered list of per-job detail
 * entries. Each entry holds a type, a status code, a message and a Gson JsonObject payload.
 * Details are appended through addDetail or addDetails. setResponse can replace the list entirely,
 * including with null, after which both add methods silently do nothing.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

@Keep
public class GidExtendResult extends GidBaseResult {
    public String gid;

    /**
     * Starts as an empty LinkedList, so appends keep insertion order. The getter hands out this
     * same list, so changes callers make to it show up here.
     */
    private List<GidExtendJobDetail> response = new LinkedList<>();


    public void addDetail(GidExtendJobDetail detail) {
        // Null details are dropped rather than stored, and nothing is added once the list itself
        // has been set to null.
        if (response != null && detail != null) {
            response.add(detail);
        }
    }

    public void addDetails(List<GidExtendJobDetail> list) {
        if (response != null && list != null) {
            response.addAll(list);
        }
    }

    public String getGid() {
        return gid;
    }

    public List<GidExtendJobDetail> getResponse() {
        return response;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setResponse(List<GidExtendJobDetail> response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "GidExtendResult{" +
                "gid='" + gid + '\'' +
                ", state=" + getState() +
                ", httpCode=" + getHttpCode() +
                ", response=" + response +
                '}';
    }

    @Keep
    public static class GidExtendJobDetail {

        private String type;
        private int status_code;
        private String message;
        private JsonObject result;

        /**
         * Makes a shallow copy: the new detail shares the same JsonObject result instance, so
         * mutating one detail's JSON also changes the other's.
         */
        public GidExtendJobDetail fork() {
            GidExtendJobDetail detail = new GidExtendJobDetail();
            detail.type = type;
            detail.status_code = status_code;
            detail.message = message;
            detail.result = result;

            return detail;
        }

        public String getMessage() {
            return message;
        }

        public JsonObject getResult() {
            return result;
        }

        /**
         * Returns the empty string rather than null when no payload is set, so callers can
         * concatenate or log it directly.
         */
        public String getResultStr() {
            return result != null ? result.toString() : "";
        }

        public int getStatusCode() {
            return status_code;
        }

        public String getType() {
            return type;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setResult(JsonObject result) {
            this.result = result;
        }

        public void setStatusCode(int status_code) {
            this.status_code = status_code;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "GidExtendJobDetail{" +
                    "type='" + type + '\'' +
                    ", statusCode=" + status_code +
                    ", message='" + message + '\'' +
                    ", result=" + result +
                    '}';
        }
    }
}

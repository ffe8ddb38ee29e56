/*
 * Builds a session-sync request from the current user's id, a list of FetchSessionMessage entries
 * and a session type. The fields are public and can also be reached through getters and setters.
 */
package com.renvozo.mqtt.msg;

import androidx.annotation.Keep;

import java.util.LinkedList;

/**
 * 会话同步的请求数据
 */
@Keep
public class PullMessage extends ReqMessage {
    public LinkedList<FetchSessionMessage> getPullInfoList() {
        return pullInfoList;
    }

    public void setPullInfoList(LinkedList<FetchSessionMessage> pullInfoList) {
        this.pullInfoList = pullInfoList;
    }

    /*会话拉取信息列表*/
    public LinkedList<FetchSessionMessage> pullInfoList;

    public String getCurrentLoginUserId() {
        return mCurrentLoginUserId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setCurrentLoginUserId(String currentLoginUserId) {
        mCurrentLoginUserId = currentLoginUserId;
    }

    /*当前登录用户的id*/
    public String mCurrentLoginUserId;
    /**
     * 会话类型，默认 1
     */
    public int sessionType;

    /**
     * The two-argument form passes session type 1, which is the documented default.
     */
    public PullMessage(String currentLoginUserId,LinkedList<FetchSessionMessage> list) {
        this(currentLoginUserId,list,1);
    }

    public PullMessage(String currentLoginUserId,LinkedList<FetchSessionMessage> list,int sessionType){
        mCurrentLoginUserId = currentLoginUserId;
        // The list is kept as the same reference the caller passed, so the caller's later changes
        // to it show up here.
        pullInfoList = list;
        this.sessionType = sessionType;
    }


}

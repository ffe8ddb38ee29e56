/*
 * Declares the Retrofit GET endpoints behind MessageApi. Each call takes its query string from one
 * map and its headers from another, and returns an RxJava Single. The paths have no leading slash,
 * so they resolve against the path of the base URL. The wrappers differ by endpoint: a bare
 * NetMessages, a NetResponse2 list, or NetResponse envelopes.
 */
package com.milera.community.data.api;

import com.milera.community.data.api.entity.net.NetCommentMessage;
import com.milera.community.data.api.entity.net.NetMessageItemWrapper;
import com.milera.community.data.api.entity.net.NetMessages;
import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.net.NetResponse2;
import com.milera.community.data.api.entity.net.NetUserMessageSessionWrapper;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

/**
 * The NetResponse<Void> of clearMessageTip can hold no data value other than null, which is why
 * MessageApi maps it to a placeholder object.
 */
public interface MessageApiInterface {

    /**
     * 获取所有的消息条数
     */
    @GET("countmessages.do")
    Single<NetMessages> getAllMessages(@QueryMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    /**
     * 获取消息列表
     */
    @GET("getMessages.do")
    Single<NetResponse2<List<NetMessageItemWrapper>>> getMessageList(@QueryMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    /**
     * 获取私信会话
     */
    @GET("getMessageSession.do")
    Single<NetResponse<List<NetUserMessageSessionWrapper>>> getUserMessageSessionList(@QueryMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    /**
     * 清除消息提醒
     */
    @GET("clearMessageTip.do")
    Single<NetResponse<Void>> clearMessageTip(@QueryMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //发给我的作品评论
    @GET("getCommentGooks.do")
    Single<NetResponse<List<NetCommentMessage>>> getCommentMessageList(@QueryMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

}

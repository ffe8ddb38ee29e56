/*
 * Wraps the message endpoints of MessageApiInterface as RxJava Singles of TrustedResponse. Each
 * method builds query parameters with createBaseParams and headers with createBaseHeaders, then
 * adds its own parameters. Two steps follow on the network Single. doOnSuccess rewrites the
 * response message through ForceLogoutInterceptor.transformErrorMsg and hands a force-logout check
 * for the response code to Threads.postUi. map then converts the network entity into its trusted
 * form with a Converter, so it already sees the rewritten message. A failed request skips both
 * steps and reaches the subscriber as an error.
 */
package com.milera.community.data.api;

import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.data.api.entity.net.NetCommentMessage;
import com.milera.community.data.api.entity.net.NetMessageItemWrapper;
import com.milera.community.data.api.entity.net.NetMessages;
import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.net.NetResponse2;
import com.milera.community.data.api.entity.net.NetUserMessageSessionWrapper;
import com.milera.community.data.api.entity.trusted.TrustedCommentMessage;
import com.milera.community.data.api.entity.trusted.TrustedMessageItem;
import com.milera.community.data.api.entity.trusted.TrustedMessages;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUserMessageSession;
import com.milera.community.lang.Converter;
import com.milera.inkstone.thread.Threads;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageApi extends BaseApi {

    /**
     * The only instance state, set once by the package-private constructor, so instances are
     * created from inside this package.
     */
    private final MessageApiInterface mApiInterface;

    /*package*/ MessageApi(MessageApiInterface apiInterface) {
        mApiInterface = apiInterface;
    }

    /**
     * This endpoint returns a bare NetMessages rather than a response envelope. map therefore
     * wraps it in a NetResponse with code fixed at 0 before converting it. The server's own code
     * is used only for the message rewrite and the force-logout check.
     */
    public Single<TrustedResponse<TrustedMessages>> getAllMessages() {
        Map<String, String> requestParams = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        return mApiInterface.getAllMessages(requestParams, headers)
                .doOnSuccess(new Consumer<NetMessages>() {
                    @Override
                    public void accept(NetMessages netMessages) throws Exception {
                        // The code is copied into a final local so that the Runnable can capture
                        // it and use it after this callback returns.
                        final int code = netMessages.code;
                        netMessages.msg = ForceLogoutInterceptor.transformErrorMsg(code, netMessages.msg);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code, false);
                            }
                        });
                    }
                })
                .map(new Function<NetMessages, TrustedResponse<TrustedMessages>>() {
                    @Override
                    public TrustedResponse<TrustedMessages> apply(@NonNull NetMessages netMessages) throws Exception {
                        NetResponse<NetMessages> response = new NetResponse<>();
                        response.code = 0;
                        response.data = netMessages;
                        return response.toTrustedResponse(new Converter<NetMessages, TrustedMessages>() {
                            @Override
                            public TrustedMessages convert(NetMessages netMessages) {
                                return netMessages.toTrustedMessages();
                            }
                        });
                    }
                });
    }

    /**
     * Sends only the shared base query and headers; the response's code and msg go through the
     * same rewrite and force-logout steps as in the other methods.
     */
    public Single<TrustedResponse<List<TrustedUserMessageSession>>> getUserMessageSessionList() {
        Map<String, String> requestParams = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        return mApiInterface.getUserMessageSessionList(requestParams, headers)
                .doOnSuccess(new Consumer<NetResponse<List<NetUserMessageSessionWrapper>>>() {
                    @Override
                    public void accept(NetResponse<List<NetUserMessageSessionWrapper>> netResponseListNetUserMessageSessionWrapper) throws Exception {
                        final int code = netResponseListNetUserMessageSessionWrapper.code;
                        netResponseListNetUserMessageSessionWrapper.msg = ForceLogoutInterceptor.transformErrorMsg(code, netResponseListNetUserMessageSessionWrapper.msg);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code, false);
                            }
                        });
                    }
                })
                .map(new Function<NetResponse<List<NetUserMessageSessionWrapper>>, TrustedResponse<List<TrustedUserMessageSession>>>() {
                    @Override
                    public TrustedResponse<List<TrustedUserMessageSession>> apply(@NonNull NetResponse<List<NetUserMessageSessionWrapper>> netResponseListNetUserMessageSessionWrapper) throws Exception {
                        // Converts through the envelope's own toTrustedResponse, unlike
                        // getAllMessages, which must build an envelope first.
                        return netResponseListNetUserMessageSessionWrapper.toTrustedResponse(new Converter<List<NetUserMessageSessionWrapper>, List<TrustedUserMessageSession>>() {
                            @Override
                            public List<TrustedUserMessageSession> convert(List<NetUserMessageSessionWrapper> netUserMessageSessionWrapperList) {
                                List<TrustedUserMessageSession> trustedUserMessageSessionList = new ArrayList<>();
                                // A null data list gives an empty result list; otherwise each
                                // session wrapper is converted in server order.
                                if (netUserMessageSessionWrapperList != null) {
                                    for (NetUserMessageSessionWrapper netUserMessageSessionWrapper : netUserMessageSessionWrapperList) {
                                        trustedUserMessageSessionList.add(netUserMessageSessionWrapper.toTrustedUserMessageSession());
                                    }
                                }
                                return trustedUserMessageSessionList;
                            }
                        });
                    }
                });
    }

    /**
     * The response carries no data, so the converter returns the shared BaseApi.EMPTY_OBJECT
     * placeholder in place of a Void.
     */
    public Single<TrustedResponse<Object>> clearMessageTip(int type) {
        Map<String, String> requestParams = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        // type is sent as a decimal string next to the base "app" parameter.
        requestParams.put("type", String.valueOf(type));
        return mApiInterface.clearMessageTip(requestParams, headers)
                .doOnSuccess(new Consumer<NetResponse<Void>>() {
                    @Override
                    public void accept(NetResponse<Void> netResponseVoid) throws Exception {
                        final int code = netResponseVoid.code;
                        netResponseVoid.msg = ForceLogoutInterceptor.transformErrorMsg(code, netResponseVoid.msg);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code, false);
                            }
                        });
                    }
                })
                .map(new Function<NetResponse<Void>, TrustedResponse<Object>>() {
                    @Override
                    public TrustedResponse<Object> apply(@NonNull NetResponse<Void> netResponseVoid) throws Exception {
                        return netResponseVoid.toTrustedResponse(new Converter<Void, Object>() {
                            @Override
                            public Object convert(Void ignore) {
                                return BaseApi.EMPTY_OBJECT;
                            }
                        });
                    }
                });
    }

    /**
     * pageNo is zero-based for callers and is sent one-based, so pageNo 0 requests pageNo=1 from
     * the server. The returned TrustedPage keeps the caller's zero-based number.
     */
    public Single<TrustedResponse<TrustedPage<TrustedMessageItem>>> getMessageList(final int messageType, final int pageNo/*0 based*/) {
        Map<String, String> requestParams = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        requestParams.put("pageNo", String.valueOf(pageNo + 1));
        requestParams.put("msgType", String.valueOf(messageType));
        return mApiInterface.getMessageList(requestParams, headers)
                .doOnSuccess(new Consumer<NetResponse2<List<NetMessageItemWrapper>>>() {
                    @Override
                    public void accept(NetResponse2<List<NetMessageItemWrapper>> response) throws Exception {
                        final int code = response.code;
                        response.msg = ForceLogoutInterceptor.transformErrorMsg(code, response.msg);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                // This method and getCommentMessageList call the single-argument
                                // forceLogoutForApiCode, while the other methods pass false as a
                                // second argument.
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                })
                .map(new Function<NetResponse2<List<NetMessageItemWrapper>>, TrustedResponse<TrustedPage<TrustedMessageItem>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedMessageItem>> apply(@NonNull NetResponse2<List<NetMessageItemWrapper>> listNetResponse2) throws Exception {
                        return listNetResponse2.toTrustedResponse(new Converter<List<NetMessageItemWrapper>, TrustedPage<TrustedMessageItem>>() {
                            @Override
                            public TrustedPage<TrustedMessageItem> convert(List<NetMessageItemWrapper> netMessageItemWrapperList) {
                                TrustedPage<TrustedMessageItem> trustedPage = new TrustedPage<>();
                                trustedPage.pageNo = pageNo;
                                // The list gives no total, so the page count is inferred from this
                                // page alone. An empty or null list ends paging with totalPages =
                                // pageNo + 1, and any items promise one more page. For pageNo 2
                                // with items, totalPages is 4, so the caller may ask for index 3;
                                // if that page comes back empty, totalPages stays 4 and paging
                                // stops.
                                if (netMessageItemWrapperList == null || netMessageItemWrapperList.isEmpty()) {
                                    trustedPage.totalPages = trustedPage.pageNo + 1;
                                } else {
                                    trustedPage.totalPages = trustedPage.pageNo + 2;
                                }
                                // info is always a new list, empty when the server sent nothing,
                                // so callers can iterate it without a null check.
                                trustedPage.info = new ArrayList<>();
                                if (netMessageItemWrapperList != null) {
                                    for (NetMessageItemWrapper netMessage : netMessageItemWrapperList) {
                                        TrustedMessageItem trustedMessageItem = netMessage.toTrustedMessageItem();
                                        // For messageType 11, each item gets objectType 22 and its
                                        // own id as objectId, overriding what toTrustedMessageItem
                                        // set.
                                        if (messageType == 11) {
                                            trustedMessageItem.objectType = 22;
                                            trustedMessageItem.objectId = trustedMessageItem.id;
                                        }
                                        trustedPage.info.add(trustedMessageItem);
                                    }
                                }
                                return trustedPage;
                            }
                        });
                    }
                });
    }

    /**
     * Pages the same way as getMessageList. The zero-based pageNo is sent plus one, and totalPages
     * is pageNo + 1 for an empty or null list and pageNo + 2 otherwise. No message type is sent.
     */
    public Single<TrustedResponse<TrustedPage<TrustedCommentMessage>>> getCommentMessageList(final int pageNo/*0 based*/) {
        Map<String, String> requestParams = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        requestParams.put("pageNo", String.valueOf(pageNo + 1));
        return mApiInterface.getCommentMessageList(requestParams, headers)
                .doOnSuccess(new Consumer<NetResponse<List<NetCommentMessage>>>() {
                    @Override
                    public void accept(NetResponse<List<NetCommentMessage>> response) throws Exception {
                        final int code = response.code;
                        response.msg = ForceLogoutInterceptor.transformErrorMsg(code, response.msg);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                })
                .map(new Function<NetResponse<List<NetCommentMessage>>, TrustedResponse<TrustedPage<TrustedCommentMessage>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedCommentMessage>> apply(@NonNull NetResponse<List<NetCommentMessage>> listNetResponse2) throws Exception {
                        return listNetResponse2.toTrustedResponse(new Converter<List<NetCommentMessage>, TrustedPage<TrustedCommentMessage>>() {
                            @Override
                            public TrustedPage<TrustedCommentMessage> convert(List<NetCommentMessage> netCommentMessages) {
                                TrustedPage<TrustedCommentMessage> trustedPage = new TrustedPage<>();
                                trustedPage.pageNo = pageNo;
                                if (netCommentMessages == null || netCommentMessages.isEmpty()) {
                                    trustedPage.totalPages = trustedPage.pageNo + 1;
                                } else {
                                    trustedPage.totalPages = trustedPage.pageNo + 2;
                                }
                                trustedPage.info = new ArrayList<>();
                                // Each comment is converted in server order; no per-item fields
                                // are rewritten here, unlike the messageType 11 case in
                                // getMessageList.
                                if (netCommentMessages != null) {
                                    for (NetCommentMessage netCommentMessage : netCommentMessages) {
                                        trustedPage.info.add(netCommentMessage.toTrustedCommentMessage());
                                    }
                                }
                                return trustedPage;
                            }
                        });
                    }
                });
    }

}

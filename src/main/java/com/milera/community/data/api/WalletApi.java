/*
 * Fetches the signed-in member's balance and paged order list and turns the replies into trusted
 * responses. getOrderList2 gives a second form of the list as SelfViewHolderData items. Both
 * requests add the session user id as member to the base params and send the base headers. After
 * conversion, each reply's message is passed through ForceLogoutInterceptor.transformErrorMsg, and
 * its code goes to forceLogoutForApiCode on the UI thread. getOrderList2 reuses getOrderList, so
 * it inherits that handling.
 */
package com.milera.community.data.api;

import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.data.api.entity.net.NetOrder;
import com.milera.community.data.api.entity.net.NetPage7;
import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.trusted.TrustedOrder;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;
import com.milera.community.manager.SessionManager;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.thread.Threads;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

public class WalletApi extends BaseApi {

    private final WalletApiInterface mApiInterface;

    WalletApi(WalletApiInterface apiInterface) {
        mApiInterface = apiInterface;
    }

    public Single<TrustedResponse<Long>> getBalance() {
        Map<String, String> params = createBaseParams();
        Map<String, String> headers = createBaseHeaders();

        // member is read from SessionManager when this method is called, not when the Single is
        // subscribed.
        params.put("member", String.valueOf(SessionManager.getInstance().getSessionUserId()));

        return mApiInterface.getBalance(params, headers)
                .map(new Function<NetResponse<Long>, TrustedResponse<Long>>() {
                    @Override
                    public TrustedResponse<Long> apply(NetResponse<Long> netResponse) throws Exception {
                        // The balance needs no conversion, so the converter returns the Long as it
                        // is.
                        return netResponse.toTrustedResponse(new Converter<Long, Long>() {
                            @Override
                            public Long convert(Long from) {
                                return from;
                            }
                        });
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<Long>>() {
                    @Override
                    public void accept(TrustedResponse<Long> trustedResponse) throws Exception {
                        // The code is copied into a final local so the Runnable posted below can
                        // use it after this callback returns.
                        final int code = trustedResponse.code;
                        // Overwrites the message on the same response object that subscribers then
                        // receive.
                        trustedResponse.message = ForceLogoutInterceptor.transformErrorMsg(code, trustedResponse.message);
                        // The force-logout check is posted to the UI thread rather than run on the
                        // thread that emits the result.
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    public Single<TrustedResponse<TrustedPage<TrustedOrder>>> getOrderList(int currentPage) {
        Map<String, String> params = createBaseParams();
        Map<String, String> headers = createBaseHeaders();

        params.put("member", String.valueOf(SessionManager.getInstance().getSessionUserId()));
        // currentPage counts from zero while the sent page counts from one: currentPage 0 sends
        // page=1, and 2 sends page=3.
        params.put("page", String.valueOf(currentPage + 1));
        // Fixed page size of ten orders per request.
        params.put("size", String.valueOf(10));

        return mApiInterface.getOrderList(params, headers)
                .map(new Function<NetResponse<NetPage7<NetOrder>>, TrustedResponse<TrustedPage<TrustedOrder>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedOrder>> apply(NetResponse<NetPage7<NetOrder>> netResponse) throws Exception {
                        return netResponse.toTrustedResponse(new Converter<NetPage7<NetOrder>, TrustedPage<TrustedOrder>>() {
                            @Override
                            public TrustedPage<TrustedOrder> convert(NetPage7<NetOrder> from) {
                                // Converts the page first, then each NetOrder inside it with
                                // toTrustedOrder.
                                return from.toTrustedPage(new Converter<NetOrder, TrustedOrder>() {
                                    @Override
                                    public TrustedOrder convert(NetOrder from) {
                                        return from.toTrustedOrder();
                                    }
                                });
                            }
                        });
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedPage<TrustedOrder>>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedPage<TrustedOrder>> trustedResponse) throws Exception {
                        final int code = trustedResponse.code;
                        trustedResponse.message = ForceLogoutInterceptor.transformErrorMsg(code, trustedResponse.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getOrderList2(int currentPage) {
        // Starts from getOrderList, so the request, paging and force-logout handling are the same;
        // only the item type changes.
        return getOrderList(currentPage)
                .map(new Function<TrustedResponse<TrustedPage<TrustedOrder>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(TrustedResponse<TrustedPage<TrustedOrder>> fromTrustedResponse)
                            throws Exception {
                        // Converts the page inside the response, and each order inside the page,
                        // one level at a time.
                        return fromTrustedResponse.transform(new Converter<TrustedPage<TrustedOrder>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedOrder> from) {
                                return from.transform(new Converter<TrustedOrder, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedOrder from) {
                                        // Every order is wrapped with the fixed value -2111 and
                                        // the same extra int array {2} under
                                        // item_horizontal_bottom_dividers.
                                        SelfViewHolderData data = new SelfViewHolderData(-2111, from);
                                        data.putExtraData("item_horizontal_bottom_dividers", new int[] { 2 });
                                        return data;
                                    }
                                });
                            }
                        });
                    }
                });
    }
}

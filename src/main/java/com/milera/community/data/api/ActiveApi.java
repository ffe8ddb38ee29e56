/*
 * Wraps an injected ActiveApiInterface and turns each raw server reply (NetResponse, NetPage4,
 * NetPage6) into a TrustedResponse for callers. Every public method follows the same path: build a
 * base parameter map and header map, add endpoint-specific parameters, call the interface, convert
 * the net entity in a map step, then run a doOnSuccess step. On all endpoints except getAlbum with
 * its skip flag set, that step rewrites the message through
 * ForceLogoutInterceptor.transformErrorMsg and passes the result code to
 * ForceLogoutInterceptor.forceLogoutForApiCode via Threads.postUi. Paged methods take a zero-based
 * page index and send it one-based with a fixed page size of 10. The methods ending in 2 and
 * getAlbumAudioDesc also wrap entities into SelfViewHolderData rows for rendering.
 */
package com.milera.community.data.api;

import android.text.TextUtils;

import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.data.api.entity.net.NetActive;
import com.milera.community.data.api.entity.net.NetAlbum;
import com.milera.community.data.api.entity.net.NetAlbumAd;
import com.milera.community.data.api.entity.net.NetComment2List;
import com.milera.community.data.api.entity.net.NetPage4;
import com.milera.community.data.api.entity.net.NetPage6;
import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.trusted.TrustedActive;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAlbumAd;
import com.milera.community.data.api.entity.trusted.TrustedComment2;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.entity.ImageInfo;
import com.milera.community.lang.Converter;
import com.milera.community.manager.ImageInfoManager;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.thread.Threads;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Holds no mutable state beyond the interface reference, so one instance can serve any number of
 * concurrent calls; each method builds fresh parameter and header maps per call.
 */
public class ActiveApi extends BaseApi {
    /**
     * Every request in this class goes through this single interface reference, which is fixed at
     * construction.
     */
    private final ActiveApiInterface mApiInterface;

    /**
     * Package-private, so only code in com.milera.community.data.api can create an instance; the
     * interface is stored as given.
     */
    ActiveApi(ActiveApiInterface apiInterface) {
        mApiInterface = apiInterface;
    }

    /**
     * Fetches the ad for one album id and converts it with NetAlbumAd.toTrustedAlbumAd. Unlike the
     * other methods here, it has no doOnSuccess step, so its message is not passed through
     * transformErrorMsg and forceLogoutForApiCode is not called for its code.
     */
    public Single<TrustedResponse<TrustedAlbumAd>> getAlbumAd(int id) {
        Map<String, String> params = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        return mApiInterface.getAlbumAd(id, params, headers)
                .map(new Function<NetResponse<NetAlbumAd>, TrustedResponse<TrustedAlbumAd>>() {
                    @Override
                    public TrustedResponse<TrustedAlbumAd> apply(NetResponse<NetAlbumAd> resp) throws Exception {
                        // The Converter is handed to toTrustedResponse, which decides when to
                        // apply it; this method only supplies the per-item conversion.
                        return resp.toTrustedResponse(new Converter<NetAlbumAd, TrustedAlbumAd>() {
                            @Override
                            public TrustedAlbumAd convert(NetAlbumAd netAlbumAd) {
                                return netAlbumAd.toTrustedAlbumAd();
                            }
                        });
                    }
                });
    }

    /**
     * Loads one page of activities for the main list. The server reply is a NetPage4 with a
     * success flag instead of a NetResponse, so the code and message fields are built by hand
     * below rather than by toTrustedResponse.
     */
    public Single<TrustedResponse<TrustedPage<TrustedActive>>> getMainList(int pageIndex) {
        Map<String, String> params = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        // The page size is fixed at 10 here and in the other NetPage4 list methods; callers cannot
        // change it.
        params.put("pagesize", String.valueOf(10));
        // Callers count pages from zero, the server from one: pageIndex 0 sends p=1, pageIndex 2
        // sends p=3.
        params.put("p", String.valueOf(pageIndex + 1));
        return mApiInterface.getMainList(params, headers)
                .map(new Function<NetPage4<NetActive>, TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedActive>> apply(@NonNull NetPage4<NetActive> netActiveNetPage4) throws Exception {
                        // A fresh TrustedResponse is filled from the success flag, so the code can
                        // only be 0 or -1 for this endpoint, and those are the only values the
                        // doOnSuccess step below can ever pass to forceLogoutForApiCode.
                        TrustedResponse<TrustedPage<TrustedActive>> trustedResponse = new TrustedResponse<>();
                        // On success the code is set to 0 and the page is converted item by item
                        // with NetActive.toTrustedActive through toTrustedPage.
                        if (netActiveNetPage4.success) {
                            trustedResponse.code = 0;
                            // The message is always null on both branches, so any text callers see
                            // comes only from transformErrorMsg in the next step.
                            trustedResponse.message = null;
                            trustedResponse.data = netActiveNetPage4.toTrustedPage(new Converter<NetActive, TrustedActive>() {
                                @Override
                                public TrustedActive convert(NetActive netActive) {
                                    return netActive.toTrustedActive();
                                }
                            });
                        } else {
                            // On failure the code is -1 and data is not assigned, so callers must
                            // check the code before reading data.
                            trustedResponse.code = -1;
                            trustedResponse.message = null;
                        }
                        return trustedResponse;
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedPage<TrustedActive>> resp) throws Exception {
                        // doOnSuccess runs before the value reaches subscribers, so the rewritten
                        // message below is what they receive; the code is copied into a final
                        // local so the Runnable can capture it.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        // The logout check is not run inline but handed to Threads.postUi as a
                        // Runnable, so it can run after the subscriber has already received the
                        // response.
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Same flow as getMainList against the event list endpoint: zero-based pageIndex sent as
     * one-based p, page size 10, success mapped to code 0 and failure to code -1 with no data.
     */
    public Single<TrustedResponse<TrustedPage<TrustedActive>>> getEventList(int pageIndex) {
        Map<String, String> params = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        params.put("pagesize", String.valueOf(10));
        params.put("p", String.valueOf(pageIndex + 1));
        return mApiInterface.getEventList(params, headers)
                .map(new Function<NetPage4<NetActive>, TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedActive>> apply(@NonNull NetPage4<NetActive> netActiveNetPage4) throws Exception {
                        TrustedResponse<TrustedPage<TrustedActive>> trustedResponse = new TrustedResponse<>();
                        // Only the boolean success flag is read from the reply; any server-side
                        // error text is dropped because the message is reset to null on both
                        // branches.
                        if (netActiveNetPage4.success) {
                            trustedResponse.code = 0;
                            trustedResponse.message = null;
                            trustedResponse.data = netActiveNetPage4.toTrustedPage(new Converter<NetActive, TrustedActive>() {
                                @Override
                                public TrustedActive convert(NetActive netActive) {
                                    return netActive.toTrustedActive();
                                }
                            });
                        } else {
                            trustedResponse.code = -1;
                            trustedResponse.message = null;
                        }
                        return trustedResponse;
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedPage<TrustedActive>> resp) throws Exception {
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Same flow as getMainList against the special list endpoint; for example pageIndex 1 requests
     * p=2 with pagesize=10.
     */
    public Single<TrustedResponse<TrustedPage<TrustedActive>>> getSpecialList(int pageIndex) {
        Map<String, String> params = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        params.put("pagesize", String.valueOf(10));
        params.put("p", String.valueOf(pageIndex + 1));
        return mApiInterface.getSpecialList(params, headers)
                .map(new Function<NetPage4<NetActive>, TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedActive>> apply(@NonNull NetPage4<NetActive> netActiveNetPage4) throws Exception {
                        TrustedResponse<TrustedPage<TrustedActive>> trustedResponse = new TrustedResponse<>();
                        // The success/failure mapping matches the other NetPage4 lists, so a
                        // change to the code values must be made in every copy to keep callers
                        // consistent.
                        if (netActiveNetPage4.success) {
                            trustedResponse.code = 0;
                            trustedResponse.message = null;
                            trustedResponse.data = netActiveNetPage4.toTrustedPage(new Converter<NetActive, TrustedActive>() {
                                @Override
                                public TrustedActive convert(NetActive netActive) {
                                    return netActive.toTrustedActive();
                                }
                            });
                        } else {
                            trustedResponse.code = -1;
                            trustedResponse.message = null;
                        }
                        return trustedResponse;
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedPage<TrustedActive>> resp) throws Exception {
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Loads the online activity list. Page number and size are passed as separate interface
     * arguments instead of being put into the parameter map, but the values match the other lists:
     * pageIndex 0 sends 1 and the size is 10.
     */
    public Single<TrustedResponse<TrustedPage<TrustedActive>>> getOnlineList(int pageIndex) {
        Map<String, String> params = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        return mApiInterface.getOnlineList(pageIndex + 1, 10, params, headers)
                .map(new Function<NetPage4<NetActive>, TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedActive>> apply(@NonNull NetPage4<NetActive> netActiveNetPage4) throws Exception {
                        TrustedResponse<TrustedPage<TrustedActive>> trustedResponse = new TrustedResponse<>();
                        // Failure again yields code -1 and no data, so forceLogoutForApiCode only
                        // ever sees 0 or -1 from this endpoint.
                        if (netActiveNetPage4.success) {
                            trustedResponse.code = 0;
                            trustedResponse.message = null;
                            trustedResponse.data = netActiveNetPage4.toTrustedPage(new Converter<NetActive, TrustedActive>() {
                                @Override
                                public TrustedActive convert(NetActive netActive) {
                                    return netActive.toTrustedActive();
                                }
                            });
                        } else {
                            trustedResponse.code = -1;
                            trustedResponse.message = null;
                        }
                        return trustedResponse;
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedPage<TrustedActive>> resp) throws Exception {
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Same flow as getMainList against the offline activity list endpoint, with p and pagesize
     * placed in the parameter map.
     */
    public Single<TrustedResponse<TrustedPage<TrustedActive>>> getOfflineList(int pageIndex) {
        Map<String, String> params = createBaseParams();
        Map<String, String> headers = createBaseHeaders();
        params.put("pagesize", String.valueOf(10));
        params.put("p", String.valueOf(pageIndex + 1));
        return mApiInterface.getOfflineList(params, headers)
                .map(new Function<NetPage4<NetActive>, TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedActive>> apply(@NonNull NetPage4<NetActive> netActiveNetPage4) throws Exception {
                        TrustedResponse<TrustedPage<TrustedActive>> trustedResponse = new TrustedResponse<>();
                        // Success fills the page through toTrustedPage; failure leaves data
                        // unassigned and code -1.
                        if (netActiveNetPage4.success) {
                            trustedResponse.code = 0;
                            trustedResponse.message = null;
                            trustedResponse.data = netActiveNetPage4.toTrustedPage(new Converter<NetActive, TrustedActive>() {
                                @Override
                                public TrustedActive convert(NetActive netActive) {
                                    return netActive.toTrustedActive();
                                }
                            });
                        } else {
                            trustedResponse.code = -1;
                            trustedResponse.message = null;
                        }
                        return trustedResponse;
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedPage<TrustedActive>>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedPage<TrustedActive>> resp) throws Exception {
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Loads one page of albums. This and the other album endpoints start from
     * createBaseCommonParams rather than createBaseParams and use page_no and page_size keys
     * instead of p and pagesize.
     */
    public Single<TrustedResponse<TrustedPage<TrustedAlbum>>> getAlbumList(int pageIndex) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        // pageIndex is zero-based on the caller side; pageIndex 0 sends page_no=1, pageIndex 4
        // sends page_no=5.
        params.put("page_no", String.valueOf(pageIndex + 1));
        params.put("page_size", String.valueOf(10));
        // The reply is a NetResponse wrapping a NetPage6, so the code and message come from
        // toTrustedResponse, unlike the NetPage4 lists that build them by hand.
        return mApiInterface.getAlbumList(params, headers)
                .map(new Function<NetResponse<NetPage6<NetAlbum>>, TrustedResponse<TrustedPage<TrustedAlbum>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedAlbum>> apply(NetResponse<NetPage6<NetAlbum>> resp) throws Exception {
                        // Two converters are nested: the outer one turns the NetPage6 into a
                        // TrustedPage, and the inner one converts each NetAlbum with
                        // toTrustedAlbum.
                        return resp.toTrustedResponse(new Converter<NetPage6<NetAlbum>, TrustedPage<TrustedAlbum>>() {
                            @Override
                            public TrustedPage<TrustedAlbum> convert(NetPage6<NetAlbum> netAlbumNetPage6) {
                                return netAlbumNetPage6.toTrustedPage(new Converter<NetAlbum, TrustedAlbum>() {
                                    @Override
                                    public TrustedAlbum convert(NetAlbum netAlbum) {
                                        return netAlbum.toTrustedAlbum();
                                    }
                                });
                            }
                        });
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedPage<TrustedAlbum>>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedPage<TrustedAlbum>> resp) throws Exception {
                        // Unlike the NetPage4 lists, the code here is whatever toTrustedResponse
                        // produced from the server reply, so forceLogoutForApiCode can receive any
                        // value the server returns.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Builds on getAlbumList, so it inherits its request, conversion and logout handling, then
     * wraps each album as a SelfViewHolderData row for rendering.
     */
    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getAlbumList2(final int pageIndex) {
        return getAlbumList(pageIndex).map(new Function<TrustedResponse<TrustedPage<TrustedAlbum>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(TrustedResponse<TrustedPage<TrustedAlbum>> resp) throws Exception {
                // resp.transform applies the converter to the response data, and page.transform
                // then applies the inner converter to each album in the page.
                return resp.transform(new Converter<TrustedPage<TrustedAlbum>, TrustedPage<SelfViewHolderData>>() {
                    @Override
                    public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedAlbum> page) {
                        return page.transform(new Converter<TrustedAlbum, SelfViewHolderData>() {
                            @Override
                            public SelfViewHolderData convert(TrustedAlbum trustedAlbum) {
                                // Each album becomes a row tagged with the constant -2095;
                                // getAlbumListBuy2 uses -2109 for the same album type, so the two
                                // lists are told apart by this value alone.
                                SelfViewHolderData data = new SelfViewHolderData(
                                        -2095,
                                        trustedAlbum);
                                // Every row gets the same extra entry under
                                // item_horizontal_bottom_dividers, a one-element array holding 5;
                                // the key string must match whatever reads it elsewhere.
                                data.putExtraData("item_horizontal_bottom_dividers",
                                        new int[]{
                                                5,
                                        });
                                return data;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same request and conversion as getAlbumList but against the getAlbumListBuy endpoint; paging
     * is zero-based in and one-based out with size 10.
     */
    public Single<TrustedResponse<TrustedPage<TrustedAlbum>>> getAlbumListBuy(int pageIndex) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        params.put("page_no", String.valueOf(pageIndex + 1));
        params.put("page_size", String.valueOf(10));
        return mApiInterface.getAlbumListBuy(params, headers)
                .map(new Function<NetResponse<NetPage6<NetAlbum>>, TrustedResponse<TrustedPage<TrustedAlbum>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedAlbum>> apply(NetResponse<NetPage6<NetAlbum>> resp) throws Exception {
                        // Conversion matches getAlbumList: the page wrapper is converted by
                        // toTrustedPage and each album by toTrustedAlbum.
                        return resp.toTrustedResponse(new Converter<NetPage6<NetAlbum>, TrustedPage<TrustedAlbum>>() {
                            @Override
                            public TrustedPage<TrustedAlbum> convert(NetPage6<NetAlbum> netAlbumNetPage6) {
                                return netAlbumNetPage6.toTrustedPage(new Converter<NetAlbum, TrustedAlbum>() {
                                    @Override
                                    public TrustedAlbum convert(NetAlbum netAlbum) {
                                        return netAlbum.toTrustedAlbum();
                                    }
                                });
                            }
                        });
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedPage<TrustedAlbum>>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedPage<TrustedAlbum>> resp) throws Exception {
                        // The code comes from the server reply through toTrustedResponse, so any
                        // value it returns reaches forceLogoutForApiCode.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Wraps the purchased-album list as rendering rows, tagging each with -2109 instead of the
     * -2095 used by getAlbumList2.
     */
    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getAlbumListBuy2(final int pageIndex) {
        return getAlbumListBuy(pageIndex).map(new Function<TrustedResponse<TrustedPage<TrustedAlbum>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(TrustedResponse<TrustedPage<TrustedAlbum>> resp) throws Exception {
                return resp.transform(new Converter<TrustedPage<TrustedAlbum>, TrustedPage<SelfViewHolderData>>() {
                    @Override
                    public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedAlbum> trustedAlbumTrustedPage) {
                        // A null page, which a failed response can carry, is passed through as
                        // null instead of being transformed, so callers may receive a response
                        // whose data is null.
                        if (trustedAlbumTrustedPage == null) {
                            return null;
                        }
                        return trustedAlbumTrustedPage.transform(new Converter<TrustedAlbum, SelfViewHolderData>() {
                            @Override
                            public SelfViewHolderData convert(TrustedAlbum trustedAlbum) {
                                SelfViewHolderData data = new SelfViewHolderData(
                                        -2109,
                                        trustedAlbum);
                                // Same divider extra as the other album rows: one-element array
                                // holding 5 under the same key.
                                data.putExtraData("item_horizontal_bottom_dividers",
                                        new int[]{
                                                5,
                                        });
                                return data;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Convenience overload that keeps the usual behavior: the message is rewritten and
     * forceLogoutForApiCode is called.
     */
    public Single<TrustedResponse<TrustedAlbum>> getAlbum(int albumId) {
        return getAlbum(albumId, false);
    }

    /**
     * Fetches one album. When skipForceLogoutInterceptor is true, the doOnSuccess step returns at
     * once, so the message keeps whatever toTrustedResponse set and no forced logout is requested
     * for any code.
     */
    public Single<TrustedResponse<TrustedAlbum>> getAlbum(int albumId, final boolean skipForceLogoutInterceptor) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        // The album id goes into the interface call itself rather than into the parameter map.
        return mApiInterface.getAlbum(albumId, params, headers)
                .map(new Function<NetResponse<NetAlbum>, TrustedResponse<TrustedAlbum>>() {
                    @Override
                    public TrustedResponse<TrustedAlbum> apply(NetResponse<NetAlbum> resp) throws Exception {
                        return resp.toTrustedResponse(new Converter<NetAlbum, TrustedAlbum>() {
                            @Override
                            public TrustedAlbum convert(NetAlbum netAlbum) {
                                return netAlbum.toTrustedAlbum();
                            }
                        });
                    }
                })
                .map(new Function<TrustedResponse<TrustedAlbum>, TrustedResponse<TrustedAlbum>>() {
                    @Override
                    public TrustedResponse<TrustedAlbum> apply(TrustedResponse<TrustedAlbum> resp) throws Exception {
                        // Both null checks are needed because a failed response may carry no data
                        // and an album may carry no audio list; either case leaves the response
                        // untouched.
                        if (resp.data != null) {
                            if (resp.data.audioList != null) {
                                // Reverses the audio list in place inside the converted album, so
                                // an order of a, b, c from the server reaches callers as c, b, a;
                                // any other holder of this list object sees the reversal too.
                                Collections.reverse(resp.data.audioList);
                            }
                        }
                        return resp;
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedAlbum>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedAlbum> resp) throws Exception {
                        // This early return skips both the message rewrite and the posted logout
                        // check, not just the logout.
                        if (skipForceLogoutInterceptor) {
                            return;
                        }
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Fetches comments for an album. Only albumId and timestamp are sent to the server; pageNo is
     * not sent and is used only locally when the comment list is turned into a page.
     */
    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getAlbumComment(final int pageNo, int albumId, int timestamp) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        // timestamp is passed straight through as an int; the server decides which comments it
        // selects for it.
        return mApiInterface.getAlbumComment(albumId, timestamp, params, headers)
                .map(new Function<NetResponse<NetComment2List>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(NetResponse<NetComment2List> resp) throws Exception {
                        return resp.toTrustedResponse(new Converter<NetComment2List, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(NetComment2List netComment2List) {
                                // The comment list is first converted with toTrustedComment2List
                                // and then shaped into a page using the caller's pageNo and a size
                                // of 10, wrapping each comment in a row tagged -2102.
                                return netComment2List.toTrustedComment2List().toTrustedPage(pageNo, 10, new Converter<TrustedComment2, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedComment2 trustedComment2) {
                                        return new SelfViewHolderData(
                                                -2102,
                                                trustedComment2);
                                    }
                                });
                            }
                        });
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedPage<SelfViewHolderData>> resp) throws Exception {
                        // Same logout handling as the other endpoints; the message seen by
                        // subscribers is the rewritten one.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Creates an order for the album and returns the server's string result unchanged as data.
     */
    public Single<TrustedResponse<String>> createAlbumOrder(int albumId) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        return mApiInterface.createAlbumOrder(albumId, params, headers)
                .map(new Function<NetResponse<String>, TrustedResponse<String>>() {
                    @Override
                    public TrustedResponse<String> apply(NetResponse<String> resp) throws Exception {
                        // The converter is the identity, so the string is neither parsed nor
                        // checked here; a null value stays null.
                        return resp.toTrustedResponse(new Converter<String, String>() {
                            @Override
                            public String convert(String value) {
                                return value;
                            }
                        });
                    }
                }).doOnSuccess(new Consumer<TrustedResponse<String>>() {
                    @Override
                    public void accept(TrustedResponse<String> resp) throws Exception {
                        // Order creation goes through the same message rewrite and forced-logout
                        // check as the read endpoints.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Requests payment info for an existing order number and returns the server string as is.
     */
    public Single<TrustedResponse<String>> createAlbumOrderAlipayInfo(String orderNo) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        return mApiInterface.createAlbumOrderAlipayInfo(orderNo, params, headers)
                .map(new Function<NetResponse<String>, TrustedResponse<String>>() {
                    @Override
                    public TrustedResponse<String> apply(NetResponse<String> resp) throws Exception {
                        // The identity converter leaves the string exactly as received, so callers
                        // must treat it as opaque.
                        return resp.toTrustedResponse(new Converter<String, String>() {
                            @Override
                            public String convert(String value) {
                                return value;
                            }
                        });
                    }
                }).doOnSuccess(new Consumer<TrustedResponse<String>>() {
                    @Override
                    public void accept(TrustedResponse<String> resp) throws Exception {
                        // Same doOnSuccess handling as the other endpoints in this class.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Requests payment info for an order number as a string-to-string map and hands the map
     * through unchanged.
     */
    public Single<TrustedResponse<Map<String, String>>> createAlbumOrderWxInfo(String orderNo) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        return mApiInterface.createAlbumOrderWxInfo(orderNo, params, headers)
                .map(new Function<NetResponse<Map<String, String>>, TrustedResponse<Map<String, String>>>() {
                    @Override
                    public TrustedResponse<Map<String, String>> apply(NetResponse<Map<String, String>> resp) throws Exception {
                        // No keys are checked or copied here; the caller gets the very map object
                        // held by the net response.
                        return resp.toTrustedResponse(new Converter<Map<String, String>, Map<String, String>>() {
                            @Override
                            public Map<String, String> convert(Map<String, String> value) {
                                return value;
                            }
                        });
                    }
                }).doOnSuccess(new Consumer<TrustedResponse<Map<String, String>>>() {
                    @Override
                    public void accept(TrustedResponse<Map<String, String>> resp) throws Exception {
                        // Same message rewrite and posted logout check as elsewhere.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Fetches an audio description as a list of type/content maps and turns it into rendering
     * rows. Entries are kept in server order; those with no content or an unknown type are
     * dropped. Example: text "Hi", img "u", video "x" and strong with empty content yield two
     * rows, -2107 with "Hi" and -2108 with image info.
     */
    public Single<TrustedResponse<List<SelfViewHolderData>>> getAlbumAudioDesc(int albumId, int audioId) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        // Both album id and audio id are passed as interface arguments, not through the parameter
        // map.
        return mApiInterface.getAlbumAudioDesc(albumId, audioId, params, headers)
                .map(new Function<NetResponse<List<Map<String, String>>>, TrustedResponse<List<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<List<SelfViewHolderData>> apply(NetResponse<List<Map<String, String>>> resp) throws Exception {
                        return resp.toTrustedResponse(new Converter<List<Map<String, String>>, List<SelfViewHolderData>>() {
                            @Override
                            public List<SelfViewHolderData> convert(List<Map<String, String>> value) {
                                // A new list is built for every response, so callers never receive
                                // the net-layer list itself.
                                List<SelfViewHolderData> finalResult = new ArrayList<>();

                                List<Map<String, String>> value2 = value;
                                // A null list from the server is treated as empty, so the
                                // converter returns an empty list rather than null.
                                if (value2 == null) {
                                    value2 = new ArrayList<>();
                                }

                                for (Map<String, String> item : value2) {
                                    // Null or empty maps are skipped before any key lookup, which
                                    // keeps item.get from being called on a null map.
                                    if (item == null || item.isEmpty()) {
                                        continue;
                                    }

                                    // Both keys are optional in the map; a missing type is null
                                    // and falls through to the unknown-type branch below.
                                    String type = item.get("type");
                                    String content = item.get("content");

                                    // The content check comes before the type check, so an entry
                                    // of any type, even a known one, with null or empty content is
                                    // logged and dropped.
                                    if (TextUtils.isEmpty(content)) {
                                        Timber.d("skip empty value with type:%s", type);
                                        continue;
                                    }

                                    SelfViewHolderData viewHolderData = null;

                                    // Type names are compared case-insensitively, so TEXT and Text
                                    // match here too; calling equalsIgnoreCase on the literal
                                    // means a null type simply returns false.
                                    if ("text".equalsIgnoreCase(type)) {
                                        viewHolderData = new SelfViewHolderData(
                                                -2107,
                                                content
                                        );
                                    } else if ("strong".equalsIgnoreCase(type)) {
                                        // strong content gets the same -2107 tag and the same raw
                                        // content as text, so both kinds produce identical rows
                                        // through this path.
                                        viewHolderData = new SelfViewHolderData(
                                                -2107,
                                                content
                                        );
                                    } else if ("img".equalsIgnoreCase(type)) {
                                        // For images the content string is used as the key to look
                                        // up size info; a null result is replaced by a new
                                        // ImageInfo so the size checks below always have an
                                        // object.
                                        ImageInfo imageInfo = ImageInfoManager.getInstance().fetchImageInfo(content);
                                        if (imageInfo == null) {
                                            imageInfo = new ImageInfo();
                                        }
                                        // A width of zero or below, including that of a freshly
                                        // created ImageInfo, is replaced by the manager's default
                                        // width; height is handled the same way next, so each
                                        // image row carries positive-looking sizes only if the
                                        // defaults are positive.
                                        if (imageInfo.width <= 0) {
                                            imageInfo.width = ImageInfoManager.getInstance().getDefaultImageWidth();
                                        }
                                        if (imageInfo.height <= 0) {
                                            imageInfo.height = ImageInfoManager.getInstance().getDefaultImageHeight();
                                        }
                                        // Image rows carry the ImageInfo object, not the content
                                        // string, and are tagged -2108.
                                        viewHolderData = new SelfViewHolderData(
                                                -2108,
                                                imageInfo
                                        );
                                    } else {
                                        // Unknown types leave viewHolderData null, so the entry is
                                        // logged and then left out by the null check below.
                                        Timber.d("unknown type:%s", type);
                                    }

                                    // Only entries that produced a row get the divider extra and
                                    // are added, so the result length can be smaller than the
                                    // server list.
                                    if (viewHolderData != null) {
                                        viewHolderData.putExtraData("item_horizontal_bottom_dividers",
                                                new int[]{
                                                        5,
                                                });
                                        finalResult.add(viewHolderData);
                                    }
                                }

                                return finalResult;
                            }
                        });
                    }
                }).doOnSuccess(new Consumer<TrustedResponse<List<SelfViewHolderData>>>() {
                    @Override
                    public void accept(TrustedResponse<List<SelfViewHolderData>> resp) throws Exception {
                        // The doOnSuccess step matches the other endpoints and runs after the list
                        // has been built.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Fetches a play URL for one audio of an album and returns it unchanged.
     */
    public Single<TrustedResponse<String>> getAlbumAudioPlayUrl(int albumId, int audioId) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        // Unlike getAlbumAudioDesc, the ids go into the parameter map under album_id and audio_id
        // rather than as interface arguments.
        params.put("album_id", String.valueOf(albumId));
        params.put("audio_id", String.valueOf(audioId));
        return mApiInterface.getAlbumAudioPlayUrl(params, headers)
                .map(new Function<NetResponse<String>, TrustedResponse<String>>() {
                    @Override
                    public TrustedResponse<String> apply(NetResponse<String> resp) throws Exception {
                        return resp.toTrustedResponse(new Converter<String, String>() {
                            @Override
                            public String convert(String value) {
                                return value;
                            }
                        });
                    }
                }).doOnSuccess(new Consumer<TrustedResponse<String>>() {
                    @Override
                    public void accept(TrustedResponse<String> resp) throws Exception {
                        // Same message rewrite and posted logout check as the other endpoints.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Posts a comment on an album, optionally as a reply. The server sends no payload, so success
     * is read from the response code, not from data.
     */
    public Single<TrustedResponse<Object>> createAlbumComment(int albumId, int replyCommentId, String content) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        // Only positive ids are sent as comment_id; passing 0 or a negative value posts without a
        // comment_id.
        if (replyCommentId > 0) {
            params.put("comment_id", String.valueOf(replyCommentId));
        }
        // content is added as given, after the optional comment_id, with no trimming or empty
        // check here.
        params.put("content", content);
        return mApiInterface.createAlbumComment(albumId, params, headers)
                .map(new Function<NetResponse<Void>, TrustedResponse<Object>>() {
                    @Override
                    public TrustedResponse<Object> apply(NetResponse<Void> resp) throws Exception {
                        // The Void payload is ignored and replaced by a new Object, so whenever
                        // toTrustedResponse invokes this converter the data is a non-null
                        // placeholder rather than null.
                        return resp.toTrustedResponse(new Converter<Void, Object>() {
                            @Override
                            public Object convert(Void value) {
                                return new Object();
                            }
                        });
                    }
                }).doOnSuccess(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> resp) throws Exception {
                        // The code comes from the server reply and is passed to
                        // forceLogoutForApiCode like every other call.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Subscribes to an album by id; like createAlbumComment, the server returns no payload and the
     * result is judged by its code.
     */
    public Single<TrustedResponse<Object>> subscribeAlbum(int albumId) {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        return mApiInterface.subscribeAlbum(albumId, params, headers)
                .map(new Function<NetResponse<Void>, TrustedResponse<Object>>() {
                    @Override
                    public TrustedResponse<Object> apply(NetResponse<Void> resp) throws Exception {
                        // The converter discards the Void value and returns a fresh placeholder
                        // Object for data.
                        return resp.toTrustedResponse(new Converter<Void, Object>() {
                            @Override
                            public Object convert(Void value) {
                                return new Object();
                            }
                        });
                    }
                }).doOnSuccess(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> resp) throws Exception {
                        // Same doOnSuccess handling as the other endpoints.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }

    /**
     * Fetches a list of string maps for the help screen and returns it without reshaping the
     * entries.
     */
    public Single<TrustedResponse<List<Map<String, String>>>> getHelpMoreList() {
        Map<String, String> params = createBaseCommonParams();
        Map<String, String> headers = createBaseHeaders();
        return mApiInterface.getHelpMoreList(params, headers)
                .map(new Function<NetResponse<List<Map<String, String>>>, TrustedResponse<List<Map<String, String>>>>() {
                    @Override
                    public TrustedResponse<List<Map<String, String>>> apply(NetResponse<List<Map<String, String>>> resp) throws Exception {
                        return resp.toTrustedResponse(new Converter<List<Map<String, String>>, List<Map<String, String>>>() {
                            @Override
                            public List<Map<String, String>> convert(List<Map<String, String>> value) {
                                // A null list becomes an empty ArrayList, so callers can iterate
                                // the data without a null check whenever the converter runs; a
                                // non-null list is passed through as the same object.
                                return value == null ? new ArrayList<Map<String, String>>() : value;
                            }
                        });
                    }
                }).doOnSuccess(new Consumer<TrustedResponse<List<Map<String, String>>>>() {
                    @Override
                    public void accept(TrustedResponse<List<Map<String, String>>> resp) throws Exception {
                        // The list endpoint ends with the same message rewrite and posted
                        // forced-logout check as every other method here except getAlbumAd.
                        final int code = resp.code;
                        resp.message = ForceLogoutInterceptor.transformErrorMsg(code, resp.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(code);
                            }
                        });
                    }
                });
    }
}

/*
 * Loads pages of nearby users for the view. For page zero it first asks for location permission on
 * the main thread, then blocks on an io thread for one location fix. Every page then calls the
 * nearby API with the latest coordinates and turns each user into a list item. Results and errors
 * reach notifyPageLoadingEnd on the main thread. The latest location is kept in ViewData and
 * carried through saved state, so later pages reuse it and a recreated screen falls back to it
 * while its ViewData has none.
 */
package com.milera.community.module.near;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.Converter;
import com.milera.community.lang.PermissionFailException;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.module.ext.rxlocation.LocationRequester;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.permission.RxPermission;
import com.milera.inkstone.ext.permission.RxPermissionResult;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.PermissionUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class NearViewProxy extends BasePageViewProxy<NearView> {

    /**
     * Bundle key under which the latest location is saved and restored.
     */
    private static final String SAVED_KEY_SAVED_LOCATION = "community.NearViewProxy.Location";
    /**
     * The permission check for page zero requires every entry here to be granted.
     */
    final String[] PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * Location read back from saved state; it is the fallback when ViewData holds none.
     */
    private AMapLocation mRestoreLocation;

    public NearViewProxy(NearView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Runs on the background init path before the ViewData is built.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map args) {
        super.onRestoreDataObject(args);

        AMapLocation restoreLocation = (AMapLocation)args.get(SAVED_KEY_SAVED_LOCATION);
        // A null entry leaves any earlier restored location in place.
        if (restoreLocation != null) {
            mRestoreLocation = restoreLocation;
        }

    }

    @Override
    protected void onSaveDataObject(@NonNull Map args) {
        super.onSaveDataObject(args);

        AMapLocation lastLocation = mRestoreLocation;
        ViewData viewData = (ViewData) getDynamicViewData();
        // Prefers the fix taken in this session and falls back to the restored one; for example,
        // with no ViewData yet the restored location is written back unchanged.
        AMapLocation saveLocation = viewData == null || viewData.mLocation == null ? lastLocation : viewData.mLocation;
        args.put(SAVED_KEY_SAVED_LOCATION, saveLocation);
    }

    /**
     * Carries the current location and whether permission was granted between the steps of a page
     * load.
     */
    class ViewData extends SessionCompareViewData {

        private AMapLocation mLocation;
        private boolean mHasPermission;

        @Override
        public long getCompareId() {
            long id = super.getCompareId();
            if (mHasPermission) {
                // Adds one when permission is granted, so the same base id, say 7, becomes 8 and
                // the two permission states compare as different data.
                id++;
            }
            return id;
        }

        @Override
        public void trySyncContentFast() {
            super.trySyncContentFast();
            // Refreshes the granted flag from the system each time the content syncs.
            mHasPermission = PermissionUtil.isAllGranted(PERMISSIONS);
        }
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        // With no view or no host activity, the load is still ended with empty results so the page
        // does not stay in a loading state, and no request is returned.
        NearView view = getView();
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        Activity activity = view.getHostActivity();
        if (activity == null) {
            Timber.e("activity is null");
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // Shared by both paths; page zero writes the granted flag and the location into this
        // object.
        final ViewData viewData = (ViewData) getDynamicViewData();

        Observable<ViewData> viewDataRequest;

        if (pageNo == 0) {
            // The permission request needs a FragmentActivity, so the host activity must be one.
            viewDataRequest = Single.wrap(RxPermission.from((FragmentActivity)activity, PERMISSIONS, false))
                    .map(new Function<RxPermissionResult, ViewData>() {
                        @Override
                        public ViewData apply(RxPermissionResult rxPermissionResult) throws Exception {
                            // A refusal shows a toast and throws PermissionFailException, which
                            // the error handler reports as a permission failure.
                            if (!rxPermissionResult.isAllGranted()) {
                                ToastUtil.show("权限不足");
                                viewData.mHasPermission = false;
                                throw new PermissionFailException();
                            }
                            viewData.mHasPermission = true;
                            return viewData;
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .map(new Function<ViewData, ViewData>() {
                        @Override
                        public ViewData apply(@NonNull ViewData viewData) throws Exception {
                            // Blocks this io thread until the first location arrives; take(1) ends
                            // the request after one fix.
                            LocationRequester<AMapLocation> locationRequester = new LocationRequester<>();
                            AMapLocation location = locationRequester.requestLocation()
                                    .take(1)
                                    .blockingFirst();
                            // A new fix replaces the stored one. With no fix, an earlier location
                            // is kept, and only when there is none at all does the load fail,
                            // through the same permission-failure path.
                            if (location != null) {
                                viewData.mLocation = location;
                            } else if (viewData.mLocation == null) {
                                ToastUtil.show("定位失败");
                                viewData.mHasPermission = false;
                                throw new PermissionFailException();
                            }
                            return viewData;
                        }
                    })
                    .toObservable()
            ;
        } else {
            // Later pages skip the permission and location steps and reuse the location found for
            // page zero.
            viewDataRequest = Observable.just(viewData);
        }

        return viewDataRequest
                .map(new Function<ViewData, TrustedResponse<TrustedPage<TrustedUser>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<TrustedUser>> apply(ViewData viewData) throws Exception {
                        // Uses the current fix if there is one, else the restored one. With
                        // neither, both coordinates are sent as "0".
                        AMapLocation location = viewData.mLocation;
                        if (location == null) {
                            location = mRestoreLocation;
                        }
                        String latitude = "0";
                        String longitude = "0";
                        if (location != null) {
                            latitude = String.valueOf(location.getLatitude());
                            longitude = String.valueOf(location.getLongitude());
                        }
                        // Blocks on the io thread until the server returns this page's users.
                        TrustedResponse<TrustedPage<TrustedUser>> resp = ApiManager.getInstance().getApi()
                                .getNear(latitude, longitude, pageNo)
                                .blockingGet();
                        return resp;
                    }
                })
                .map(new Function<TrustedResponse<TrustedPage<TrustedUser>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedUser>> pageTrustedResponse) throws Exception {
                        return pageTrustedResponse.transform(new Converter<TrustedPage<TrustedUser>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(final TrustedPage<TrustedUser> original) {
                                return original.transform(new Converter<TrustedUser, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedUser original) {
                                        // Each user becomes one list item with the same type code
                                        // and divider extra.
                                        SelfViewHolderData data = new SelfViewHolderData(-2033, original);
                                        data.putExtraData("item_horizontal_bottom_dividers", new int[]{
                                                2
                                        });
                                        return data;
                                    }
                                });
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull final TrustedResponse<TrustedPage<SelfViewHolderData>> resp) throws Exception {
                        NearView view = getView();
                        if (view == null) {
                            return;
                        }
                        DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                        extraMessage.noMoreDataText = "就这几个人了，别划了";
                        List<SelfViewHolderData> viewHolderDataList = null;
                        // Only code 0 counts as success. Any other code ends the page with no
                        // items and the server's message.
                        if (resp.code == 0) {
                            extraMessage.totalPage = resp.data.totalPages;
                            viewHolderDataList = resp.data.info;
                            // A successful first page is what triggers GPS uploading, and the
                            // fragment starts it only while resumed.
                            if (resp.data.pageNo == 0) {
                                view.tryStartGpsUploadEvent();
                            }
                        } else {
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = resp.message;
                        }
                        notifyPageLoadingEnd(pageNo, viewHolderDataList, extraMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // Errors are sorted in order: permission or location failure first, then
                        // no active network, then anything else as a server error.
                        e.printStackTrace();
                        NearView view = getView();
                        if (view == null) {
                            return;
                        }
                        DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                        if (e instanceof PermissionFailException) {
                            extraMessage.permissionFail = true;
                            extraMessage.detailMessage = "权限不足";
                        } else if (!NetworkUtil.hasActiveNetwork()) {
                            extraMessage.networkError = true;
                            extraMessage.detailMessage = "网络不给力";
                        } else {
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, extraMessage);
                    }
                });
    }

}

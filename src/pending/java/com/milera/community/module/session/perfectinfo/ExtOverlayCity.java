/*
 * Lets the user pick a city, then registers the account with the sex, profession id, city id and
 * app token carried in the shared view data. The city is chosen in a CityListSelectorDialog, whose
 * selection writes back into mViewData and refreshes the label and the submit state. Registration
 * and a follow-up profile fetch run on the io scheduler. On success the fetched profile becomes
 * the session, and ExtOverlayFollow is shown with the same view data, listener and fragment. Any
 * shown object that is a Dialog is passed to VdsAgent.showDialog instead of calling show.
 */
package com.milera.community.module.session.perfectinfo;

import android.app.Activity;
import android.app.Dialog;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.okandroid.boot.app.OKAndroidActivity;
import com.okandroid.boot.app.OKAndroidFragment;
import com.okandroid.boot.lang.Log;
import com.okandroid.boot.lang.ResumedViewClickListener;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;
import com.milera.community.data.SessionManager;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.Converter;
import com.milera.community.module.ext.listselector.CityListSelectorDialog;
import com.milera.community.util.SimpleToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

@Instrumented
public class ExtOverlayCity extends ExtOverlayBase {

    private final View mItemClose;
    private final TextView mItemCityLabel;
    private final View mItemSubmit;

    /**
     * mViewData, mListener and mFragment come from the base class and are handed unchanged to the
     * next overlay in toNext.
     */
    public ExtOverlayCity(Activity activity, PerfectInfoViewProxy.ViewData viewData, OnFinishListener listener, OKAndroidFragment fragment) {
        super(activity, viewData, listener, R.layout.zcool_module_session_perfectinfo_ext_overlay_city, fragment);

        mItemClose = ViewUtil.findViewByID(mContentView, R.id.item_close);
        mItemCityLabel = ViewUtil.findViewByID(mContentView, R.id.item_city_label);
        mItemSubmit = ViewUtil.findViewByID(mContentView, R.id.item_submit);

        // ResumedViewClickListener takes an OKAndroidActivity, so the Activity passed in must be
        // one, or this cast throws ClassCastException.
        mItemCityLabel.setOnClickListener(new ResumedViewClickListener((OKAndroidActivity) activity) {
            @Override
            public void onClick(View v, ResumedViewClickListener listener) {
                trySelectCity();
            }
        });

        mItemSubmit.setOnClickListener(new ResumedViewClickListener((OKAndroidActivity) activity) {
            @Override
            public void onClick(View v, ResumedViewClickListener listener) {
                registerCommunity();
            }
        });

        mItemClose.setOnClickListener(new ResumedViewClickListener((OKAndroidActivity) activity) {
            @Override
            public void onClick(View v, ResumedViewClickListener listener) {
                hide();
            }
        });

        // Run once here so the label and the submit state reflect any city already present in the
        // view data.
        refreshCity();
    }

    private void refreshCity() {
        mItemCityLabel.setText(mViewData.cityName);
        // A city id of 0 or less means no city is chosen, so submit stays disabled until a
        // selection sets a positive id.
        mItemSubmit.setEnabled(mViewData.cityId > 0);
    }

    private void trySelectCity() {
        // Logs an error and returns when the activity is not available, so no dialog is created on
        // it.
        if (!AvailableUtil.isAvailable(mActivity)) {
            Log.e(CLASS_NAME, "activity is not available");
            return;
        }

        final CityListSelectorDialog cityListSelectorDialog = new CityListSelectorDialog(mActivity) {
            @Override
            protected void onItemSelected(@Nullable TrustedCityCategory[] parents, @NonNull TrustedCityCategory itemObject) {
                // Keeps the dialog's own selection handling, then copies the id and name into the
                // shared view data so registerCommunity later sends the chosen id.
                super.onItemSelected(parents, itemObject);

                mViewData.cityId = itemObject.id;
                mViewData.cityName = itemObject.name;
                refreshCity();
            }
        };

        // The cast through Object lets this instanceof check compile for any type. Dialog
        // instances go through VdsAgent.showDialog; anything else uses its own show.
        if (!((Object) cityListSelectorDialog instanceof Dialog)) {
            cityListSelectorDialog.show();
        } else {
            VdsAgent.showDialog((Dialog) (Object) cityListSelectorDialog);
        }
    }

    public void registerCommunity() {
        // Runs two requests in order: the register call, then, only on code 0, a profile fetch
        // using blockingGet inside map. That blocking call runs on the io thread chosen by
        // subscribeOn, not on the main thread.
        replaceDefaultRequest(ApiManager.getInstance().getApi()
                .sessionRegister(mViewData.sex, mViewData.professionId, mViewData.cityId, mViewData.appToken)
                .map(new Function<TrustedResponse<Object>, TrustedResponse<TrustedUser>>() {
                    @Override
                    public TrustedResponse<TrustedUser> apply(@NonNull TrustedResponse<Object> originalResponse) throws Exception {
                        if (originalResponse.code == 0) {
                            // A raw cast to TrustedResponse<TrustedUser>. From here on, the
                            // profile response's code, not the register code, decides success.
                            TrustedResponse<TrustedUser> userMyProfile = (TrustedResponse) ApiManager.getInstance().getApi().getUserMyProfile(mViewData.appToken)
                                    .blockingGet();
                            return userMyProfile;
                        }
                        // A non-zero register response is converted to the TrustedUser response
                        // type through transform, with a converter that returns null for the data.
                        return originalResponse.transform(new Converter<Object, TrustedUser>() {
                            @Override
                            public TrustedUser convert(Object object) {
                                // 注册失败时不携带用户数据
                                return null;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedUser> userMyProfileResponse) throws Exception {
                        // isAvailable guards against the overlay being gone by the time the result
                        // reaches the main thread.
                        if (isAvailable()) {
                            if (userMyProfileResponse.code == 0) {
                                // The user stored as the session is the fetched profile, not
                                // anything from the register response.
                                SessionManager.getInstance().setSession(userMyProfileResponse.data);
                                toNext();
                            } else {
                                SimpleToastUtil.showServerError(userMyProfileResponse.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (isAvailable()) {
                            // Any error in the chain lands here, including one thrown by the
                            // blocking profile fetch. It is reported as a network error when there
                            // is no active network, and as an unknown error otherwise.
                            if (!NetworkUtil.hasActiveNetwork()) {
                                SimpleToastUtil.showNetworkError();
                            } else {
                                SimpleToastUtil.showUnknownError();
                            }
                        }
                    }
                })
        );
    }

    /**
     * Shows ExtOverlayFollow with the same view data, listener and fragment, using the same Dialog
     * check as trySelectCity.
     */
    public void toNext() {
        ExtOverlayFollow extOverlay = new ExtOverlayFollow(mActivity, mViewData, mListener, mFragment);
        if (!((Object) extOverlay instanceof Dialog)) {
            extOverlay.show();
        } else {
            VdsAgent.showDialog((Dialog) (Object) extOverlay);
        }
    }

}

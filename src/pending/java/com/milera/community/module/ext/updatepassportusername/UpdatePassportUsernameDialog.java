/*
 * Shows a non-cancelable overlay that asks the user to set a passport username, checks the input
 * locally and submits it for the given user id. Clicks on submit and ignore are throttled. Submit
 * trims the text and starts one request, whose Disposable is kept in a holder that is cleared when
 * the overlay leaves its parent. Results are used only while the overlay is still showing. Code 0
 * hands the response data to the subclass hook and hides the overlay; other codes and errors show
 * a toast. Subclasses decide what skipping and success mean.
 */
package com.milera.community.module.ext.updatepassportusername;

import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.okandroid.boot.app.ext.backpressed.BackPressedActivity;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPassportBindPhone;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class UpdatePassportUsernameDialog extends ExtOverlay {

    /**
     * Holds the Disposable of the latest update request, so removeFromParent can clear it.
     */
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();

    private final TextView mInputUsername;
    private final int mUserId;
    private View mInputSubmit;
    private View mInputIgnore;

    public UpdatePassportUsernameDialog(BackPressedActivity activity, int userId) {
        super(activity, R.layout.zcool_module_ext_updatepassportusername_dialog);

        mUserId = userId;

        setShowAnimationResId(R.anim.zcool_fade_in_from_bottom);
        setHideAnimationResId(R.anim.zcool_fade_out_from_bottom);

        mInputUsername = ViewUtil.findViewByID(mRootView, R.id.input_username);
        mInputSubmit = ViewUtil.findViewByID(mRootView, R.id.input_submit);
        mInputIgnore = ViewUtil.findViewByID(mRootView, R.id.input_ignore);

        // Links the validity of the username input, as judged by
        // PassportRegexUtil.isValidUsername, to the submit view.
        FormValidator.bind(
                new FormValidator.InputView[]{
                        new FormValidator.InputViewFactory.TextViewInputView(mInputUsername) {
                            @Override
                            public boolean isContentEnable() {
                                String username = mInputUsername.getText().toString();
                                String[] errMsg = new String[1];
                                boolean ok = PassportRegexUtil.isValidUsername(username, errMsg);
                                return ok;
                            }
                        }
                },
                new FormValidator.SubmitView[]{
                        FormValidator.SubmitViewFactory.create(mInputSubmit)
                }
        );

        // throttleFirst keeps only the first click in each 1000 ms window, so a quick double tap
        // sends one request instead of two.
        RxView.clicks(mInputSubmit)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onSubmitClick();
                    }
                });

        RxView.clicks(mInputIgnore)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // onSkip runs before hide, so the subclass is told before the overlay
                        // starts leaving.
                        onSkip();
                        hide();
                    }
                });

        // Cancel is turned off and root-view clicks do nothing, so the exits visible here are a
        // successful submit or the ignore button.
        setCancelable(false);
    }

    @Override
    protected void onRootViewClick() {
        // 点击根视图时不调用 hide()
    }

    @Override
    protected void addToParent() {
        super.addToParent();
    }

    @Override
    protected void removeFromParent() {
        super.removeFromParent();
        mDefaultRequestHolder.clear();
    }

    private void onSubmitClick() {
        String username = mInputUsername.getText().toString();
        requestUpdateUsername(username);
    }

    private void replaceDefaultRequestHolder(Disposable disposable) {
        mDefaultRequestHolder.setDisposable(disposable);
    }

    /**
     * Does nothing unless the overlay is showing. A null username skips trimming and is sent as
     * null.
     */
    private void requestUpdateUsername(String username) {
        if (isShowing()) {
            if (username != null) {
                // Trimming means "  abc " is sent as "abc", while the validator saw the untrimmed
                // text.
                username = username.trim();
            }

            replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi()
                    .updateUsername(username, mUserId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<TrustedResponse<TrustedPassportBindPhone>>() {
                        @Override
                        public void accept(@NonNull TrustedResponse<TrustedPassportBindPhone> bindPhoneResponse) throws Exception {
                            // Checked again because the response arrives later on the main thread,
                            // and the overlay may have been hidden in the meantime.
                            if (isShowing()) {
                                if (bindPhoneResponse.code == 0) {
                                    onUpdateUsernameSuccess(bindPhoneResponse.data);
                                    hide();
                                } else {
                                    // Passes the server message together with a fixed fallback
                                    // text to ToastUtil.
                                    ToastUtil.show(bindPhoneResponse.message, "用户名修改失败");
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            if (isShowing()) {
                                // Errors are split by connectivity: with an active network a
                                // generic failure toast is shown, and without one a weak-network
                                // toast.
                                if (NetworkUtil.hasActiveNetwork()) {
                                    ToastUtil.show("用户名修改失败");
                                } else {
                                    ToastUtil.show("网络不给力");
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Called on the ignore click, just before hide.
     */
    protected abstract void onSkip();

    /**
     * Called on the main thread with the response data when the code is 0, just before hide.
     */
    protected abstract void onUpdateUsernameSuccess(TrustedPassportBindPhone data);

}

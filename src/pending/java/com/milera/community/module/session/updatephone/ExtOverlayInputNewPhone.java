package com.milera.community.module.session.updatephone;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedPassportCheckExistsResult;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.lang.Converter;
import com.milera.community.data.category.CountryCodeManager;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.countrycode.CountryCodeSelectorDialog;
import com.milera.community.util.InputHelper;
import com.milera.community.util.TextViewUtil;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.FormValidator;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Overlay where the user enters the new phone number. Submitting first checks that the number is
 * not already registered and then requests an SMS code. On success it opens
 * ExtOverlaySmsCodeValidator on the same parent view, and that overlay's submit calls
 * bindNewPhone. Once this overlay is hidden, isAbort turns true and every pending callback drops
 * its result.
 */
public abstract class ExtOverlayInputNewPhone extends ExtOverlay implements AbortSignal {

    @BindView(R.id.back)
    View mBack;
    @BindView(R.id.input_country_code)
    TextView mInputCountryCode;
    @BindView(R.id.input_phone)
    EditText mInputPhone;
    @BindView(R.id.input_phone_clear)
    View mInputPhoneClear;
    @BindView(R.id.input_error_msg)
    TextView mInputErrorMsg;
    @BindView(R.id.input_submit)
    View mInputSubmit;

    private final ViewDialog mViewDialog;

    /**
     * Starts as the manager's default. The constructor copies it to the label through
     * updateCountryCode. If the default is null, the field stays null and the label keeps its
     * layout text.
     */
    private TrustedCountryCodeItem mCountryCodeItem = CountryCodeManager.getInstance().getDefault();
    private final String mPhoneOriginal;

    private CountryCodeSelectorDialog mCountryCodeSelectorDialog;

    private ExtOverlaySmsCodeValidator mExtOverlaySmsCodeValidator;

    private Fragment mFragment;

    public ExtOverlayInputNewPhone(Activity activity,
                                   ViewGroup parentView,
                                   Fragment fragment,
                                   String phoneOriginal) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(R.layout.zcool_module_session_updatephone_ext_overlay_inputnewphone)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_right)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_right)
                .dimBackground(false)
                .create();
        mFragment = fragment;
        mPhoneOriginal = phoneOriginal;

        // Must run after mViewDialog is built, because the views come from its decor view. Must
        // also run before any bound field is used below.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        ViewUtil.onClick(mBack, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });

        // The label's tag starts empty, so a non-null default always gets written here.
        updateCountryCode(mCountryCodeItem);

        InputHelper.bindInputClearEvent(
                mInputPhone,
                mInputPhoneClear
        );
        FormValidator.bind(
                new FormValidator.InputView[]{
                        FormValidator.InputViewFactory.create(mInputPhone)
                },
                new FormValidator.SubmitView[]{
                        FormValidator.SubmitViewFactory.create(mInputSubmit)
                }
        );

        ViewUtil.onClick(mInputCountryCode, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startCountryCodeSelector();
            }
        });

        ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onSubmitClick();
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Tied to visibility rather than a flag, so hiding the overlay any way at all cancels the
     * handling of late responses.
     */
    @Override
    public boolean isAbort() {
        return !mViewDialog.isShown();
    }

    /**
     * Only a success with a non-null item and phone does anything. The first success creates the
     * code overlay, whose constructor starts the countdown. Later successes, including resends
     * made from inside that overlay, reuse it. They refresh the shown number, clear the typed code
     * and restart the countdown.
     */
    public void notifySmsCodeSendResult(final TrustedCountryCodeItem countryCodeItem,
                                        final String phone,
                                        boolean success) {
        Activity activity = mViewDialog.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (!success) {
            return;
        }
        if (countryCodeItem == null) {
            return;
        }
        if (phone == null) {
            return;
        }
        // The countdown is started here explicitly because only the constructor starts it on its
        // own.
        if (mExtOverlaySmsCodeValidator != null) {
            mExtOverlaySmsCodeValidator.update(countryCodeItem, phone);
            mExtOverlaySmsCodeValidator.startCountDown();
            mExtOverlaySmsCodeValidator.getViewDialog().show();
            return;
        }

        mExtOverlaySmsCodeValidator = new ExtOverlaySmsCodeValidator(
                countryCodeItem,
                phone,
                activity,
                mViewDialog.getParentView()) {
            @Override
            protected void onInputSmsCodeSendClick(TrustedCountryCodeItem countryCodeItem, String phone) {
                requestSendSmsCode(countryCodeItem, phone);
            }

            @Override
            protected void onSubmitClick(TrustedCountryCodeItem countryCodeItem,
                                         String phone,
                                         String smsCode) {
                bindNewPhone(countryCodeItem, phone, smsCode);
            }
        };
        mExtOverlaySmsCodeValidator.getViewDialog().show();
    }

    /**
     * Puts the message on whichever overlay is visible and clears the other one, so at most one
     * error text shows. Pass null to clear both.
     */
    public void showErrorMsg(String msg) {
        if (mExtOverlaySmsCodeValidator != null && mExtOverlaySmsCodeValidator.getViewDialog().isShown()) {
            TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, null);
            mExtOverlaySmsCodeValidator.showErrorMsg(msg);
        } else {
            TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, msg);
            if (mExtOverlaySmsCodeValidator != null) {
                mExtOverlaySmsCodeValidator.showErrorMsg(null);
            }
        }
    }

    /**
     * Does nothing once the activity is gone or finishing, or once this overlay is hidden. The
     * selector dialog is created once and then reused.
     */
    private void startCountryCodeSelector() {
        Activity activity = mViewDialog.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (activity.isFinishing()) {
            Timber.e("activity is finishing");
            return;
        }
        if (isAbort()) {
            Timber.e("is abort");
            return;
        }

        SystemUtil.hideSoftKeyboard(mInputPhone);

        if (mCountryCodeSelectorDialog != null) {
            mCountryCodeSelectorDialog.getViewDialog().show();
            return;
        }

        mCountryCodeSelectorDialog = new CountryCodeSelectorDialog(
                activity) {
            @Override
            protected void onItemSelected(@NonNull TrustedCountryCodeItem item) {
                updateCountryCode(item);
            }
        };
        mCountryCodeSelectorDialog.getViewDialog().show();
    }

    /**
     * The label's tag holds the item currently shown. A null item, or one equal to the tag,
     * changes nothing, so the field and the label stay in step.
     */
    private void updateCountryCode(TrustedCountryCodeItem item) {
        if (item == null) {
            return;
        }
        TrustedCountryCodeItem tag = (TrustedCountryCodeItem) mInputCountryCode.getTag(R.id.input_phone_code);
        if (item.equals(tag)) {
            return;
        }
        mCountryCodeItem = item;
        mInputCountryCode.setTag(R.id.input_phone_code, item);
        mInputCountryCode.setText(item.countryCode);
    }

    private void onSubmitClick() {
        Activity activity = mViewDialog.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (activity.isFinishing()) {
            Timber.e("activity is finishing");
            return;
        }
        if (isAbort()) {
            Timber.e("is abort");
            return;
        }

        SystemUtil.hideSoftKeyboard(mInputPhone);

        requestSendSmsCode(mCountryCodeItem, mInputPhone.getText().toString());
    }

    /**
     * Holds the one send or bind request started last. Both request methods set null and then the
     * new disposable into it.
     */
    private final DisposableHolder mRequestHolder = new DisposableHolder();

    public void replaceDefaultRequestHolder(Disposable disposable) {
        mRequestHolder.set(disposable);
    }

    /**
     * Handles both the first send and resends from the code overlay. The phone is trimmed and
     * checked against the given country code before any network call. An invalid number shows the
     * message and stops.
     */
    public void requestSendSmsCode(final TrustedCountryCodeItem countryCodeItem, String phone) {
        if (isAbort()) {
            return;
        }

        if (phone != null) {
            phone = phone.trim();
        }

        replaceDefaultRequestHolder(null);

        if (!PassportRegexUtil.isValidPhone(countryCodeItem, phone)) {
            showErrorMsg("请输入正确的手机号");
            return;
        }
        showErrorMsg(null);

        final String finalPhone = phone;
        Disposable disposable = ApiManager.getInstance()
                .getPassportApi()
                .checkExists(phone)
                .map(new Function<TrustedResponse<TrustedPassportCheckExistsResult>, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(TrustedResponse<TrustedPassportCheckExistsResult> resp) throws Exception {
                        if (resp.code != 0) {
                            return resp.transform(new Converter<TrustedPassportCheckExistsResult, TrustedSimpleInfo>() {
                                @Override
                                public TrustedSimpleInfo convert(TrustedPassportCheckExistsResult p) {
                                    return null;
                                }
                            });
                        }
                        if (resp.data.exists) {
                            resp.code = -1;
                            resp.message = "手机号已注册";
                            return resp.transform(new Converter<TrustedPassportCheckExistsResult, TrustedSimpleInfo>() {
                                @Override
                                public TrustedSimpleInfo convert(TrustedPassportCheckExistsResult p) {
                                    return null;
                                }
                            });
                        }
                        // This blocks inside map, which runs on Schedulers.io(). The two calls
                        // share one subscription, so a failure in either reaches the same error
                        // consumer.
                        return ApiManager.getInstance()
                                .getPassportApi()
                                .requestSmsCode(countryCodeItem.countryCode, finalPhone)
                                .blockingGet();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedSimpleInfo> resp) throws Exception {
                                if (isAbort()) {
                                    return;
                                }
                                if (resp.code == 0) {
                                    notifySmsCodeSendResult(countryCodeItem, finalPhone, true);
                                } else {
                                    showErrorMsg(resp.message);
                                    notifySmsCodeSendResult(countryCodeItem, finalPhone, false);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable error) throws Exception {
                                // The trace is printed before the abort check, so errors are still
                                // logged after the overlay closes.
                                error.printStackTrace();
                                if (isAbort()) {
                                    return;
                                }
                                notifySmsCodeSendResult(countryCodeItem, finalPhone, false);
                                // The network state is read when the error arrives. No active
                                // network gets the network message, and anything else gets the
                                // busy message.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    showErrorMsg("网络不给力");
                                } else {
                                    showErrorMsg("服务繁忙，请稍候");
                                }
                            }
                        }
                );
        replaceDefaultRequestHolder(disposable);
    }

    /**
     * Called from the code overlay's submit. The phone is validated again and the code must be
     * non-empty after trimming. The change is sent for the current session's user id.
     */
    public void bindNewPhone(final TrustedCountryCodeItem countryCode,
                             String phone,
                             String smsCode) {
        if (isAbort()) {
            return;
        }

        if (phone != null) {
            phone = phone.trim();
        }
        if (smsCode != null) {
            smsCode = smsCode.trim();
        }

        if (!PassportRegexUtil.isValidPhone(countryCode, phone)) {
            showErrorMsg("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            showErrorMsg("请输入短信验证码");
            return;
        }

        showErrorMsg(null);

        final String finalPhone = phone;
        Disposable disposable = ApiManager.getInstance()
                .getPassportApi()
                .updatePhone(smsCode, finalPhone, countryCode.countryCode, SessionManager.getInstance().getSessionUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                            @Override
                            public void accept(TrustedResponse<TrustedSimpleInfo> resp) throws Exception {
                                if (isAbort()) {
                                    return;
                                }
                                // Code 0 means the number was changed. Any other code shows the
                                // server's message and keeps both overlays open.
                                if (resp.code == 0) {
                                    notifyUpdatePhoneSuccess(countryCode, finalPhone);
                                } else {
                                    showErrorMsg(resp.message);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) throws Exception {
                                error.printStackTrace();
                                if (isAbort()) {
                                    return;
                                }
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    showErrorMsg("网络不给力");
                                } else {
                                    showErrorMsg("服务繁忙，请稍候");
                                }
                            }
                        }
                );
        replaceDefaultRequestHolder(disposable);
    }

    /**
     * Called on the main thread only after a successful update while this overlay is still shown.
     */
    protected abstract void notifyUpdatePhoneSuccess(TrustedCountryCodeItem countryCode,
                                                     String newPhone);
}

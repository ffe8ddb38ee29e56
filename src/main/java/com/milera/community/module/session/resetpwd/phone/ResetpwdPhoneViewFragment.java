/*
 * Builds the phone password-reset screen and relays user actions to ResetpwdPhoneViewProxy, which
 * answers through the ResetpwdPhoneView methods. showInitSuccessContentView, called with the
 * proxy's view data, creates an inner Content that inflates the layout and wires the inputs,
 * throttled clicks and the SMS validator helper. Content and the proxy share that view data, whose
 * countryCodeItem both read. Submit and SMS requests go from Content to the proxy, and SMS results
 * come back through notifySmsCodeSendResult. Navigation comes back through startSigninView or
 * startPerfectCommunityInfo, and whenever the content is refreshed while a session exists, the
 * screen finishes itself.
 */
package com.milera.community.module.session.resetpwd.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.okandroid.boot.app.ext.backpressed.BackPressedActivity;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.inkstone.lang.FormValidator;
import com.okandroid.boot.lang.Log;
import com.okandroid.boot.lang.ResumedViewClickListener;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.data.SessionManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.lang.AvailableHostActivity;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.countrycode.CountryCodeSelectorDialog;
import com.milera.community.module.ext.phonesmsvalidator.PhoneSmsValidatorViewHelper;
import com.milera.community.module.session.SessionActivity;
import com.milera.community.module.session.perfectinfo.PerfectInfoActivity;
import com.milera.community.module.session.resetpwd.email.ResetpwdEmailActivity;
import com.milera.community.util.InputHelper;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ResetpwdPhoneViewFragment extends BaseViewFragment<ResetpwdPhoneViewProxy> implements ResetpwdPhoneView {

    /**
     * The arguments are an empty Bundle. The screen takes no input parameters and starts from the
     * proxy's default view data.
     */
    public static ResetpwdPhoneViewFragment newInstance() {
        Bundle args = new Bundle();
        ResetpwdPhoneViewFragment fragment = new ResetpwdPhoneViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Live content helper for the current view hierarchy. It is null before the first content is
     * shown and again after onDestroyView.
     */
    private Content mContent;

    public ResetpwdPhoneViewFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ResetpwdPhoneViewProxy newDefaultViewProxy() {
        return new ResetpwdPhoneViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentView, @NonNull DynamicViewData dynamicViewData) {
        // Closes any previous Content before replacing it, so a re-shown view does not leave the
        // old helper open. The cast relies on the proxy producing ResetpwdPhoneViewProxy.ViewData.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, contentView, (ResetpwdPhoneViewProxy.ViewData)dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Content together with the view. Later callbacks such as
        // notifySmsCodeSendResult then see null and do nothing.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        ResetpwdPhoneViewProxy viewProxy = getDefaultViewProxy();
        if(viewProxy != null){
            ResetpwdPhoneViewProxy.ViewData viewData = (ResetpwdPhoneViewProxy.ViewData) viewProxy.getDynamicViewData();
            // The proxy's current view data is pushed into Content only when both exist, so a
            // refresh before the content is shown or after the view is destroyed is skipped.
            if((mContent != null) && (viewData != null)) {
                mContent.compareAndSetViewData(viewData);
            }
            // A session can be present here when readCommunityUserInfo in the proxy has stored
            // one. The reset screen then has no further use and finishes its activity.
            if(SessionManager.isInit() && SessionManager.getInstance().hasSession()){
                Log.v(CLASS_NAME, "found session onUpdateContentViewIfChanged");
                closeSelf();
            }
        }
    }

    @Override
    public void closeSelf() {
        requestFinishActivity();
    }

    @Override
    public void startPerfectCommunityInfo(int userId, String appToken, String username) {
        Activity activity = AvailableHostActivity.get(this);
        // When AvailableHostActivity yields null, the navigation is skipped with an error log, and
        // the proxy's callback has no effect.
        if(activity == null){
            Log.e(CLASS_NAME, "activity is null");
            return;
        }

        // Hands the sign-in result's user id, app token and username on to PerfectInfoActivity.
        Intent i = PerfectInfoActivity.startIntent(activity, userId, appToken, username);
        activity.startActivity(i);
    }

    @Override
    public void notifySmsCodeSendResult(boolean isSuccess) {
        // Forwards the result to Content's SMS helper. It is dropped if the view has already been
        // destroyed.
        if(mContent != null){
            mContent.notifySmsCodeSendResult(isSuccess);
        }
    }

    @Override
    public void startSigninView() {
        Activity activity = AvailableHostActivity.get(this);
        if(activity == null){
            Log.e(CLASS_NAME, "activity is nul");
            return;
        }

        // Opens SessionActivity. The proxy calls this after both successful and failed sign-in
        // attempts.
        Intent i = SessionActivity.startIntent(activity);
        activity.startActivity(i);
    }

    /**
     * Opens the email-based reset flow without finishing this screen, so this activity stays
     * beneath it on the back stack.
     */
    private void onUseEmailClick(){
        Activity activity = AvailableHostActivity.get(this);
        if(activity == null){
            Log.e(CLASS_NAME, "activity is nul");
            return;
        }

        Intent i = ResetpwdEmailActivity.startIntent(activity);
        activity.startActivity(i);
    }

    @Instrumented
    private class Content extends CompareViewDataContentViewHelper<ResetpwdPhoneViewProxy.ViewData> {

        private final TitleBar mTitleBar;
        private final TextView mInputPhoneCode;
        private final TextView mInputPhone;
        private final View mInputPhoneClear;
        private final TextView mInputSmscode;
        private final TextView mActionSendSmscode;
        private final ViewGroup mInputPasswordPan;
        private final TextView mInputPassword;
        private final ImageView mInputPasswordType;
        private final View mInputUseEmail;
        private final View mInputSubmit;

        /**
         * Drives the send-code button from the phone-code, phone and SMS inputs, and asks the
         * proxy to send the code through onSendSmsCodeForPhone.
         */
        private final PhoneSmsValidatorViewHelper mPhoneSmsValidatorViewHelper2;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parentView, @NonNull ResetpwdPhoneViewProxy.ViewData viewData) {
            super(activity, inflater, parentView, R.layout.zcool_module_session_resetpwd_phone_view, viewData);

            mTitleBar = new TitleBar(ViewUtil.findViewByID(mRootView, R.id.title_bar));
            mTitleBar.titleText.setText("重置密码");
            // The back button finishes the activity, the same way closeSelf does.
            mTitleBar.back.setOnClickListener(new ResumedViewClickListener(ResetpwdPhoneViewFragment.this) {
                @Override
                public void onClick(View v, ResumedViewClickListener listener) {
                    requestFinishActivity();
                }
            });
            mInputPhoneCode = ViewUtil.findViewByID(mRootView, R.id.input_phone_code);
            // Runs before the other lookups because it needs only mInputPhoneCode and mViewData,
            // so the code field shows the default country at once.
            updateCountryCode(mViewData.countryCodeItem);
            mInputPhone = ViewUtil.findViewByID(mRootView, R.id.input_phone);
            mInputPhoneClear = ViewUtil.findViewByID(mRootView, R.id.input_phone_clear);
            mInputSmscode = ViewUtil.findViewByID(mRootView, R.id.input_smscode);
            mActionSendSmscode = ViewUtil.findViewByID(mRootView, R.id.action_send_smscode);
            mInputPasswordPan = ViewUtil.findViewByID(mRootView, R.id.input_password_pan);
            mInputPassword = ViewUtil.findViewByID(mRootView, R.id.input_password);
            mInputPasswordType = ViewUtil.findViewByID(mRootView, R.id.input_password_type);
            mInputUseEmail = ViewUtil.findViewByID(mRootView, R.id.input_use_email);
            mInputSubmit = ViewUtil.findViewByID(mRootView, R.id.input_submit);

            // Binds the clear button to the phone field and the visibility toggle to the password
            // field.
            InputHelper.bindInputClearEvent(mInputPhone, mInputPhoneClear);
            InputHelper.bindPassportInputType(mInputPassword, mInputPasswordType);

            // The phone-code and phone entries both judge their content by whether the typed phone
            // is valid for mViewData.countryCodeItem. Changing the country can therefore change
            // their state even when the phone text stays the same. The SMS code and password use
            // the factory's default text-view rule, and mInputSubmit is the only submit view.
            FormValidator.bind(
                    new FormValidator.InputView[]{
                            new FormValidator.InputViewFactory.TextViewInputView(mInputPhoneCode){
                                @Override
                                public boolean isContentEnable() {
                                    String phone = mInputPhone.getText().toString();
                                    return PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, phone);
                                }
                            },
                            new FormValidator.InputViewFactory.TextViewInputView(mInputPhone){
                                @Override
                                public boolean isContentEnable() {
                                    String phone = mInputPhone.getText().toString();
                                    return PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, phone);
                                }
                            },
                            FormValidator.InputViewFactory.create(mInputSmscode),
                            FormValidator.InputViewFactory.create(mInputPassword),
                    },
                    new FormValidator.SubmitView[]{
                            FormValidator.SubmitViewFactory.create(mInputSubmit),
                    }
            );

            // throttleFirst passes the first tap and drops further taps for 1000 ms, so a double
            // tap produces one trySubmit and one reset request.
            RxView.clicks(mInputSubmit)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            trySubmit();
                        }
                    });

            // The same 1000 ms throttle keeps a double tap from opening two email reset screens.
            RxView.clicks(mInputUseEmail)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            onUseEmailClick();
                        }
                    });

            // The last constructor argument is null. Returning false reports that no request was
            // made because the proxy is gone. Returning true only means the request was handed to
            // the proxy; its result arrives later through notifySmsCodeSendResult, and only on
            // success.
            mPhoneSmsValidatorViewHelper2 = new PhoneSmsValidatorViewHelper(mInputPhoneCode, mInputPhone, mInputSmscode, mActionSendSmscode, null){
                @Override
                protected boolean onSendSmsCodeForPhone(TrustedCountryCodeItem countryCodeItem, String phone) {
                    ResetpwdPhoneViewProxy viewProxy = getDefaultViewProxy();
                    if(viewProxy == null){
                        return false;
                    }else {
                        viewProxy.sendSmsCodeForPhone(countryCodeItem, phone);
                        return true;
                    }
                }
            };
            // Tapping the code field opens the country selector. The one-second throttle keeps a
            // burst of taps to one dialog.
            RxView.clicks(mInputPhoneCode)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            startCountryCodeSelector();
                        }
                    });
        }

        /**
         * Left empty because a change of countryCodeItem is already applied to the text by
         * updateCountryCode itself.
         */
        @Override
        protected void onViewDataChanged() {

        }

        private void notifySmsCodeSendResult(boolean isSuccess) {
            if(mPhoneSmsValidatorViewHelper2 != null){
                mPhoneSmsValidatorViewHelper2.notifySmsCodeSendResult(isSuccess);
            }
        }

        /**
         * Does nothing when the host activity is not available. The cast assumes the host is a
         * BackPressedActivity, and the chosen item is applied through updateCountryCode.
         */
        private void startCountryCodeSelector(){
            if(AvailableUtil.isAvailable(mActivity)){
                CountryCodeSelectorDialog dialog = new CountryCodeSelectorDialog((BackPressedActivity) mActivity) {
                    @Override
                    protected void onItemSelected(@NonNull TrustedCountryCodeItem itemObject) {
                        updateCountryCode(itemObject);
                    }
                };
                // dialogs are shown through the analytics agent so they get tracked
                if((Object) dialog instanceof Dialog){
                    VdsAgent.showDialog((Dialog) (Object) dialog);
                }else {
                    dialog.getViewDialog().show();
                }
            }
        }

        /**
         * The view tag keyed by R.id.input_phone_code records the last applied item. Null is
         * ignored, and an item equal to the tagged one changes nothing. At startup the tag is
         * empty, so the default item is stored in mViewData, tagged, and its countryCode shown;
         * picking that same country again later skips all three writes.
         */
        private void updateCountryCode(TrustedCountryCodeItem countryCodeItem){
            if(countryCodeItem != null) {
                TrustedCountryCodeItem oldCountryCodeItem = (TrustedCountryCodeItem) mInputPhoneCode.getTag(R.id.input_phone_code);
                if (!countryCodeItem.equals(oldCountryCodeItem)) {
                    mViewData.countryCodeItem = countryCodeItem;
                    mInputPhoneCode.setTag(R.id.input_phone_code, countryCodeItem);
                    mInputPhoneCode.setText(countryCodeItem.countryCode);
                }
            }
        }

        /**
         * Reads the selected country and the current field text without checking them here.
         * resetPassword in the proxy validates the values and shows any message, and if the proxy
         * is gone only a log is written.
         */
        private void trySubmit(){
            ResetpwdPhoneViewProxy viewProxy = getDefaultViewProxy();
            if(viewProxy == null){
                Log.e(CLASS_NAME, "proxy is null");
                return;
            }

            TrustedCountryCodeItem countryCodeItem = mViewData.countryCodeItem;
            String phone = mInputPhone.getText().toString();
            String smscode = mInputSmscode.getText().toString();
            String password = mInputPassword.getText().toString();

            viewProxy.resetPassword(countryCodeItem, phone, smscode, password);
        }
    }

}

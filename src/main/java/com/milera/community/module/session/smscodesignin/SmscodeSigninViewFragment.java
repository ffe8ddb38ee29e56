/*
 * Renders the SMS-code sign-in form and turns its clicks into calls on SmscodeSigninViewProxy,
 * which answers through the SmscodeSigninView methods implemented here. When the proxy's init data
 * is ready, showInitSuccessContentView builds a Content helper that owns the widgets, the
 * validation binding and the click streams. The fragment keeps only that one Content and forwards
 * SMS send results into it. Navigation callbacks look up the host activity each time and stop with
 * a log line when it is unavailable. Once SessionManager reports a session, the host is asked to
 * finish.
 */
package com.milera.community.module.session.smscodesignin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.okandroid.boot.app.ext.backpressed.BackPressedActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.inkstone.lang.FormValidator;
import com.okandroid.boot.lang.Log;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.data.SessionManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.lang.AvailableHostActivity;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.SimpleMessageConfirmDialog;
import com.milera.community.module.ext.countrycode.CountryCodeSelectorDialog;
import com.milera.community.module.ext.phonesmsvalidator.PhoneSmsValidatorViewHelper;
import com.milera.community.module.session.perfectinfo.PerfectInfoActivity;
import com.milera.community.module.session.signup.SignupActivity;
import com.milera.community.util.InputHelper;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@Instrumented
public class SmscodeSigninViewFragment extends BaseViewFragment<SmscodeSigninViewProxy> implements SmscodeSigninView {

    public static SmscodeSigninViewFragment newInstance() {
        Bundle args = new Bundle();
        SmscodeSigninViewFragment fragment = new SmscodeSigninViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null before the first successful init and again after onDestroyView, which is why
     * notifySmsCodeSendResult checks it.
     */
    private Content mContent;

    public SmscodeSigninViewFragment() {}

    @Override
    protected SmscodeSigninViewProxy newDefaultViewProxy() {
        // The proxy receives this fragment as its SmscodeSigninView, so its request callbacks land
        // on the methods below.
        return new SmscodeSigninViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parentView, @NonNull DynamicViewData pData) {
        // Any earlier Content is closed before a new one replaces it, so at most one set of
        // bindings is live if init succeeds again.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, parentView, (SmscodeSigninViewProxy.ViewData) pData);
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // A session can appear while this screen is open, for example once readCommunityUserInfo
        // stores one. The isInit check avoids calling getInstance on a SessionManager that is not
        // initialised.
        if (SessionManager.isInit() && SessionManager.getInstance().hasSession()) {
            Log.v(CLASS_NAME, "found session onUpdateContentViewIfChanged");
            requestFinishActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing and nulling the helper here turns later proxy callbacks into
        // notifySmsCodeSendResult into no-ops once the views are gone.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void showPhoneNotExists(final TrustedCountryCodeItem pCountryCodeItem, final String phone) {
        Activity activity = AvailableHostActivity.get(SmscodeSigninViewFragment.this);
        if (activity == null) {
            Log.e(CLASS_NAME, "activity is null");
            return;
        }

        (new AlertDialog.Builder(activity))
                .setMessage("该手机号码未注册, 前去注册")
                .setPositiveButton("去注册", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Looked up again at click time, because the activity available when the
                        // dialog opened may be gone by then.
                        Activity activity = AvailableHostActivity.get(SmscodeSigninViewFragment.this);
                        if (activity == null) {
                            Log.e(CLASS_NAME, "activity is null");
                            return;
                        }
                        activity.startActivity(SignupActivity.startIntent(activity, 0, null, phone, pCountryCodeItem.id));
                        requestFinishActivity();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                })
                .show();
    }

    @Override
    public void notifySmsCodeSendResult(boolean success) {
        if (mContent != null) {
            mContent.notifySmsCodeSendResult(success);
        }
    }

    @Override
    public void closeSelf() {
        requestFinishActivity();
    }

    @Override
    public void onUserInBlackList(int userId, String username) {
        Activity activity = AvailableHostActivity.get(SmscodeSigninViewFragment.this);
        if (activity == null) {
            Log.e(CLASS_NAME, "activity is null");
            return;
        }
        SimpleMessageConfirmDialog dialog = new SimpleMessageConfirmDialog((BackPressedActivity) activity, "您已被加入黑名单，请联系站酷");
        // The dialog goes through VdsAgent only when the object is itself a Dialog. Otherwise its
        // inner view dialog is shown directly.
        if (!((Object) dialog instanceof Dialog)) {
            dialog.getViewDialog().show();
        } else {
            VdsAgent.showDialog((Dialog) (Object) dialog);
        }
    }

    @Override
    public void startPerfectCommunityInfo(int userId, String appToken, String username) {
        // Opens the profile completion screen with the sign-in id, token and name. The proxy calls
        // closeSelf right after this.
        Activity activity = AvailableHostActivity.get(this);
        if (activity == null) {
            Log.e(CLASS_NAME, "activity is null");
            return;
        }
        activity.startActivity(PerfectInfoActivity.startIntent(activity, userId, appToken, username));
    }

    @Override
    public void signup(int userId, String thirdUid) {
        // Reached when sign-in returns a userId of zero or below. That id is passed on unchanged,
        // with a null third id.
        Activity activity = AvailableHostActivity.get(this);
        if (activity == null) {
            Log.e(CLASS_NAME, "activity is null");
            return;
        }
        activity.startActivity(SignupActivity.startIntent(activity, userId, thirdUid));
    }

    @Instrumented
    private class Content extends DynamicFragment.ContentViewHelper {

        private final SmscodeSigninViewProxy.ViewData mViewData;
        private final TextView mInputPhoneCode, mInputPhone, mInputSmscode, mActionSendSmscode;
        private final View mInputSubmit, mClose, mInputPhoneClear;
        /**
         * Drives the send-code button for the country, phone and code inputs. The proxy's answer
         * reaches it later through notifySmsCodeSendResult.
         */
        private final PhoneSmsValidatorViewHelper mPhoneSmsValidatorViewHelper2;

        public Content(final Activity activity, LayoutInflater inflate, ViewGroup parentView, SmscodeSigninViewProxy.ViewData pViewData) {
            super(activity, inflate, parentView, R.layout.zcool_module_session_smscodesignin_view);
            mViewData = pViewData;

            mInputPhoneCode = ViewUtil.findViewByID(mRootView, R.id.input_phone_code);
            // This call must come after mInputPhoneCode is found, because updateCountryCode writes
            // to that view. It takes effect whenever ViewData holds a country, since the view
            // carries no tag yet and equals(null) is false.
            updateCountryCode(mViewData.countryCodeItem);
            mInputPhone = ViewUtil.findViewByID(mRootView, R.id.input_phone);
            mInputPhoneClear = ViewUtil.findViewByID(mRootView, R.id.input_phone_clear);
            mInputSmscode = ViewUtil.findViewByID(mRootView, R.id.input_smscode);
            mActionSendSmscode = ViewUtil.findViewByID(mRootView, R.id.action_send_smscode);
            mInputSubmit = ViewUtil.findViewByID(mRootView, R.id.input_submit);
            mClose = ViewUtil.findViewByID(mRootView, R.id.close);

            InputHelper.bindInputClearEvent(mInputPhone, mInputPhoneClear);
            // Both the country code view and the phone view count as acceptable only when the
            // typed phone matches the pattern for the currently stored country, so picking another
            // country changes the outcome for the same digits. The SMS field uses the library's
            // default check, and the submit view is bound to these inputs.
            FormValidator.bind(new FormValidator.InputView[]{
                    new FormValidator.InputViewFactory.TextViewInputView(mInputPhoneCode) {
                        @Override
                        public boolean isContentEnable() {
                            String phone = mInputPhone.getText().toString();
                            return PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, phone);
                        }
                    },
                    new FormValidator.InputViewFactory.TextViewInputView(mInputPhone) {
                        @Override
                        public boolean isContentEnable() {
                            String phone = mInputPhone.getText().toString();
                            return PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, phone);
                        }
                    },
                    FormValidator.InputViewFactory.create(mInputSmscode)
            }, new FormValidator.SubmitView[] {
                    FormValidator.SubmitViewFactory.create(mInputSubmit)
            });

            // throttleFirst passes only the first click in each one-second window. Taps at 0 ms
            // and 400 ms submit once; a tap at 1200 ms submits again.
            RxView.clicks(mInputSubmit)
                    .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(@io.reactivex.annotations.NonNull Object pO) throws Exception {
                                       onSignupSubmitClick();
                                   }
                               }
                    );
            RxView.clicks(mClose)
                    .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(@io.reactivex.annotations.NonNull Object pO) throws Exception {
                                       requestFinishActivity();
                                   }
                               }
                    );

            // The helper calls onSendSmsCodeForPhone with a country item and a phone. Returning
            // true means the request was handed to the proxy, whose answer arrives later through
            // notifySmsCodeSendResult. Returning false means no proxy was available and nothing
            // was sent.
            mPhoneSmsValidatorViewHelper2 = new PhoneSmsValidatorViewHelper(mInputPhoneCode, mInputPhone, mInputSmscode, mActionSendSmscode, null) {
                @Override
                protected boolean onSendSmsCodeForPhone(TrustedCountryCodeItem pCountryCodeItem, String phone) {
                    final SmscodeSigninViewProxy proxy = getDefaultViewProxy();
                    if (proxy == null) {
                        return false;
                    }
                    proxy.sendSmsCodeForPhone(pCountryCodeItem, phone);
                    return true;
                }
            };

            RxView.clicks(mInputPhoneCode).throttleFirst(1000L, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(@io.reactivex.annotations.NonNull Object pO) throws Exception {
                                       startCountryCodeSelector();
                                   }
                               }
                    );
        }

        /**
         * Does nothing when mActivity is not available. Like the blacklist dialog, the picker
         * needs a BackPressedActivity host, and a picked item goes through updateCountryCode.
         */
        private void startCountryCodeSelector() {
            if (AvailableUtil.isAvailable(mActivity)) {
                CountryCodeSelectorDialog dialog = new CountryCodeSelectorDialog((BackPressedActivity) mActivity) {
                    @Override
                    protected void onItemSelected(@NonNull TrustedCountryCodeItem itemObject) {
                        updateCountryCode(itemObject);
                    }
                };
                if (!((Object) dialog instanceof Dialog)) {
                    dialog.getViewDialog().show();
                } else {
                    VdsAgent.showDialog((Dialog) (Object) dialog);
                }
            }
        }

        /**
         * Null items are ignored. An item equal to the one stored in the view's tag is skipped, so
         * picking the current country again rewrites nothing. Otherwise the item becomes the
         * ViewData country, the tag and the displayed country code text.
         */
        private void updateCountryCode(TrustedCountryCodeItem pCountryCodeItem) {
            if (pCountryCodeItem != null) {
                TrustedCountryCodeItem tag = (TrustedCountryCodeItem) mInputPhoneCode.getTag(R.id.input_phone_code);
                if (!pCountryCodeItem.equals(tag)) {
                    mViewData.countryCodeItem = pCountryCodeItem;
                    mInputPhoneCode.setTag(R.id.input_phone_code, pCountryCodeItem);
                    mInputPhoneCode.setText(pCountryCodeItem.countryCode);
                }
            }
        }

        private void notifySmsCodeSendResult(boolean success) {
            if (mPhoneSmsValidatorViewHelper2 != null) {
                mPhoneSmsValidatorViewHelper2.notifySmsCodeSendResult(success);
            }
        }

        /**
         * Runs on a throttled submit click. It logs and gives up if the host activity or the proxy
         * is gone. Otherwise it passes the stored country and the raw text of both fields to
         * signinWithSmscode, which checks the phone and the code again before any request is sent.
         */
        private void onSignupSubmitClick() {
            Activity activity = AvailableHostActivity.get(SmscodeSigninViewFragment.this);
            if (activity == null) {
                Log.e(CLASS_NAME, "activity is null");
                return;
            }
            SmscodeSigninViewProxy proxy = getDefaultViewProxy();
            if (proxy == null) {
                Log.e(CLASS_NAME, "proxy is null");
                return;
            }
            TrustedCountryCodeItem pCountryCodeItem = mViewData.countryCodeItem;
            String phone = mInputPhone.getText().toString();
            String smscode = mInputSmscode.getText().toString();
            proxy.signinWithSmscode(pCountryCodeItem, phone, smscode);
        }

    }

}

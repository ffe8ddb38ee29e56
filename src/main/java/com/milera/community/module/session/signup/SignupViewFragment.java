/*
 * Runs the signup screen. It reads launch parameters from the host activity's intent and builds
 * the form through the inner Content helper once the proxy delivers initial view data. User
 * actions go to SignupViewProxy, and the proxy answers through the SignupView methods. Those
 * methods delegate to Content while it exists and otherwise do nothing. Content binds the views,
 * ties the four inputs to the submit button through FormValidator, and handles country selection,
 * SMS code sending and the agreement toggle. A Content is closed before it is replaced and when
 * the view is destroyed.
 */
package com.milera.community.module.session.signup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.BuiltinTextLink;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.SimpleMessageConfirmDialog;
import com.milera.community.module.ext.countrycode.CountryCodeSelectorDialog;
import com.milera.community.module.ext.phonesmsvalidator.PhoneSmsValidatorViewHelper;
import com.milera.community.module.session.SessionActivity;
import com.milera.community.module.session.perfectinfo.PerfectInfoActivity;
import com.milera.community.util.InputHelper;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class SignupViewFragment extends BaseViewFragment<SignupViewProxy> implements SignupView {

    /**
     * The arguments bundle stays empty; all launch parameters come from the activity intent in
     * onCreate.
     */
    public static SignupViewFragment newInstance() {
        Bundle args = new Bundle();
        SignupViewFragment fragment = new SignupViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Non-null only between showInitSuccessContentView and onDestroyView, so proxy callbacks
     * arriving outside that span are ignored.
     */
    private Content mContent;

    /**
     * Launch parameters: the user id defaults to 0 and the country code id to -1 when an extra is
     * missing, and both strings may be null.
     */
    private int mUserId;
    private String mThirdUid;
    private String mPhone;
    private int mCountryCodeId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written by SignupActivity.startIntent.
        Intent intent = getActivity().getIntent();
        mUserId = intent.getIntExtra("extra.userId", 0);
        mThirdUid = intent.getStringExtra("extra.text1");
        mPhone = intent.getStringExtra("extra.text2");
        mCountryCodeId = intent.getIntExtra("extra.int1", -1);
    }

    @Override
    public int getParamCountryCodeId() {
        return mCountryCodeId;
    }

    @Override
    public int getParamUserId() {
        return mUserId;
    }

    @Override
    public String getParamThirdUid() {
        return mThirdUid;
    }

    @Override
    public void showPhoneAlreadyExists(TrustedCountryCodeItem countryCodeItem, String phone) {
        if (mContent != null) {
            mContent.showPhoneAlreadyExists(countryCodeItem, phone);
        }
    }

    @Override
    protected SignupViewProxy newDefaultViewProxy() {
        return new SignupViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        // Closes any earlier Content before building a new one, so repeated initialisation never
        // leaves two helpers alive.
        IOUtil.closeQuietly(mContent);
        // The cast assumes the proxy always delivers SignupViewProxy.ViewData for this screen.
        mContent = new Content(activity, inflater, container, (SignupViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // If a session exists by the time the content is refreshed, signup is no longer needed and
        // the host activity is finished.
        if (SessionManager.getInstance().hasSession()) {
            Timber.v("found session onUpdateContentViewIfChanged");
            requestFinishActivity();
        }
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
    public void onUserInBlackList(int userId, String text) {
        // A detached fragment has no activity to host the dialog, so the call is dropped with a
        // log entry.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        new SimpleMessageConfirmDialog(activity, "您已被加入黑名单，请联系站酷").getViewDialog().show();
    }

    @Override
    public void startPerfectCommunityInfo(int userId, String thirdUid, String phone) {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        // Only starts PerfectInfoActivity with the given values; the signup activity is not
        // finished here.
        activity.startActivity(PerfectInfoActivity.startIntent(activity, userId, thirdUid, phone));
    }

    /**
     * Owns the inflated signup layout and all its listeners for one content-view lifetime; the
     * fragment closes it through IOUtil.closeQuietly.
     */
    class Content extends DynamicFragment.ContentViewHelper {

        @BindView(R.id.input_country_code)
        TextView mInputCountryCode;
        @BindView(R.id.input_phone)
        EditText mInputPhone;
        @BindView(R.id.input_phone_clear)
        View mInputPhoneClear;
        @BindView(R.id.input_smscode)
        TextView mInputSmscode;
        @BindView(R.id.input_smscode_send)
        TextView mInputSendSmscodeSend;
        @BindView(R.id.input_password)
        EditText mInputPassword;
        @BindView(R.id.input_password_type)
        ImageView mInputPasswordType;
        @BindView(R.id.input_submit)
        View mInputSubmit;
        @BindView(R.id.item_select_flag)
        View mItemSelectFlag;
        @BindView(R.id.item_zcool_copyright)
        TextView mItemZcoolCopyright;
        @BindView(R.id.close)
        View mClose;

        /**
         * The object handed in by the proxy, not a copy: updateCountryCode writes the chosen
         * country into it, and the validators and submit read countryCodeItem from it.
         */
        private final SignupViewProxy.ViewData mViewData;
        private final PhoneSmsValidatorViewHelper mPhoneSmsValidatorViewHelper2;
        /**
         * Created on the first selector open and reused for later opens.
         */
        private CountryCodeSelectorDialog mCountryCodeSelectorDialog;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, SignupViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_session_signup_view);
            mViewData = viewData;

            // Must run before any field is used below; the fields stay null until bound.
            ButterKnife.bind(this, mRootView);

            // Seeds the country label and tag from the proxy data; a null item leaves the label
            // untouched.
            updateCountryCode(mViewData.countryCodeItem);
            InputHelper.bindInputClearEvent(mInputPhone, mInputPhoneClear);
            InputHelper.bindPassportInputType(mInputPassword, mInputPasswordType);

            // The country code entry reuses the phone-number check instead of testing its own
            // label, so both entries report the same state and depend on the phone text and the
            // selected country.
            FormValidator.bind(new FormValidator.InputView[]{
                            new FormValidator.InputViewFactory.TextViewInputView(mInputCountryCode) {
                                @Override
                                public boolean isContentEnable() {
                                    String phone = mInputPhone.getText().toString();
                                    if (PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, phone)) {
                                        return true;
                                    }
                                    return false;
                                }
                            },
                            new FormValidator.InputViewFactory.TextViewInputView(mInputPhone) {
                                @Override
                                public boolean isContentEnable() {
                                    String phone = mInputPhone.getText().toString();
                                    if (PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, phone)) {
                                        return true;
                                    }
                                    return false;
                                }
                            },
                            FormValidator.InputViewFactory.create(mInputSmscode),
                            FormValidator.InputViewFactory.create(mInputPassword)
                    },
                    new FormValidator.SubmitView[]{
                            FormValidator.SubmitViewFactory.create(mInputSubmit)
                    });
            ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onSignupSubmitClick();
                }
            });

            // The agreement item is a plain view whose selected state flips on each tap;
            // onSignupSubmitClick refuses to continue while it is unselected.
            ViewUtil.onClick(mItemSelectFlag, v -> mItemSelectFlag.setSelected(!mItemSelectFlag.isSelected()));

            BuiltinTextLink.setDefaultZcoolCopyright(mItemZcoolCopyright);

            ViewUtil.onClick(mClose, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    SignupViewFragment.this.requestFinishActivity();
                }
            });

            // Returns false without sending when the proxy is gone, and true once the request has
            // been passed to the proxy; the outcome arrives later through notifySmsCodeSendResult.
            mPhoneSmsValidatorViewHelper2 = new PhoneSmsValidatorViewHelper(mInputCountryCode, mInputPhone, mInputSmscode, mInputSendSmscodeSend, null) {
                @Override
                protected boolean onSendSmsCodeForPhone(TrustedCountryCodeItem countryCodeItem, String phone) {
                    SignupViewProxy proxy = SignupViewFragment.this.getDefaultViewProxy();
                    if (proxy == null) {
                        return false;
                    }
                    proxy.sendSmsCodeForPhone(countryCodeItem, phone);
                    return true;
                }
            };

            ViewUtil.onClick(mInputCountryCode, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    startCountryCodeSelector();
                }
            });

            // Prefills the phone from the launch intent; when the short startIntent overload was
            // used this is null and the field stays empty.
            mInputPhone.setText(mPhone);
        }

        /**
         * Offers to go to sign-in with the same country and phone prefilled; the negative button
         * only dismisses the dialog.
         */
        private void showPhoneAlreadyExists(TrustedCountryCodeItem countryCodeItem, String phone) {
            FragmentActivity activity = SignupViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage("该手机号已注册")
                    .setPositiveButton("前去登陆", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // The activity is looked up again at click time because the fragment
                            // may have been detached since the dialog was shown.
                            Activity activity = SignupViewFragment.this.getActivity();
                            if (activity == null) {
                                Timber.e("activity is null");
                                return;
                            }
                            activity.startActivity(SessionActivity.startIntent(activity, countryCodeItem, phone));
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                        }
                    }).show();
        }

        private void startCountryCodeSelector() {
            // Opening a dialog on an absent or finishing activity is skipped, with only a log
            // entry.
            if (mActivity == null) {
                Timber.e("activity is null");
                return;
            }
            if (mActivity.isFinishing()) {
                Timber.e("activity is finishing");
                return;
            }
            // Hides the keyboard before the dialog appears so it does not cover the list.
            SystemUtil.hideSoftKeyboard(mInputPhone);
            if (mCountryCodeSelectorDialog != null) {
                mCountryCodeSelectorDialog.getViewDialog().show();
                return;
            }
            mCountryCodeSelectorDialog = new CountryCodeSelectorDialog(mActivity) {
                @Override
                protected void onItemSelected(@NonNull TrustedCountryCodeItem item) {
                    updateCountryCode(item);
                }
            };
            mCountryCodeSelectorDialog.getViewDialog().show();

        }

        /**
         * Changes are detected through the tag stored under R.id.input_phone_code. For example,
         * after the constructor applies the initial item, picking that same country again in the
         * dialog returns early at the equals check.
         */
        private void updateCountryCode(TrustedCountryCodeItem item) {
            if (item == null) {
                return;
            }

            TrustedCountryCodeItem oldItem = (TrustedCountryCodeItem) mInputCountryCode.getTag(R.id.input_phone_code);
            if (item.equals(oldItem)) {
                return;
            }

            // Writing back to the shared view data makes the validators and submit use the new
            // country from now on.
            mViewData.countryCodeItem = item;
            mInputCountryCode.setTag(R.id.input_phone_code, item);
            mInputCountryCode.setText(item.countryCode);
        }

        private void notifySmsCodeSendResult(boolean success) {
            if (mPhoneSmsValidatorViewHelper2 != null) {
                mPhoneSmsValidatorViewHelper2.notifySmsCodeSendResult(success);
            }
        }

        /**
         * Checks run in order: attached activity, live proxy, then agreement; only then are the
         * form values sent to the proxy.
         */
        private void onSignupSubmitClick() {
            Activity activity = SignupViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            SignupViewProxy proxy = SignupViewFragment.this.getDefaultViewProxy();
            if (proxy == null) {
                Timber.e("proxy is null");
                return;
            }

            // Without the agreement selected, a toast asks the user to accept the user agreement
            // and privacy policy and nothing is sent.
            if (!mItemSelectFlag.isSelected()) {
                ToastUtil.show("请同意并勾选用户协议和隐私政策");
                return;
            }


            // Phone, code and password are passed exactly as typed, with no trimming here.
            proxy.signup(mViewData.countryCodeItem, mInputPhone.getText().toString(),
                    mInputSmscode.getText().toString(), mInputPassword.getText().toString());
        }
    }
}

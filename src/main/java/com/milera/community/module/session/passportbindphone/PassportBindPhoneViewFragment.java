/*
 * Runs a phone-binding screen. Input comes from the host activity's intent, and user actions go to
 * a PassportBindPhoneViewProxy. On each successful init, showInitSuccessContentView swaps in a new
 * inner Content helper. Content inflates the layout, binds its views, shows the third-platform and
 * password sections as mParams requires, and wires up the form validator, the SMS code helper and
 * the click handlers. The proxy reports results through PassportBindPhoneView callbacks, and most
 * of them forward to the current Content only when one exists. Content lazily creates two dialogs,
 * and the fragment hides them before Content is replaced or the view is destroyed.
 */
package com.milera.community.module.session.passportbindphone;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.milera.community.module.accountsetting.AccountSettingActivity;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.SimpleMessageConfirmDialog;
import com.milera.community.module.ext.bindzcoolaccount.BindZcoolAccountDialog;
import com.milera.community.module.ext.countrycode.CountryCodeSelectorDialog;
import com.milera.community.module.ext.phonesmsvalidator.PhoneSmsValidatorViewHelper;
import com.milera.community.module.session.perfectinfo.PerfectInfoActivity;
import com.milera.community.util.InputHelper;
import com.milera.community.util.TextViewUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class PassportBindPhoneViewFragment extends BaseViewFragment<PassportBindPhoneViewProxy> implements PassportBindPhoneView {

    /**
     * The argument bundle stays empty because onCreate reads its input from the activity intent,
     * not from the fragment arguments.
     */
    public static PassportBindPhoneViewFragment newInstance() {
        Bundle args = new Bundle();

        PassportBindPhoneViewFragment fragment = new PassportBindPhoneViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the params parceled under "extra.object1" in the host activity's intent. Content,
        // the callbacks and requestThirdPlatformActionBind all read this object, and the last one
        // also changes it.
        mParams = getActivity().getIntent().getParcelableExtra("extra.object1");
    }

    private PassportBindPhoneParam mParams;
    /**
     * The live content helper. It is replaced on every init success and nulled in onDestroyView,
     * which is why callbacks null-check it before use.
     */
    private Content mContent;

    @Override
    public PassportBindPhoneParam getParams() {
        return mParams;
    }

    @Override
    protected PassportBindPhoneViewProxy newDefaultViewProxy() {
        return new PassportBindPhoneViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData viewData) {
        // The order matters. The old Content's dialogs are hidden first, then it is closed, then a
        // new Content is built from the new view data. dismissContentDialogs does nothing when
        // mContent is still null on the first call.
        dismissContentDialogs(mContent);
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, parent, (PassportBindPhoneViewProxy.ViewData) viewData);
    }

    @Override
    public void showErrorMsg(String msg) {
        // Copies the field to a local so the check and the call use the same reference. The method
        // does nothing once the view has been destroyed.
        Content viewHelper = mContent;
        if(viewHelper != null) {
            viewHelper.showErrorMsg(msg);
        }
    }

    @Override
    public void showPhoneAlreadyExists(TrustedCountryCodeItem itemCountryCode, String inputPhone, String msg) {
        // The confirm dialog, which offers to bind an existing account, appears only when params
        // exist and isNew is set. In every other case msg is shown as the inline error.
        // itemCountryCode and inputPhone are not used here.
        PassportBindPhoneParam params = mParams;
        if(params != null && params.isNew) {
            Activity activity = getActivity();
            if(activity == null) {
                Timber.e("activity is null");
                return ;
            }

            new AlertDialog.Builder(activity)
                    .setMessage("该手机号码已注册, 去绑定已有账号")
                    .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // mContent is read at click time, so the Content that is current when
                            // the button is pressed handles the bind.
                            if(mContent != null) {
                                mContent.requestActionBindZcoolAccount();
                            }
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
            // Returning here stops the inline error from also being shown.
            return ;
        }

        showErrorMsg(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Performs the same teardown as showInitSuccessContentView. Nulling mContent afterwards
        // turns later proxy callbacks into no-ops.
        dismissContentDialogs(mContent);
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    /**
     * Hides whichever of the two lazily created dialogs exist on the given content. The dialog
     * objects are kept, not discarded.
     */
    private void dismissContentDialogs(Content content) {
        if(content == null) {
            return ;
        }
        if(content.mCountryCodeSelectorDialog != null) {
            content.mCountryCodeSelectorDialog.getViewDialog().hide(false);
        }
        if(content.mBindZcoolAccountDialog != null) {
            content.mBindZcoolAccountDialog.getViewDialog().hide(false);
        }
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // The activity is finished only when a session exists and mParams.needInputPassport is
        // set. Otherwise this does nothing.
        if(SessionManager.getInstance().hasSession()) {
            if (mParams.needInputPassport) {
                Timber.v("found session onUpdateContentViewIfChanged");
                requestFinishActivity();
            }
        }
    }

    @Override
    public void onUserInBlackList(int errorCode, String msg) {
        // errorCode and msg are ignored. The same fixed-text dialog appears every time, including
        // when the bind dialog calls this with 0 and null.
        Activity activity = getActivity();
        if(activity == null) {
            Timber.e("activity is null");
            return ;
        }
        SimpleMessageConfirmDialog dialog = new SimpleMessageConfirmDialog(activity, "您已被加入黑名单，请联系站酷");
        dialog.getViewDialog().show();
    }

    @Override
    public void startPerfectCommunityInfo(int userId, String userName, String userAvatar) {
        Activity activity = getActivity();
        if(activity == null) {
            Timber.e("activity is null");
            return ;
        }
        activity.startActivity(PerfectInfoActivity.startIntent(activity, userId, userName, userAvatar));
    }

    @Override
    public void notifySmsCodeSendResult(boolean success) {
        Content viewHelper = mContent;
        if(viewHelper != null) {
            viewHelper.notifySmsCodeSendResult(success);
        }
    }

    /**
     * Writes autoRedirectWhenUnbind into the shared mParams object before handing it to
     * AccountSettingActivity, so later reads of mParams in this fragment also see true.
     */
    private void requestThirdPlatformActionBind() {
        Activity activity = getActivity();
        if(activity == null) {
            Timber.e("activity is null");
            return ;
        }

        mParams.autoRedirectWhenUnbind = true;
        activity.startActivity(AccountSettingActivity.startIntent(activity, mParams));
    }

    @Override
    public void closeSelf() {
        requestFinishActivity();
    }

    /**
     * Owns one inflated layout and everything wired to it. The ViewData it receives holds the
     * selected country code, which this class both updates and reads on submit.
     */
    class Content extends DynamicFragment.ContentViewHelper {

        @BindView(R.id.normal_title_pan)
        View mNormalTitlePan;
        @BindView(R.id.thirdplatform_pan)
        ViewGroup mThirdPlatformPan;
        @BindView(R.id.third_platform_name)
        TextView mThirdPlatformName;
        @BindView(R.id.item_action_bind)
        TextView mActionBindText;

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

        @BindView(R.id.input_password_pan)
        ViewGroup mInputPasswordPan;
        @BindView(R.id.input_password)
        EditText mInputPassword;
        @BindView(R.id.input_password_type)
        ImageView mInputPasswordType;
        @BindView(R.id.input_error_msg)
        TextView mInputErrorMsg;
        @BindView(R.id.input_submit)
        View mInputSubmit;

        @BindView(R.id.bind_zcool_account)
        View mBindZcoolAccount;
        @BindView(R.id.close)
        View mClose;

        @BindView(R.id.item_zcool_copyright_pan)
        ViewGroup mItemZcoolCopyrightPan;
        @BindView(R.id.item_select_flag)
        View mItemSelectFlag;
        @BindView(R.id.item_zcool_copyright)
        TextView mItemZcoolCopyright;

        /**
         * Kept for this Content's lifetime. updateCountryCode writes the selected code into it,
         * and the phone validators and onSubmitClick read that code back.
         */
        private final PassportBindPhoneViewProxy.ViewData mViewData;
        private final PhoneSmsValidatorViewHelper mPhoneSmsValidatorViewHelper2;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, PassportBindPhoneViewProxy.ViewData viewData) {
            super(activity, inflater, parent, R.layout.zcool_module_session_passportbindphone_view);
            mViewData = viewData;

            // Binding has to come before any use of the fields below. mRootView holds the layout
            // inflated by the super constructor.
            ButterKnife.bind(this, mRootView);

            // With a third platform, the third-platform header, the bind-account button and the
            // agreement row are shown and the normal title is hidden. Without one, the reverse
            // applies.
            if(mParams.hasThirdPlatform()) {
                mThirdPlatformName.setText(mParams.getThirdPlatformName());
                mThirdPlatformPan.setVisibility(View.VISIBLE);
                mBindZcoolAccount.setVisibility(View.VISIBLE);
                mItemZcoolCopyrightPan.setVisibility(View.VISIBLE);
                mNormalTitlePan.setVisibility(View.GONE);
            } else {
                mThirdPlatformPan.setVisibility(View.GONE);
                mBindZcoolAccount.setVisibility(View.GONE);
                mItemZcoolCopyrightPan.setVisibility(View.GONE);
                mNormalTitlePan.setVisibility(View.VISIBLE);
            }

            ViewUtil.onClick(mActionBindText, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PassportBindPhoneViewFragment.this.requestThirdPlatformActionBind();
                }
            });

            // Displays the initial code. If the item is null, the country code view keeps its
            // layout text.
            updateCountryCode(mViewData.countryCodeItem);
            if(! mParams.needInputPassport) {
                mInputPasswordPan.setVisibility(View.GONE);
            } else {
                mInputPasswordPan.setVisibility(View.VISIBLE);
            }

            InputHelper.bindInputClearEvent(mInputPhone, mInputPhoneClear);
            InputHelper.bindPassportInputType(mInputPassword, mInputPasswordType);

            // Every input reports isContentEnable to FormValidator together with mInputSubmit. The
            // country code entry reports whether the phone text is valid for the selected code,
            // not its own text. The password entry always reports true when needInputPassport is
            // false, because its row is hidden then.
            FormValidator.bind(new FormValidator.InputView[]{
                    new FormValidator.InputViewFactory.TextViewInputView(mInputCountryCode) {
                        @Override
                        public boolean isContentEnable() {
                            String text = mInputPhone.getText().toString();
                            return PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, text);
                        }
                    },
                    new FormValidator.InputViewFactory.TextViewInputView(mInputPhone) {
                        @Override
                        public boolean isContentEnable() {
                            String text = mInputPhone.getText().toString();
                            return PassportRegexUtil.isValidPhone(mViewData.countryCodeItem, text);
                        }
                    },
                    FormValidator.InputViewFactory.create(mInputSmscode),
                    new FormValidator.InputViewFactory.TextViewInputView(mInputPassword) {
                        @Override
                        public boolean isContentEnable() {
                            if(!mParams.needInputPassport) {
                                return true;
                            }
                            return super.isContentEnable();
                        }
                    }
            }, new FormValidator.SubmitView[]{
                    FormValidator.SubmitViewFactory.create(mInputSubmit)
            });

           ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Content.this.onSubmitClick();
                }
            });
           // Toggles the agreement flag. onSubmitClick refuses to submit when a third platform is
           // present and this flag is not selected.
           ViewUtil.onClick(mItemSelectFlag, v -> {
               View view = Content.this.mItemSelectFlag;
               view.setSelected(! view.isSelected());
           });

           BuiltinTextLink.setDefaultZcoolCopyright(mItemZcoolCopyright);

            ViewUtil.onClick(mBindZcoolAccount, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Content.this.requestActionBindZcoolAccount();
                }
            });
            ViewUtil.onClick(mClose, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PassportBindPhoneViewFragment.this.requestFinishActivity();
                }
            });

           // The helper drives SMS code sending for these inputs. The actual request goes to the
           // proxy, and the outcome comes back through notifySmsCodeSendResult. Returning false
           // signals that nothing was sent because no proxy existed.
           mPhoneSmsValidatorViewHelper2 = new PhoneSmsValidatorViewHelper(
                   mInputCountryCode,
                   mInputPhone,
                   mInputSmscode,
                   mInputSendSmscodeSend,
                   null) {
               @Override
               protected boolean onSendSmsCodeForPhone(TrustedCountryCodeItem countryCode, String phone) {
                   PassportBindPhoneViewProxy proxy = PassportBindPhoneViewFragment.this.getDefaultViewProxy();
                   if(proxy == null) {
                       return false;
                   }
                   proxy.sendSmsCodeForPhone(countryCode, phone);
                   return true;
               }
           };

            ViewUtil.onClick(mInputCountryCode, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Content.this.startCountryCodeSelector();
                }
            });
        }

        public void showErrorMsg(String msg) {
            TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, msg);
        }

        /**
         * Created on the first click and reused after that. The fragment hides it during teardown.
         */
        private CountryCodeSelectorDialog mCountryCodeSelectorDialog;
        private void startCountryCodeSelector() {
            // Returns without showing anything when the activity is missing or finishing.
            if(mActivity == null) {
                Timber.e("activity is null");
                return ;
            }
            if(mActivity.isFinishing()) {
                Timber.e("activity is finishing");
                return ;
            }

            // Hides the phone input's keyboard so it does not sit over the dialog.
            SystemUtil.hideSoftKeyboard(mInputPhone);
            if (mCountryCodeSelectorDialog != null) {
                mCountryCodeSelectorDialog.getViewDialog().show();
            } else {
                mCountryCodeSelectorDialog = new CountryCodeSelectorDialog(mActivity) {

                    @Override
                    protected void onItemSelected(@NonNull TrustedCountryCodeItem item) {
                        Content.this.updateCountryCode(item);
                    }
                };
                mCountryCodeSelectorDialog.getViewDialog().show();
            }
        }

        /**
         * Ignores null and any item equal to the one already stored as the view's
         * R.id.input_phone_code tag. Otherwise it writes the item into the view data, tags the
         * view with it and shows its countryCode. For example, picking the same item twice changes
         * nothing on the second pick.
         */
        private void updateCountryCode(TrustedCountryCodeItem countryCodeItem) {
            if (countryCodeItem == null) {
                return ;
            }
            if (countryCodeItem.equals(mInputCountryCode.getTag(R.id.input_phone_code))) {
                return ;
            }

            mViewData.countryCodeItem = countryCodeItem;
            mInputCountryCode.setTag(R.id.input_phone_code, countryCodeItem);
            mInputCountryCode.setText(countryCodeItem.countryCode);
        }

        /**
         * Does nothing when the SMS helper is absent, and otherwise passes the result on so the
         * helper can react to it.
         */
        private void notifySmsCodeSendResult(boolean success) {
            PhoneSmsValidatorViewHelper viewHelper = mPhoneSmsValidatorViewHelper2;
            if(viewHelper != null) {
                viewHelper.notifySmsCodeSendResult(success);
            }
        }

        private BindZcoolAccountDialog mBindZcoolAccountDialog;
        /**
         * Each time the dialog opens, its id input is prefilled with the trimmed phone text. That
         * text is read through the fragment's current mContent, and the step is skipped when
         * mContent or its phone view is null.
         */
        private void requestActionBindZcoolAccount() {
            FragmentActivity activity = PassportBindPhoneViewFragment.this.getActivity();
            if(activity == null) {
                Timber.e("activity is null");
                return ;
            }

            SystemUtil.hideSoftKeyboard(mInputPhone);
            if (mBindZcoolAccountDialog != null) {
                if(mContent != null && mContent.mInputPhone != null) {
                    mBindZcoolAccountDialog.getInputId().setText(mContent.mInputPhone.getText().toString().trim());
                }
                mBindZcoolAccountDialog.getViewDialog().show();
            } else {
                // Created once with the third-party uid and platform from mParams. Its outcomes
                // route back to the fragment: sign-in finishes the activity, the profile step
                // opens PerfectInfoActivity, and a blacklist result shows the blacklist dialog.
                mBindZcoolAccountDialog = new BindZcoolAccountDialog(activity, mParams.thirdUid, mParams.thirdPlatform) {
                    @Override
                    protected void onSigninSuccess() {
                        PassportBindPhoneViewFragment.this.requestFinishActivity();
                    }

                    @Override
                    protected void startPerfectCommunityInfo(int userId, String userName, String userAvatar) {
                        PassportBindPhoneViewFragment.this.startPerfectCommunityInfo(userId, userName, userAvatar);
                    }

                    @Override
                    protected void onUserInBlackList() {
                        PassportBindPhoneViewFragment.this.onUserInBlackList(0, null);
                    }
                };

                if(mContent != null && mContent.mInputPhone != null) {
                    mBindZcoolAccountDialog.getInputId().setText(mContent.mInputPhone.getText().toString().trim());
                }
                mBindZcoolAccountDialog.getViewDialog().show();
            }
        }

        /**
         * The checks run in order: activity, proxy, then the agreement flag, which is checked only
         * when a third platform is present. The first check that fails ends the click.
         */
        private void onSubmitClick() {
            Activity activity = PassportBindPhoneViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            PassportBindPhoneViewProxy viewProxy = PassportBindPhoneViewFragment.this.getDefaultViewProxy();
            if (viewProxy == null) {
                Timber.e("proxy is null");
                return ;
            }

            if(mParams.hasThirdPlatform() && ! mItemSelectFlag.isSelected()) {
                ToastUtil.show("请同意并勾选用户协议和隐私政策");
                return ;
            }

            // Sends the selected country code with the untrimmed phone, SMS code and password
            // text. The password text is sent even when its row is hidden.
            viewProxy.submit(
                    mViewData.countryCodeItem,
                    mInputPhone.getText().toString(),
                    mInputSmscode.getText().toString(),
                    mInputPassword.getText().toString());
        }
    }
}

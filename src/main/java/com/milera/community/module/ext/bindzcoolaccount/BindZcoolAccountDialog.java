/*
 * Shows a dialog sliding in from the bottom where the user enters an id and password. These sign
 * in and link a third-party account, given by uid and platform. The profile is then loaded with
 * the token the sign-in returns. The constructor builds the dialog, binds views with ButterKnife
 * and wires the close, clear, password-visibility, agreement-toggle and submit handlers.
 * Submitting needs the agreement flag, then signIn calls the passport API and on success hands off
 * to readCommunityUserInfo, whose outcomes reach the abstract hooks. Both requests share one
 * DisposableHolder that the hide listener clears, and each callback returns early once the dialog
 * is no longer shown.
 */
package com.milera.community.module.ext.bindzcoolaccount;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.BuiltinTextLink;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.util.InputHelper;
import com.milera.community.util.TextViewUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.FormValidator;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class BindZcoolAccountDialog extends ExtOverlay {

    /**
     * Holds the one in-flight request. signIn stores the sign-in call and readCommunityUserInfo
     * replaces it with the profile call, so only one subscription is kept at a time.
     */
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();

    private final ViewDialog mViewDialog;

    /**
     * Passed unchanged with the typed credentials on every sign-in, so the server links that
     * third-party identity to the account.
     */
    private final String mThirdUid;
    private final int mThirdPlatform;

    @BindView(R.id.input_id)
    EditText mInputId;

    @BindView(R.id.input_id_clear)
    View mInputIdClear;

    @BindView(R.id.input_password)
    EditText mInputPassword;

    @BindView(R.id.input_password_type)
    ImageView mInputPasswordType;

    @BindView(R.id.input_error_msg)
    TextView mInputErrorMsg;

    @BindView(R.id.input_submit)
    View mInputSubmit;

    @BindView(R.id.close)
    View mClose;

    @BindView(R.id.item_select_flag)
    View mItemSelectFlag;

    @BindView(R.id.item_zcool_copyright)
    TextView mItemZcoolCopyright;

    public BindZcoolAccountDialog(Activity activity, String thirdUid, int thirdPlatform) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_bindzcoolaccount_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animated) {
                        // Clearing the holder on hide means a request still running when the user
                        // closes the dialog no longer owns a live subscription here.
                        mDefaultRequestHolder.clear();
                    }
                })
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);

        mThirdUid = thirdUid;
        mThirdPlatform = thirdPlatform;

        // Binding must follow create(), because the views live under the decor view; every handler
        // below reads these fields, so they must run after it.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        ViewUtil.onClick(mClose, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closing goes through the same hide path, so the hide listener clears any pending
                // request.
                mViewDialog.hide(false);
            }
        });

        // The id field gets a clear button and the password field a visibility toggle; both
        // helpers work on the views just bound.
        InputHelper.bindInputClearEvent(mInputId, mInputIdClear);
        InputHelper.bindPassportInputType(mInputPassword, mInputPasswordType);
        // Links the two inputs to the submit view through FormValidator, so the form's state
        // governs the submit button.
        FormValidator.bind(
                new FormValidator.InputView[]{
                        FormValidator.InputViewFactory.create(mInputId),
                        FormValidator.InputViewFactory.create(mInputPassword)
                },
                new FormValidator.SubmitView[]{
                        FormValidator.SubmitViewFactory.create(mInputSubmit)
                }
        );
        ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onSubmitClick();
            }
        });

        // The selected state of this view is the agreement checkbox; onSubmitClick reads it and
        // refuses to submit while it is not selected.
        ViewUtil.onClick(mItemSelectFlag, v -> {
            mItemSelectFlag.setSelected(!mItemSelectFlag.isSelected());
        });

        BuiltinTextLink.setDefaultZcoolCopyright(mItemZcoolCopyright);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Gives callers the bound id field, e.g. to read or set its text from outside the dialog.
     */
    public TextView getInputId() {
        return mInputId;
    }

    private void onSubmitClick() {
        // Without the agreement ticked, a toast asks the user to agree and no request is sent.
        if (!mItemSelectFlag.isSelected()) {
            ToastUtil.show("请同意并勾选用户协议和隐私政策");
            return;
        }
        // Raw field text is read here; trimming of the id happens in signIn, and the password is
        // sent as typed.
        String id = mInputId.getText().toString();
        String password = mInputPassword.getText().toString();
        signIn(id, password);
    }

    private void replaceDefaultRequestHolder(Disposable disposable) {
        mDefaultRequestHolder.set(disposable);
    }
    
    private void signIn(String id, String password) {
        // A hidden dialog sends nothing, so a late click after closing cannot start a request.
        if (!mViewDialog.isShown()) {
            return;
        }
        // Only the id is trimmed, e.g. " alice " becomes "alice"; leading or trailing spaces in
        // the password are kept.
        if (id != null) {
            id = id.trim();
        }
        // Clears any earlier error text before the new attempt, since setWithAutoHideIfEmpty hides
        // the view for an empty message.
        showErrorMsg(null);
        replaceDefaultRequestHolder(
                ApiManager.getInstance().getPassportApi()
                        .signIn(id, password, mThirdUid, mThirdPlatform)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedSignInInfo>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedSignInInfo> response) throws Exception {
                                // The dialog may have been closed while the request ran; results
                                // are then ignored rather than written into hidden views.
                                if (!mViewDialog.isShown()) {
                                    return;
                                }

                                if (response.code == 0) {
                                    // Code 0 alone is not enough: a userId of 0 or below is still
                                    // treated as a failed bind and shows an error instead of going
                                    // on to the profile.
                                    if (response.data.userId <= 0) {
                                        showErrorMsg("绑定失败");
                                        return;
                                    }
                                    // The token from sign-in authorises the profile request;
                                    // userId and username are kept so the incomplete-profile path
                                    // can pass them on.
                                    readCommunityUserInfo(response.data.userId, response.data.appToken, response.data.username);
                                } else {
                                    showErrorMsg(response.message);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                
                                if (!mViewDialog.isShown()) {
                                    return;
                                }

                                // Picks the message by the device's network state: no active
                                // network gives the network message, otherwise the server-busy
                                // one.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    showErrorMsg("网络不给力");
                                } else {
                                    showErrorMsg("服务繁忙，请稍候");
                                }
                            }
                        })
        );
    }

    /**
     * Null after the bindings are cleared, so a late callback cannot write into a released field.
     */
    private void showErrorMsg(String msg) {
        if (mInputErrorMsg != null) {
            TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, msg);
        }
    }

    /**
     * Same test as the inline isShown checks; readCommunityUserInfo uses it as its entry guard.
     */
    private boolean checkPrepared() {
        return mViewDialog.isShown();
    }

    private void readCommunityUserInfo(int userId, String appToken, String username) {
        if (!checkPrepared()) {
            return;
        }
        // Replaces the sign-in subscription, which has already delivered its result, with the
        // profile request in the same holder.
        replaceDefaultRequestHolder(
                ApiManager.getInstance().getApi()
                        .getUserMyProfile(appToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedUser> response) throws Exception {
                                if (!mViewDialog.isShown()) {
                                    return;
                                }

                                if (response.code == 0) {
                                    // The session is stored before onSigninSuccess runs, so the
                                    // hook already sees the signed-in user.
                                    SessionManager.getInstance().setSession(response.data);
                                    onSigninSuccess();
                                    mViewDialog.hide(false);
                                } else if (response.code == 2204) {
                                    startPerfectCommunityInfo(userId, appToken, username);
                                    mViewDialog.hide(false);
                                } else if (response.code == 2303) { // 用户已被拉黑
                                    onUserInBlackList();
                                    mViewDialog.hide(false);
                                } else {
                                    showErrorMsg(response.message);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                
                                if (!mViewDialog.isShown()) {
                                    return;
                                }

                                if (!NetworkUtil.hasActiveNetwork()) {
                                    showErrorMsg("网络不给力");
                                } else {
                                    showErrorMsg("服务繁忙，请稍候");
                                }
                            }
                        })
        );
    }

    /**
     * Called with the sign-in's userId, token and username when the profile request returns code
     * 2204.
     */
    protected abstract void startPerfectCommunityInfo(int userId, String appToken, String username);

    /**
     * Called after the session has been stored from a code-0 profile response, just before the
     * dialog hides.
     */
    protected abstract void onSigninSuccess();

    protected abstract void onUserInBlackList();
}

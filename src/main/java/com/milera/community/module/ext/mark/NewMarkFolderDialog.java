/*
 * Shows a form that slides in from the bottom for creating a new mark folder with a title, a
 * description and a security switch, and sends it to the server through ApiManager. The
 * constructor builds the ViewDialog and binds the views. It wires the title bar's back and more
 * buttons and attaches length checks and live counters to both inputs. Pressing more runs submit,
 * which checks the activity, the overridable duplicate-name hook and the session, then keeps the
 * request in mDefaultRequestHolder. Back presses with text entered go through a confirmation
 * alert, and a created folder is handed to onNewFolderCreate.
 */
package com.milera.community.module.ext.mark;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionFilter;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.FormValidator;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class NewMarkFolderDialog extends ExtOverlay {

    /**
     * Holds the create-folder request started by submit so the hide listener can clear it when the
     * dialog goes away.
     */
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();

    private final ViewDialog mViewDialog;

    @BindView(R.id.title_bar)
    View mTitleBarView;
    /**
     * Wraps mTitleBarView; its back view closes the dialog and its more view acts as the submit
     * button for the form.
     */
    private TitleBar mTitleBar;

    @BindView(R.id.item_new_title)
    EditText mInputNewTitle;

    @BindView(R.id.item_new_title_max_size_tip)
    TextView mNewTitleMaxSizeTip;

    @BindView(R.id.item_new_desc)
    EditText mInputNewDesc;

    @BindView(R.id.item_new_desc_max_size_tip)
    TextView mNewDescMaxSizeTip;

    @BindView(R.id.item_security_switch)
    SwitchCompat mSecuritySwitch;

    public NewMarkFolderDialog(@NonNull Activity activity) {
        // Parent is the activity's content view, and the form slides in from and out to the bottom
        // without dimming what lies behind it.
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_mark_new_mark_folder_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .dimBackground(false)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animate) {
                        // Clears the pending create request whenever the dialog hides, including
                        // right after a successful submit closes it.
                        mDefaultRequestHolder.clear();
                    }
                })
                .setOnBackPressedListener(new ViewBackLayer.OnBackPressedListener() {
                    @Override
                    public boolean onBackPressed() {
                        // Returning true means the back press is taken by the exit confirmation;
                        // false leaves it to the dialog's usual handling.
                        return showConfirmFinishIfNeed();
                    }
                })
                .create();

        // Binding has to come before anything below that touches the @BindView fields, which stay
        // null until this call.
        ButterKnife.bind(this, mViewDialog.getDecorView());
        ViewUtil.onClick(mViewDialog.getDecorView(), null);

        mTitleBar = new TitleBar(mTitleBarView);
        ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });
        ViewUtil.onClick(mTitleBar.more, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submit();
            }
        });

        // The title must measure 1 to 50 by PassportRegexUtil.gbkLength and the description 0 to
        // 200, so an empty description passes but an empty title does not. The more view is
        // registered as the submit view for these checks.
        FormValidator.bind(new FormValidator.InputView[]{
                new FormValidator.InputViewFactory.TextViewInputView(mInputNewTitle) {
                    @Override
                    public boolean isContentEnable() {
                        int length = PassportRegexUtil.gbkLength(mInputNewTitle.getText().toString());
                        return length > 0 && length <= 50;
                    }
                },
                new FormValidator.InputViewFactory.TextViewInputView(mInputNewDesc) {
                    @Override
                    public boolean isContentEnable() {
                        int length = PassportRegexUtil.gbkLength(mInputNewDesc.getText().toString());
                        return length >= 0 && length <= 200;
                    }
                },
        }, new FormValidator.SubmitView[]{
                FormValidator.SubmitViewFactory.create(mTitleBar.more)
        });

        mInputNewTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the same measure as the validator, so a measured length of 12
                // shows "12/50".
                int length = PassportRegexUtil.gbkLength(s.toString());
                mNewTitleMaxSizeTip.setText(length + "/50");
            }
        });

        mInputNewDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = PassportRegexUtil.gbkLength(s.toString());
                mNewDescMaxSizeTip.setText(length + "/200");
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * All three inputs are read before the checks, so the request sends what was on screen when
     * more was tapped.
     */
    private void submit() {
        Timber.v("submit");

        String title = mInputNewTitle.getText().toString();
        String desc = mInputNewDesc.getText().toString();
        boolean folderSecurity = mSecuritySwitch.isChecked();

        // Stops with only a log entry when there is no activity or it is finishing, so no request
        // is started.
        final Activity activity = mViewDialog.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (activity.isFinishing()) {
            Timber.e("activity is finishing");
            return;
        }

        // The base isFolderNameExists always returns false, so this stops submit with a toast only
        // when an override reports the name as taken.
        if (isFolderNameExists(title)) {
            ToastUtil.show("收藏夹已存在");
            return;
        }

        // A true result from SessionFilter.filter ends submit without sending any request.
        if (SessionFilter.filter(activity)) {
            return;
        }

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks below can touch views.
        mDefaultRequestHolder.set(ApiManager.getInstance()
                .getApi()
                .createNewMarkFolder(title,
                        desc,
                        folderSecurity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedMarkFolderItem>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedMarkFolderItem> response) throws Exception {
                        // Code 0 means success: both keyboards are hidden, the dialog closes, and
                        // then the new folder data goes to onNewFolderCreate. Any other code shows
                        // the server's code and message.
                        if (response.code == 0) {
                            SystemUtil.hideSoftKeyboard(mInputNewTitle);
                            SystemUtil.hideSoftKeyboard(mInputNewDesc);

                            mViewDialog.hide(false);

                            onNewFolderCreate(response.data);
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        // Failures are told apart only by whether a network is active at the
                        // moment the error arrives.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Returns true only when the dialog is shown and at least one input has text, after opening
     * the confirmation. For example, an empty title with description "x" asks, while two empty
     * fields return false and show nothing.
     */
    public boolean showConfirmFinishIfNeed() {
        if (!mViewDialog.isShown()) {
            return false;
        }

        boolean needConfirm = !(TextUtils.isEmpty(mInputNewTitle.getText().toString()) && TextUtils.isEmpty(mInputNewDesc.getText().toString()));

        if (needConfirm) {
            showConfirmFinish();
            return true;
        }

        return false;
    }

    private void showConfirmFinish() {
        // The positive button only dismisses the alert and keeps the form as it was; the negative
        // one dismisses it and then hides the dialog, dropping the input.
        new AlertDialog.Builder(mViewDialog.getActivity())
                .setCancelable(true)
                .setTitle("退出编辑？")
                .setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();

                        mViewDialog.hide(false);
                    }
                })
                .show();
    }

    /**
     * Overridable duplicate-name check; the base returns false for every name.
     */
    protected boolean isFolderNameExists(String folderName) {
        return false;
    }

    /**
     * Called on the main thread after a successful create, once the dialog has been hidden; the
     * base does nothing.
     */
    protected void onNewFolderCreate(TrustedMarkFolderItem markFolder) {
    }
}

/*
 * Shows a full-screen editor for a mark folder's name, description and visibility switch, filled
 * from the given folder item. FormValidator enables the title bar's "more" action only while the
 * title measures 1 to 50 and the description 0 to 200 in gbkLength units, and text watchers show
 * the same counts as "n/50" and "n/200". Submitting sends updateMarkFolder on the io scheduler and
 * handles the reply on the main thread. A success copies the returned fields into the same item
 * object and calls onFolderEditFinished. Hiding the dialog clears the held request.
 */
package com.milera.community.module.ext.mark;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class EditMarkFolderDialog extends ExtOverlay {

    /**
     * Holds the one update request in flight so the hide listener can clear it.
     */
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();
    private final ViewDialog mViewDialog;
    private final TrustedMarkFolderItem mData;
    /**
     * Assigned only after ButterKnife has bound mTitleBarView, since TitleBar is built from that
     * view.
     */
    private TitleBar mTitleBar;

    @BindView(R.id.title_bar)
    View mTitleBarView;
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

    public EditMarkFolderDialog(@NonNull Activity activity, TrustedMarkFolderItem data) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_mark_edit_mark_folder_dialog)
                .dimBackground(false)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean fromBackAction) {
                        // Runs on every hide, whether from the back action or from code, so a
                        // reply that arrives later is not acted on through this holder.
                        mDefaultRequestHolder.clear();
                    }
                })
                .create();
        mData = data;
        // Fills the @BindView fields from the dialog's decor view; every later step depends on
        // these fields being non-null.
        ButterKnife.bind(this, mViewDialog.getDecorView());
        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        mTitleBar = new TitleBar(mTitleBarView);
        ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The back button closes the dialog without sending anything.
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
        // The "more" action acts as the submit button, so submit runs only after both checks below
        // pass.
        FormValidator.bind(new FormValidator.InputView[]{
                new FormValidator.InputViewFactory.TextViewInputView(mInputNewTitle) {
                    @Override
                    public boolean isContentEnable() {
                        int tipLength = PassportRegexUtil.gbkLength(mInputNewTitle.getText().toString());
                        // An empty title fails, and so does one longer than 50; for example a
                        // gbkLength of 51 turns the submit off.
                        return tipLength > 0 && tipLength <= 50;

                    }
                },
                new FormValidator.InputViewFactory.TextViewInputView(mInputNewDesc) {
                    @Override
                    public boolean isContentEnable() {
                        int tipLength = PassportRegexUtil.gbkLength(mInputNewDesc.getText().toString());
                        // An empty description is allowed; only a length above 200 turns the
                        // submit off.
                        return tipLength >= 0 && tipLength <= 200;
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
                int tipLength = PassportRegexUtil.gbkLength(s.toString());
                mNewTitleMaxSizeTip.setText(tipLength + "/50");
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
                int tipLength = PassportRegexUtil.gbkLength(s.toString());
                mNewDescMaxSizeTip.setText(tipLength + "/200");
            }
        });
        // The watchers are already attached, so filling the fields here also sets both counters to
        // the starting lengths.
        mInputNewTitle.setText(mData.name);
        mInputNewDesc.setText(mData.description);
        // The switch is on when the folder's open value is 0 and off for any other value; its
        // state is sent as the boolean of the update call.
        mSecuritySwitch.setChecked(mData.open == 0);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Reads the form first and then stops without a request if the activity is gone, finishing, or
     * if SessionFilter.filter returns true.
     */
    private void submit() {
        Timber.v("submit");
        String name = mInputNewTitle.getText().toString();
        String description = mInputNewDesc.getText().toString();
        boolean isSecuritySwitchChecked = mSecuritySwitch.isChecked();
        Activity activity = mViewDialog.getActivity();
        if (null == activity) {
            Timber.e("activity is null");
            return;
        }
        if (activity.isFinishing()) {
            Timber.e("activity is finishing");
            return;
        }
        if (SessionFilter.filter(activity)) {
            return;
        }
        // Keeping the subscription in the holder ties it to the hide listener above.
        mDefaultRequestHolder.set(ApiManager.getInstance().getApi()
                .updateMarkFolder(mData.id, name, description, isSecuritySwitchChecked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedMarkFolderItem>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedMarkFolderItem> response) throws Exception {
                        // Code 0 is treated as success; any other code shows the server's code and
                        // message and leaves the dialog open for another try.
                        if (response.code == 0) {
                            SystemUtil.hideSoftKeyboard(mInputNewTitle);
                            SystemUtil.hideSoftKeyboard(mInputNewDesc);
                            mViewDialog.hide(false);
                            TrustedMarkFolderItem item = response.data;
                            // The fields are written into the item passed to the constructor, so
                            // any caller that holds that object sees the new values.
                            mData.name = item.name;
                            mData.description = item.description;
                            mData.open = item.open;
                            onFolderEditFinished(mData);
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // On failure, a connected network shows the server error and no
                        // connection shows the network error.
                        if (NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showServerError();
                        } else {
                            SimpleToastUtil.showNetworkError();
                        }
                    }
                }));
    }

    /**
     * Called after a successful update with the updated item; it does nothing here, and subclasses
     * override it to react.
     */
    protected void onFolderEditFinished(TrustedMarkFolderItem item) {
    }
}

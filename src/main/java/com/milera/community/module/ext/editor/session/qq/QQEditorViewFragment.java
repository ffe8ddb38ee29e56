/*
 * Form for the session user's QQ number and qqOnlyMine flag. Content fills the input and switch
 * from the session user in the view data and ties the save button's enabled state to the form
 * validator. On save it reads both values and passes them to QQEditorViewProxy, which closes the
 * screen only after the server accepts them. The back button closes the screen without sending
 * anything.
 */
package com.milera.community.module.ext.editor.session.qq;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.TextSelectionHelper;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class QQEditorViewFragment extends BaseViewFragment<QQEditorViewProxy> implements QQEditorView {
    public static QQEditorViewFragment newInstance() {
        Bundle bundle = new Bundle();
        QQEditorViewFragment fragment = new QQEditorViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Content mContent;

    @Override
    protected QQEditorViewProxy newDefaultViewProxy() {
        return new QQEditorViewProxy(QQEditorViewFragment.this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity,
                                              @NonNull LayoutInflater layoutInflater,
                                              @NonNull ViewGroup contentView,
                                              @NonNull DynamicViewData dynamicViewData) {
        // Closes the Content from an earlier init, if any, before building a new one from the new
        // view data.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, layoutInflater, contentView, (QQEditorViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view; a later init builds a new Content.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUpdateContentViewIfChanged() {
    }

    /**
     * Builds the form from one ViewData; mUser is captured once here, so later session changes are
     * not shown until a new Content is built.
     */
    private class Content extends CompareViewDataContentViewHelper<QQEditorViewProxy.ViewData> {
        private final TitleBarImpl mTitleBar;
        private final EditText mInput;
        private final SwitchCompat mItemActionSwitch;
        /**
         * Session user at build time; null when the view data has no session, which leaves the
         * form empty and makes save do nothing.
         */
        private TrustedUser mUser;
        public Content(Activity parent,
                       LayoutInflater inflater,
                       ViewGroup contentView,
                       QQEditorViewProxy.ViewData viewData) {
            super(parent, inflater, contentView, R.layout.zcool_module_ext_editor_session_qq_view, viewData);

            if (viewData.session != null) {
                mUser = viewData.session.user;
            }

            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));

            mInput = (EditText) ViewUtil.findViewById(mRootView, R.id.input);
            mItemActionSwitch = (SwitchCompat) ViewUtil.findViewById(mRootView, R.id.item_action_switch);

            // 表单提交 title bar 状态绑定
            FormValidator.bind(new FormValidator.InputView[]{
                    new FormValidator.InputViewFactory.TextViewInputView(mInput) {
                        @Override
                        public boolean isContentEnable() {
                            return true;
                        }
                    },
            }, new FormValidator.SubmitView[]{
                    new FormValidator.SubmitView() {
                        @Override
                        public void setSubmitEnable(boolean enabled) {
                            // Forwards the validator's verdict to the title bar's save text.
                            mTitleBar.mSubmit.setEnabled(enabled);
                        }
                    },
            });

            // The switch shows the inverse of qqOnlyMine: a user with qqOnlyMine true sees it off,
            // and saving with it still off sends true again.
            if (mUser != null) {
                mInput.setText(mUser.qq);
                TextSelectionHelper.end(mInput);

                mItemActionSwitch.setChecked(!mUser.qqOnlyMine);
            }
        }

        @Override
        protected void onViewDataChanged() {
        }

        /**
         * Title bar that reuses the more slot as the save button.
         */
        private class TitleBarImpl extends TitleBar {
            private TextView mSubmit;

            public TitleBarImpl(View view) {
                super(view);
                titleText.setText("QQ");

                mSubmit = (TextView) more;
                mSubmit.setText("保存");

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Back closes the screen without sending the form.
                        QQEditorViewFragment.this.requestFinishActivity();
                    }
                });
                ViewUtil.onClick(mSubmit, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (mInput == null) {
                            Timber.e("input is null");
                            return;
                        }

                        // Without a session user there is nothing to update, so save is ignored
                        // apart from a log line.
                        if (mUser == null) {
                            Timber.e("user is null");
                            return;
                        }

                        // Surrounding spaces are dropped, so an input of " 12345 " is sent as
                        // "12345".
                        String qq = mInput.getText().toString().trim();
                        // Inverted back from the switch, matching how it was filled from
                        // qqOnlyMine.
                        boolean qqOnlyMine = !mItemActionSwitch.isChecked();

                        QQEditorViewProxy proxy = QQEditorViewFragment.this.getDefaultViewProxy();
                        if (proxy == null) {
                            Timber.e("proxy is null");
                            return;
                        }
                        // The screen stays open until the proxy sees a successful response.
                        proxy.requestServerUpdateQQSetting(qq, qqOnlyMine);
                    }
                });
            }
        }
    }
}

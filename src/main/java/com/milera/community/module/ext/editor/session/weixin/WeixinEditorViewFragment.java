/*
 * Lets the session user edit the weixin value and its visibility switch, then save both through
 * WeixinEditorViewProxy. After the proxy's init succeeds, Content fills the text field and the
 * switch from the session user. The title bar's save action reads them back, inverts the switch
 * into weixinOnlyMine and asks the proxy to send both. The local user is not changed here; the
 * proxy does that only after the server accepts the update, and then it closes the screen.
 */
package com.milera.community.module.ext.editor.session.weixin;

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

public class WeixinEditorViewFragment extends BaseViewFragment<WeixinEditorViewProxy> implements WeixinEditorView {

    public static WeixinEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        WeixinEditorViewFragment fragment = new WeixinEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected WeixinEditorViewProxy newDefaultViewProxy() {
        return new WeixinEditorViewProxy(this);
    }

    /**
     * Any earlier Content is closed before mContent is replaced. The cast relies on
     * newDefaultViewProxy giving a WeixinEditorViewProxy.
     */
    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (WeixinEditorViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    private class Content extends CompareViewDataContentViewHelper<WeixinEditorViewProxy.ViewData> {

        /**
         * Built before mInput and mItemActionSwitch are assigned, but its save listener reads them
         * only on click, when both are set.
         */
        private final TitleBarImpl mTitleBar;
        private final EditText mInput;
        private final SwitchCompat mItemActionSwitch;

        private TrustedUser mUser;

        private class TitleBarImpl extends TitleBar {

            /**
             * Reuses the title bar's more view as the save button; its enabled state is driven by
             * the validator in Content.
             */
            private TextView mSubmit;

            public TitleBarImpl(View root) {
                super(root);

                titleText.setText("微信");
                mSubmit = (TextView) more;
                mSubmit.setText("保存");

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        requestFinishActivity();
                    }
                });
                ViewUtil.onClick(mSubmit, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Saving does nothing when the content had no session user, even though
                        // the proxy reads the user from SessionManager.
                        if (mInput == null) {
                            Timber.e("input is null");
                            return;
                        }

                        if (mUser == null) {
                            Timber.e("user is null");
                            return;
                        }

                        // The text is trimmed before sending, so input of only spaces saves an
                        // empty value.
                        String editText = mInput.getText().toString().trim();
                        // the switch shows the inverse of weixinOnlyMine
                        boolean checked = !mItemActionSwitch.isChecked();

                        WeixinEditorViewProxy proxy = getDefaultViewProxy();
                        if (proxy != null) {
                            proxy.requestServerUpdateWeixinSetting(editText, checked);
                        } else {
                            Timber.e("proxy is null");
                        }
                    }
                });
            }

        }

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, WeixinEditorViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_ext_editor_session_weixin_view, viewData);

            if (viewData.session != null) {
                mUser = viewData.session.user;
            }

            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mInput = ViewUtil.findViewById(mRootView, R.id.input);
            mItemActionSwitch = ViewUtil.findViewById(mRootView, R.id.item_action_switch);

            // isContentEnable always returns true, so the text never blocks saving, and an empty
            // field can be saved.
            FormValidator.bind(new FormValidator.InputView[]{
                            new FormValidator.InputViewFactory.TextViewInputView(mInput){
                                @Override
                                public boolean isContentEnable() {
                                    return true;
                                }
                            }
                    },
                    new FormValidator.SubmitView[]{
                            new FormValidator.SubmitView() {
                                @Override
                                public void setSubmitEnable(boolean enable) {
                                    mTitleBar.mSubmit.setEnabled(enable);
                                }
                            }
                    });

            // Without a session user, the field and the switch keep their layout defaults. The
            // switch is checked when weixinOnlyMine is false. Saving without touching it sends
            // false back, and unchecking it sends true.
            if (mUser != null) {
                mInput.setText(mUser.weixin);
                TextSelectionHelper.end(mInput);
                mItemActionSwitch.setChecked(!mUser.weixinOnlyMine);
            }
        }

        @Override
        protected void onViewDataChanged() {
        }
    }

    /**
     * Null before the first init success and after onDestroyView.
     */
    private Content mContent;

    @Override
    public void onUpdateContentViewIfChanged() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}

/*
 * Shows an editor for the signed-in user's signature and passes the edited text to
 * SignatureEditorViewProxy on save. After init succeeds, a Content helper fills the input from the
 * session user and binds the input's length rule and the save button through FormValidator. Each
 * text change updates a counter of the form n/40. The save handler trims the text and asks the
 * proxy to send it to the server. The helper is closed before replacement and when the view is
 * destroyed, and later data changes are not applied to it.
 */
package com.milera.community.module.ext.editor.session.signature;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.TextSelectionHelper;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class SignatureEditorViewFragment extends BaseViewFragment<SignatureEditorViewProxy> implements
        SignatureEditorView {

    public static SignatureEditorViewFragment newInstance() {
        Bundle args = new Bundle();

        SignatureEditorViewFragment fragment = new SignatureEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SignatureEditorViewFragment() {
    }

    private Content mContent;

    @NonNull
    @Override
    protected SignatureEditorViewProxy newDefaultViewProxy() {
        return new SignatureEditorViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity,
                                              @NonNull LayoutInflater inflaterForContentView,
                                              @NonNull ViewGroup rootView,
                                              @NonNull DynamicViewData dynamicViewData) {
        // Closes a helper left from an earlier init before building the new one; onDestroyView
        // closes it the same way and drops the reference.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflaterForContentView, rootView, (SignatureEditorViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty, so new proxy data never replaces what the user has typed.
     */
    @Override
    public void onUpdateContentViewIfChanged() {
    }

    private class Content extends CompareViewDataContentViewHelper<SignatureEditorViewProxy.ViewData> {

        /**
         * The session user is captured at construction and stays null when the view data has no
         * session; in that case the save handler only logs.
         */
        private TrustedUser mUser;
        private final TitleBarImpl mTitleBar;
        private final TextView mInputMaxSizeInfo;
        private final EditText mInput;

        public Content(@NonNull Activity activity,
                       @NonNull LayoutInflater inflater,
                       @NonNull ViewGroup rootView,
                       @NonNull SignatureEditorViewProxy.ViewData viewData) {
            super(activity, inflater, rootView, R.layout.zcool_module_ext_editor_session_signature_view, viewData);

            if (viewData.session != null) {
                mUser = viewData.session.user;
            }

            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mInputMaxSizeInfo = ViewUtil.findViewById(mRootView, R.id.input_max_size_info);
            mInput = ViewUtil.findViewById(mRootView, R.id.input);
            // the signature may take at most 40 GBK bytes
            FormValidator.bind(
                    new FormValidator.InputView[]{
                            new FormValidator.InputViewFactory.TextViewInputView(mInput) {
                                // The whole input is counted with gbkLength, and a negative result
                                // is treated as invalid; for example, a count of 40 still passes
                                // while 41 does not.
                                @Override
                                public boolean isContentEnable() {
                                    int size = PassportRegexUtil.gbkLength(mInput.getText().toString());
                                    return size >= 0 && size <= 40;
                                }
                            }
                    },
                    new FormValidator.SubmitView[]{
                            FormValidator.SubmitViewFactory.create(mTitleBar.more)
                    });

            // Registered before the initial setText below, so the counter is filled for the
            // existing signature and not only after the first edit.
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int size = PassportRegexUtil.gbkLength(s.toString());
                    // Displays the raw count even past the limit, e.g. 43/40, because the limit
                    // itself is enforced only by the validator.
                    mInputMaxSizeInfo.setText(size + "/40");
                }
            });

            if (mUser != null) {
                mInput.setText(mUser.signature);
                TextSelectionHelper.end(mInput);
            }
        }

        @Override
        protected void onViewDataChanged() {
        }

        /**
         * Title bar whose more view acts as the save button; it is the same view that
         * FormValidator was given as the submit view.
         */
        private class TitleBarImpl extends TitleBar {
            private TextView mSubmit;

            public TitleBarImpl(@NonNull View rootView) {
                super(rootView);

                titleText.setText("签名");

                // Precondition: the layout's more view must be a TextView, or this cast throws.
                mSubmit = (TextView) more;
                mSubmit.setText("保存");

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFinishActivity();
                    }
                });
                ViewUtil.onClick(mSubmit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInput == null) {
                            Timber.e("input is null");
                            return;
                        }

                        // A save without a session user is dropped after a log entry, and no
                        // request is sent.
                        if (mUser == null) {
                            Timber.e("user is null");
                            return;
                        }

                        // Only the trimmed text is sent; for example, "  hi  " goes to the server
                        // as "hi".
                        String value = mInput.getText().toString().trim();
                        SignatureEditorViewProxy app = getDefaultViewProxy();
                        if (app == null) {
                            Timber.e("proxy is null");
                            return;
                        }
                        // The proxy makes the network call and, on success, updates the session
                        // user and closes this screen, so nothing further happens here.
                        app.requestServerUpdateSignature(value);
                    }
                });
            }
        }
    }

}

/*
 * Hosts a one-field editor for a single session link. onCreate reads the key, value and title from
 * the activity intent. Once init succeeds, a Content is built with a title bar, a save button and
 * an input prefilled with the current value. FormValidator drives whether save is enabled. Save
 * sends the trimmed text with the key to the proxy's requestServerUpdateLink, and back asks to
 * finish the activity. The Content is closed whenever it is replaced or the view is destroyed.
 */
package com.milera.community.module.ext.editor.session.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public class LinkEditorViewFragment extends BaseViewFragment<LinkEditorViewProxy> implements LinkEditorView {

    /**
     * The arguments stay empty; the link data comes from the activity intent, not from arguments.
     */
    public static LinkEditorViewFragment newInstance() {
        Bundle args = new Bundle();

        LinkEditorViewFragment fragment = new LinkEditorViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private String mLinkKey;
    private String mLinkValue;
    private String mLinkTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys match the extras written by LinkEditorActivity.startIntent; a missing extra
        // leaves its field null.
        Intent intent = getActivity().getIntent();
        mLinkKey = intent.getStringExtra("extra.text1");
        mLinkValue = intent.getStringExtra("extra.text2");
        mLinkTitle = intent.getStringExtra("extra.text3");
    }

    @Override
    protected LinkEditorViewProxy newDefaultViewProxy() {
        return new LinkEditorViewProxy(this);
    }

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootContainer, @NonNull DynamicViewData viewData) {
        // Any earlier Content is closed before a new one replaces it, so a repeated init success
        // does not leave the old one open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, rootContainer, (LinkEditorViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed and cleared with the view, so nothing keeps using the destroyed layout.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty on purpose: nothing is refreshed when the view data changes.
     */
    @Override
    public void onUpdateContentViewIfChanged() {
    }

    private class Content extends CompareViewDataContentViewHelper<LinkEditorViewProxy.ViewData> {

        private final TitleBarImpl mTitleBar;
        private final EditText mInput;

        private TrustedUser mUser;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootContainer, LinkEditorViewProxy.ViewData viewData) {
            super(activity, inflater, rootContainer, R.layout.zcool_module_ext_editor_session_link_view, viewData);

            // The session may be absent; mUser then stays null and the save click only logs.
            if (viewData.session != null) {
                mUser = viewData.session.user;
            }

            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mInput = ViewUtil.findViewById(mRootView, R.id.input);

            // FormValidator watches the input and calls setSubmitEnable to turn the save button on
            // or off; the input reports itself as always enabled.
            FormValidator.bind(new FormValidator.InputView[]{
                            new FormValidator.InputViewFactory.TextViewInputView(mInput) {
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

            // The current value is set before TextSelectionHelper.end, so that helper acts on the
            // prefilled text.
            mInput.setText(mLinkValue);
            TextSelectionHelper.end(mInput);
        }

        @Override
        protected void onViewDataChanged() {

        }

        private class TitleBarImpl extends TitleBar {

            private TextView mSubmit;

            public TitleBarImpl(View titleBarView) {
                super(titleBarView);

                titleText.setText(mLinkTitle);
                // The title bar's more view is reused as the save button, labelled "保存".
                mSubmit = (TextView) more;
                mSubmit.setText("保存");

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Back leaves without saving anything.
                        requestFinishActivity();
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
                        if (mUser == null) {
                            Timber.e("user is null");
                            return;
                        }
                        // The text is trimmed before sending, so "  abc " is saved as "abc".
                        String inputText = mInput.getText().toString().trim();
                        LinkEditorViewProxy viewProxy = getDefaultViewProxy();
                        if (viewProxy == null) {
                            Timber.e("proxy is null");
                        } else {
                            // The proxy closes the screen itself when the server accepts the
                            // change.
                            viewProxy.requestServerUpdateLink(mLinkKey, inputText);
                        }
                    }
                });
            }
        }
    }
}

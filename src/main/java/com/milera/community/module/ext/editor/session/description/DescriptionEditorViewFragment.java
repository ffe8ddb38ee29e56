/*
 * Renders the description editor screen and sends the edited text to the server. When the base
 * class reports that the initial data is ready, a Content helper is built from the proxy's view
 * data. Content fills the input with the session user's current description and keeps a length
 * counter and the save button's enable state in step with the text. On submit it hands the trimmed
 * text to DescriptionEditorViewProxy. Content is closed and rebuilt on each successful init, and
 * closed when the view is destroyed, so only one instance holds the views at a time.
 */
package com.milera.community.module.ext.editor.session.description;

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

public class DescriptionEditorViewFragment extends BaseViewFragment<DescriptionEditorViewProxy> implements DescriptionEditorView {

    /**
     * No arguments are read; the screen's content comes from the proxy's view data.
     */
    public static DescriptionEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        DescriptionEditorViewFragment instance = new DescriptionEditorViewFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected DescriptionEditorViewProxy newDefaultViewProxy() {
        return new DescriptionEditorViewProxy(this);
    }

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        // Closes any Content left from an earlier init before replacing it, so its views and
        // listeners are released; closeQuietly swallows close errors.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (DescriptionEditorViewProxy.ViewData) viewData);
    }

    @Override
    public void onUpdateContentViewIfChanged() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing and then clearing the field means a later init or destroy finds no stale
        // Content.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Owns the inflated layout and its wiring for one init. Changes to the view data after
     * construction are ignored, since onViewDataChanged is empty.
     */
    private class Content extends CompareViewDataContentViewHelper<DescriptionEditorViewProxy.ViewData> {

        private final TitleBarImpl mTitleBar;
        private final TextView mInputMaxSizeInfo;
        private final EditText mInput;
        /**
         * Stays null when the view data has no session; submit then only logs and sends nothing.
         */
        private TrustedUser mUser;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, DescriptionEditorViewProxy.ViewData viewData) {
            super(activity, inflater, parent, R.layout.zcool_module_ext_editor_session_description_view, viewData);
            if (viewData.session != null) {
                mUser = viewData.session.user;
            }

            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mInputMaxSizeInfo = ViewUtil.findViewById(mRootView, R.id.input_max_size_info);
            mInput = ViewUtil.findViewById(mRootView, R.id.input);

            // Save stays enabled only while the gbkLength of the text is between 0 and 2000
            // inclusive. For example, a length of 2000 allows saving and 2001 disables the save
            // button; a negative result also disables it.
            FormValidator.bind(new FormValidator.InputView[]{
                    new FormValidator.InputViewFactory.TextViewInputView(mInput) {
                        @Override
                        public boolean isContentEnable() {
                            int maxSize = 2000;
                            int len = PassportRegexUtil.gbkLength(mInput.getText().toString());
                            return len >= 0 && len <= maxSize;
                        }
                    }
            }, new FormValidator.SubmitView[]{
                    FormValidator.SubmitViewFactory.create(mTitleBar.more)
            });

            // The counter is refreshed after every edit, including the setText below, so it shows
            // the prefilled length, e.g. 12/2000. It can also show more than the limit, e.g.
            // 2050/2000, while saving is blocked.
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int maxSize = 2000;
                    int len = PassportRegexUtil.gbkLength(s.toString());
                    mInputMaxSizeInfo.setText(len + "/" + maxSize);
                }
            });

            // Prefill runs after both listeners are attached, so the counter and the validator see
            // the existing description; the selection is then moved with TextSelectionHelper.end.
            if (mUser != null) {
                mInput.setText(mUser.description);
                TextSelectionHelper.end(mInput);
            }

        }

        @Override
        protected void onViewDataChanged() {

        }

        /**
         * Title bar that sets the screen title and turns the generic more view into the save
         * action; back closes the activity without saving.
         */
        private class TitleBarImpl extends TitleBar {
            private TextView mSubmit;

            public TitleBarImpl(View root) {
                super(root);
                titleText.setText("简介");

                // The cast requires the title bar layout's more view to be a TextView.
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
                        if (mUser == null) {
                            Timber.e("user is null");
                            return;
                        }
                        // Leading and trailing whitespace is dropped before sending, while the
                        // validator measured the untrimmed text.
                        String content = mInput.getText().toString().trim();

                        DescriptionEditorViewProxy proxy = getDefaultViewProxy();
                        // With no proxy, the click is only logged and nothing is saved.
                        if (proxy == null) {
                            Timber.e("proxy is null");
                        } else {
                            proxy.requestServerUpdateDescription(content);
                        }
                    }
                });
            }
        }
    }
}

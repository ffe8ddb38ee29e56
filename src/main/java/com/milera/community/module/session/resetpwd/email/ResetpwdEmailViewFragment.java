/*
 * Builds the email password-reset form and passes submissions to ResetpwdEmailViewProxy. When the
 * proxy's data is ready, showInitSuccessContentView inflates a Content helper that wires the back
 * button, the clear button, email validation and a throttled submit. The fragment owns one Content
 * at a time: it is closed and replaced on each re-show and closed and cleared in onDestroyView.
 * Later data changes reach Content through onUpdateContentViewIfChanged.
 */
package com.milera.community.module.session.resetpwd.email;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.inkstone.lang.FormValidator;
import com.okandroid.boot.lang.Log;
import com.okandroid.boot.lang.ResumedViewClickListener;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.RegexUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.util.InputHelper;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ResetpwdEmailViewFragment extends BaseViewFragment<ResetpwdEmailViewProxy> implements ResetpwdEmailView {

    public static ResetpwdEmailViewFragment newInstance() {
        Bundle args = new Bundle();
        ResetpwdEmailViewFragment fragment = new ResetpwdEmailViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Content mContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ResetpwdEmailViewProxy newDefaultViewProxy() {
        return new ResetpwdEmailViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentView, @NonNull DynamicViewData dynamicViewData) {
        // Closes any Content from an earlier showing before a new one is built, so two helpers
        // never hold listeners on the same content view.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, contentView, (ResetpwdEmailViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        // Cleared so that onUpdateContentViewIfChanged skips the view once it has been torn down.
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Reads the proxy's current view data and passes it to Content to compare; nothing happens
        // if the proxy, the Content or the data is missing.
        ResetpwdEmailViewProxy proxy = getDefaultViewProxy();
        if (proxy != null) {
            ResetpwdEmailViewProxy.ViewData viewData = ((ResetpwdEmailViewProxy.ViewData) proxy.getDynamicViewData());
            if (mContent != null && viewData != null) {
                mContent.compareAndSetViewData(viewData);
            }
        }
    }

    /**
     * Owns the inflated form views. onViewDataChanged is empty because nothing on this form is
     * drawn from the view data.
     */
    private class Content extends CompareViewDataContentViewHelper<ResetpwdEmailViewProxy.ViewData> {

        /**
         * This field initializer runs after the superclass constructor returns, so it depends on
         * mRootView already being set by that constructor.
         */
        private final TitleBar mTitleBar = new TitleBar(ViewUtil.findViewByID(mRootView, R.id.title_bar));
        private final TextView mInputEmail;
        private final View mInputEmailClear;
        private final View mInputSubmit;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parentView, @NonNull ResetpwdEmailViewProxy.ViewData viewData) {
            super(activity, inflater, parentView, R.layout.zcool_module_session_resetpwd_email_view, viewData);

            mTitleBar.titleText.setText("忘记密码");
            mTitleBar.back.setOnClickListener(new ResumedViewClickListener(ResetpwdEmailViewFragment.this) {
                @Override
                public void onClick(View v, ResumedViewClickListener listener) {
                    requestFinishActivity();
                }
            });

            mInputEmail = ViewUtil.findViewByID(mRootView, R.id.input_email);
            mInputEmailClear = ViewUtil.findViewByID(mRootView, R.id.input_email_clear);
            mInputSubmit = ViewUtil.findViewByID(mRootView, R.id.input_submit);

            InputHelper.bindInputClearEvent(mInputEmail, mInputEmailClear);
            // Registers the email field as valid only when RegexUtil.isEmail accepts its current
            // text, together with the submit view it governs.
            FormValidator.bind(new FormValidator.InputView[]{
                    new FormValidator.InputViewFactory.TextViewInputView(mInputEmail) {
                        @Override
                        public boolean isContentEnable() {
                            String emailText = mInputEmail.getText().toString();
                            return RegexUtil.isEmail(emailText);
                        }
                    }
            }, new FormValidator.SubmitView[]{
                    FormValidator.SubmitViewFactory.create(mInputSubmit)
            });

            // throttleFirst lets only the first click in each 1000 ms window through: taps at 0 ms
            // and 400 ms send one request, and a tap at 1100 ms sends another.
            RxView.clicks(mInputSubmit)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            // The proxy is looked up at click time rather than captured, so a
                            // click after it is gone is logged and dropped.
                            ResetpwdEmailViewProxy proxy = getDefaultViewProxy();
                            if (proxy == null) {
                                Log.e(CLASS_NAME, "proxy is null");
                                return;
                            }

                            // The raw field text is sent as typed, with no trimming.
                            proxy.submit(mInputEmail.getText().toString());
                        }
                    });
        }

        @Override
        protected void onViewDataChanged() {
        }
    }
}

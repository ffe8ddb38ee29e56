package com.milera.inkstone.lang;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Enables the submit views of a form only while every input of it has acceptable content, and
 * keeps them in step as the inputs change.
 */
public class FormValidator {

    public interface InputView {

        interface OnContentChangedListener {
            void onContentChanged(InputView inputView);
        }

        boolean isContentEnable();

        void setOnContentChangedListener(OnContentChangedListener onContentChangedListener);
    }

    public interface SubmitView {
        void setSubmitEnable(boolean enable);
    }

    public static class InputViewFactory {

        /**
         * An input that is acceptable while its text is not blank.
         */
        public static InputView create(TextView textView) {
            return new TextViewInputView(textView);
        }

        public abstract static class BaseInputView implements InputView {

            protected OnContentChangedListener mOutListener;

            @Override
            public void setOnContentChangedListener(OnContentChangedListener onContentChangedListener) {
                mOutListener = onContentChangedListener;
            }

            protected void notifyContentChanged() {
                if (mOutListener != null) {
                    mOutListener.onContentChanged(this);
                }
            }
        }

        public static class TextViewInputView extends BaseInputView {

            protected final TextView mTextView;

            public TextViewInputView(TextView textView) {
                mTextView = textView;
                mTextView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        notifyContentChanged();
                    }
                });
            }

            @Override
            public boolean isContentEnable() {
                CharSequence text = mTextView.getText();
                return text != null && !TextUtils.isEmpty(text.toString().trim());
            }
        }
    }

    public static class SubmitViewFactory {

        /**
         * A submit view that is the view's enabled state.
         */
        public static SubmitView create(final View view) {
            return new SubmitView() {
                @Override
                public void setSubmitEnable(boolean enable) {
                    view.setEnabled(enable);
                }
            };
        }
    }

    /**
     * Listens to every input and sets every submit view: enabled only while all inputs are
     * acceptable. The state is applied at once and after each change.
     */
    public static void bind(final InputView[] inputViews, final SubmitView[] submitViews) {
        InputView.OnContentChangedListener listener = new InputView.OnContentChangedListener() {
            @Override
            public void onContentChanged(InputView inputView) {
                sync(inputViews, submitViews);
            }
        };
        for (InputView inputView : inputViews) {
            inputView.setOnContentChangedListener(listener);
        }
        sync(inputViews, submitViews);
    }

    private static void sync(InputView[] inputViews, SubmitView[] submitViews) {
        boolean enable = true;
        for (InputView inputView : inputViews) {
            if (!inputView.isContentEnable()) {
                enable = false;
                break;
            }
        }
        for (SubmitView submitView : submitViews) {
            submitView.setSubmitEnable(enable);
        }
    }
}

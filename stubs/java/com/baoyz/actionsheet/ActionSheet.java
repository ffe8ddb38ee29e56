// Stand-in for the ActionSheet library (com.baoyz.actionsheet), which no registry here serves:
// a bottom sheet of buttons with a cancel button, with the members the app calls.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String mCancelTitle;
    private String[] mOtherTitles = new String[0];
    private ActionSheetListener mListener;
    private boolean mCancel = true;
    private boolean mCancelableOnTouchOutside = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(requireContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mOtherTitles.length; i++) {
            final int index = i;
            panel.addView(button(mOtherTitles[i], () -> {
                mCancel = false;
                if (mListener != null) mListener.onOtherButtonClick(this, index);
                dismiss();
            }));
        }
        panel.addView(button(mCancelTitle, this::dismiss));
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        if (dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private Button button(String title, Runnable onClick) {
        Button button = new Button(requireContext());
        button.setText(title);
        button.setOnClickListener(v -> onClick.run());
        return button;
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) mListener.onDismiss(this, mCancel);
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private final ActionSheet mSheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mSheet.mCancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mSheet.mOtherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mSheet.mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mSheet.mListener = listener;
            return this;
        }

        public ActionSheet show() {
            mSheet.show(mFragmentManager, "actionSheet");
            return mSheet;
        }
    }
}

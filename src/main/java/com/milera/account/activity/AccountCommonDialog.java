/*
 * Shows a fixed-width confirmation dialog that the user can only close with its buttons, with a
 * title, a body and two buttons, and reports the user's choice to a Kotlin callback. The
 * constructor stores the texts. onCreateView inflates the layout, onStart sizes and locks the
 * window, and onViewCreated fills the views and hands this dialog to the confirm and cancel
 * listeners, which can read callback.
 */
package com.milera.account.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import account.listeners.DialogCancelListener;
import account.listeners.DialogConfirmListener;
import display.metrics.DisplayUtil;

import com.milera.account.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AccountCommonDialog extends DialogFragment {

    public static final int NO_FLAG = 0x0;


    public final String title;

    public final String tips;

    public final String buttonText;
    public final SpannableString content;

    /**
     * This is null only when the no-argument constructor was used; onCreateView then dismisses the
     * dialog.
     */
    public final Function1<Boolean, Unit> callback;

    /**
     * The fragment framework uses this no-argument form when it recreates the dialog, so a
     * restored instance has empty texts and no callback.
     */
    public AccountCommonDialog() {
        this("", "", "", null,null);
    }

    public AccountCommonDialog(String title, String tips, String btnText,SpannableString content, Function1<? super Boolean, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(tips, "tips");
        Intrinsics.checkNotNullParameter(btnText, "btnText");
        this.title = title;
        this.tips = tips;
        this.buttonText = btnText;
        this.content = content;
        // The cast narrows the wildcard type: a Function1 taking any supertype of Boolean still
        // accepts Boolean arguments.
        this.callback = (Function1<Boolean, Unit>) callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Without a callback no choice could be reported, so the dialog removes itself. State loss
        // is allowed because this can run during restoration.
        if (this.callback == null) {
            dismissAllowingStateLoss();
        }
        return inflater.inflate(R.layout.account_dialog_common, container, false);
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        // Neither the back key nor an outside tap can close the dialog; the user must pick a
        // button.
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window = dialog2.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = DisplayUtil.dpToPxWithContext(window.getContext(), 300.0f);
                // attributes is the same object that getAttributes returns, so setting it back
                // applies the new width.
                window.setAttributes(window.getAttributes());
                // Colour 0 is fully transparent, so the layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(this.title);
        TextView textView = view.findViewById(R.id.tv_dialog_content_view);
        if (textView != null) {
            // When rich content is given, it replaces the plain tips string.
            textView.setText(this.content == null ? this.tips : this.content);
            if (this.content != null) {
                Integer valueOf = getContext() == null ? null : Integer.valueOf(getContext().getColor(R.color.account_color_888888));
                textView.setTextColor(valueOf == null ? Color.parseColor("#888888") : valueOf.intValue());
                // This is needed for ClickableSpans in content to react to taps. Highlight colour
                // 0 hides the tap highlight.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(0);
            }
        }
        int length = this.buttonText.length();
        boolean hasButtonText = true;
        // An empty button text keeps the label defined in the layout.
        if (!(length > 0)) {
            hasButtonText = false;
        }
        if (hasButtonText) {
            ((TextView) view.findViewById(R.id.bt_dialog_agree)).setText(this.buttonText);
        }
        view.findViewById(R.id.bt_dialog_agree).setOnClickListener(new DialogConfirmListener(this));
        view.findViewById(R.id.bt_dialog_cancel).setOnClickListener(new DialogCancelListener(this));
    }

}

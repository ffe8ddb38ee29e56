/*
 * Shows a fixed-width confirmation dialog with a message and positive and negative buttons, whose
 * clicks go to ConfirmOkClickListener and ConfirmCancelClickListener, each given this fragment.
 * The message and a Boolean callback come through the two-argument constructor. onStart blocks
 * back press and outside touches from cancelling, so the dialog can only be closed from code.
 */
package com.renvozo.webview.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import display.metrics.DisplayUtil;
import app.webview.permission.ConfirmCancelClickListener;
import app.webview.permission.ConfirmOkClickListener;

import com.renvozo.webview.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CommonConfirmFragment extends DialogFragment {

    /**
     * Null only when built through the no-argument constructor; onCreateView treats that as a
     * signal to close the dialog at once.
     */
    public final Function1<Boolean, Unit> callback;
    public final String tips;

    /**
     * Used when the fragment framework recreates the fragment; tips and callback are not saved, so
     * a recreated instance has no message or callback and dismisses itself.
     */
    public CommonConfirmFragment() {
        this.tips = "";
        this.callback = null;
    }

    public CommonConfirmFragment(final String tips, final Function1<? super Boolean, Unit> callback) {
        this.tips = tips;
        this.callback = (Function1<Boolean, Unit>) callback;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        if (callback == null) {
            // Dismisses without requiring saved state, so this works even after the host has saved
            // its state; the layout is still inflated and returned below.
            dismissAllowingStateLoss();
        }
        return layoutInflater.inflate(R.layout.webview_common_confirm_framgent, viewGroup, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(false);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        final Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            final Window window = dialog2.getWindow();
            if (window != null) {
                // Converts 300 dp to pixels for this window's display and writes the result into
                // the existing layout params; setAttributes is then needed for the new width to
                // take effect.
                window.getAttributes().width = DisplayUtil.dpToPxWithContext(window.getContext(), 300f);
                window.setAttributes(window.getAttributes());
                // A fully transparent drawable replaces the default dialog background, so only the
                // inflated layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(tips);
        ((TextView) view.findViewById(R.id.btn_positive)).setOnClickListener(new ConfirmOkClickListener(this));
        ((TextView) view.findViewById(R.id.btn_negative)).setOnClickListener(new ConfirmCancelClickListener(this));
    }

    public static final int DEFAULT_VALUE = 0;
}

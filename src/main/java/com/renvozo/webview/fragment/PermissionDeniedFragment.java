/*
 * Shows a non-cancelable dialog telling the user a permission is turned off, with a title and
 * description taken from string resources and cancel and settings actions handled by
 * PermissionDeniedClickListener and PermissionSettingsClickListener. The permission-specific
 * constructor picks the texts; onViewCreated then binds them and the click listeners to the
 * inflated layout.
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

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import display.metrics.DisplayUtil;
import app.webview.permission.PermissionDeniedClickListener;
import app.market.webview.permission.PermissionSettingsClickListener;

import com.renvozo.webview.R;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionDeniedFragment extends DialogFragment {

    /**
     * Camera texts are the default, so both constructors show them unless the permission argument
     * selects other resources.
     */
    @StringRes
    public int titleRes = R.string.web_view_turn_on_camera_permission;
    @StringRes
    public int descRes = R.string.web_view_turn_on_camera_permission_desc;

    public PermissionDeniedFragment() {
    }

    /**
     * Only two permission strings are recognized: WRITE_EXTERNAL_STORAGE switches to the album
     * texts, CAMERA sets the camera texts it already had, and any other string, for example
     * RECORD_AUDIO, leaves the camera texts in place.
     */
    public PermissionDeniedFragment(final String permission) {
        super();
        // A null permission is rejected with an exception before any text is chosen.
        Intrinsics.checkNotNullParameter(permission, "permission");
        if (Intrinsics.areEqual(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.titleRes = R.string.web_view_turn_on_album_permission;
            this.descRes = R.string.web_view_turn_on_album_permission_desc;
        } else if (Intrinsics.areEqual(permission, "android.permission.CAMERA")) {
            this.titleRes = R.string.web_view_turn_on_camera_permission;
            this.descRes = R.string.web_view_turn_on_camera_permission_desc;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.webview_fragment_permission, viewGroup, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back press and outside touches cannot close the dialog, so it stays until it is closed
        // from code.
        setCancelable(false);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        final Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            final Window window = dialog2.getWindow();
            if (window != null) {
                // The dialog is 280 dp wide, converted to pixels for this window; setAttributes
                // reapplies the changed params, and the transparent background leaves only the
                // layout's own shape visible.
                window.getAttributes().width = DisplayUtil.dpToPxWithContext(window.getContext(), 280.0f);
                window.setAttributes(window.getAttributes());
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.tv_title)).setText(titleRes);
        ((TextView) view.findViewById(R.id.tv_content)).setText(descRes);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new PermissionDeniedClickListener(this));
        view.findViewById(R.id.tv_settings).setOnClickListener(new PermissionSettingsClickListener(this));
    }

    public static final int DEFAULT_VALUE = 0;
}

/*
 * Requests a list of runtime permissions one after another while showing, at the top of the
 * screen, a tip with the title and description of the permission currently being asked for.
 * onCreateView starts the chain at index 0. requestPermissionAt either skips an already granted
 * permission or asks the system for it, and onRequestPermissionsResult records the answer in
 * grantResults and then moves to the next index or dismisses. Dismissal leads to onDestroyView,
 * which passes the list and the parallel grantResults array to Callback if the activity is still
 * running.
 */
package com.renvozo.webview.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.webview.permission.ShowViewRunnable;
import app.webview.permission.WebViewPermissionBean;

import com.renvozo.webview.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RequestPermissionDialogFragment extends DialogFragment {

    public final Callback callback;
    public String currentPermission;
    public TextView descView;
    public final int[] grantResults;
    public final List<WebViewPermissionBean> permissions;
    /**
     * Posted with a 200 ms delay on tipsView after each system request and removed when a result
     * arrives, so it runs only if no answer comes within that time.
     */
    public Runnable retryRunnable;
    public TextView titleView;
    public View tipsView;

    public RequestPermissionDialogFragment() {
        this(null, null);
    }

    public RequestPermissionDialogFragment(final List<WebViewPermissionBean> permissions, final Callback callback) {
        this.permissions = permissions;
        this.callback = callback;
        final int size = (permissions == null) ? 0 : permissions.size();
        final int[] grantResults = new int[size];
        // Parallel to permissions by index and prefilled with PERMISSION_DENIED, so entries never
        // reached, such as those after an aborted one, are reported as denied.
        for (int i = 0; i < size; ++i) {
            grantResults[i] = PackageManager.PERMISSION_DENIED;
        }
        this.grantResults = grantResults;
        this.currentPermission = "";
        this.retryRunnable = new ShowViewRunnable(this);
    }

    /**
     * Requests the permission at the given index; already granted ones are skipped,
     * and the dialog is dismissed once no permission is left.
     */
    public final void requestPermissionAt(final int index) {
        final Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        final WebViewPermissionBean webViewPermissionBean = this.permissions.get(index);
        this.currentPermission = webViewPermissionBean.permission;
        // A granted permission is recorded and the method recurses to the next index without a
        // system request; with three granted permissions it runs for indices 0, 1 and 2 and then
        // dismisses.
        if (ContextCompat.checkSelfPermission(context, webViewPermissionBean.permission) == PackageManager.PERMISSION_GRANTED) {
            grantResults[index] = PackageManager.PERMISSION_GRANTED;
            final int next = index + 1;
            if (next < this.permissions.size()) {
                this.requestPermissionAt(next);
            } else {
                this.dismissAllowingStateLoss();
            }
        } else {
            final TextView titleView = this.titleView;
            if (titleView != null) {
                // The tip texts change before the request, so the visible tip describes the
                // permission the system is asking for.
                titleView.setText(webViewPermissionBean.title);
            }
            final TextView descView = this.descView;
            if (descView != null) {
                descView.setText(webViewPermissionBean.desc);
            }
            // The request code must match the one checked in onRequestPermissionsResult; only one
            // permission is asked for at a time.
            this.requestPermissions(new String[]{webViewPermissionBean.permission}, 371);
            final View tipsView = this.tipsView;
            if (tipsView != null) {
                tipsView.postDelayed(this.retryRunnable, 200L);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final View tipsView = this.tipsView;
        if (tipsView != null) {
            tipsView.removeCallbacks(this.retryRunnable);
        }
        if (371 == requestCode) {
            String permission;
            // An empty permissions array falls back to currentPermission, and an empty results
            // array makes the code read the current permission state instead, which covers a
            // request the system ended without an answer.
            if (permissions.length == 0) {
                permission = this.currentPermission;
            }
            else {
                permission = permissions[0];
            }
            int grantResult;
            if (grantResults.length != 0) {
                grantResult = grantResults[0];
            }
            else {
                grantResult = ContextCompat.checkSelfPermission(this.requireContext(), permission);
            }
            final List<WebViewPermissionBean> permissionList = this.permissions;
            int found = 0;
            int nextIndex = -1;
            if (permissionList != null) {
                int matched = 0;
                int index = 0;
                for (final WebViewPermissionBean bean : permissionList) {
                    final int next = index + 1;
                    // Guards the index counter against wrapping past Integer.MAX_VALUE;
                    // throwIndexOverflow throws in that case.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    // Every entry with a matching permission gets the result; index has already
                    // moved past the match, so nextIndex points at the following entry.
                    if (Intrinsics.areEqual(bean.permission, permission)) {
                        this.grantResults[index] = grantResult;
                        matched = 1;
                        index = next;
                        // A denied permission that aborts the flow stops moving on to the next one
                        if ((!bean.aborted || PackageManager.PERMISSION_DENIED != grantResult) && index < this.permissions.size()) {
                            nextIndex = index;
                        }
                    }
                    else {
                        index = next;
                    }
                }
                found = matched;
            }
            // With no next index, the dialog is dismissed only if some entry matched; otherwise
            // neither branch runs and the dialog stays open.
            if (nextIndex != -1) {
                this.requestPermissionAt(nextIndex);
            }
            else if (found != 0) {
                this.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final List<WebViewPermissionBean> permissions = this.permissions;
        final boolean empty = permissions == null || permissions.isEmpty();
        View view = null;
        // A null or empty list, or a missing callback, closes the dialog and returns no view, so
        // no request is made.
        if (empty || this.callback == null) {
            this.dismissAllowingStateLoss();
            return null;
        }
        final View inflate = layoutInflater.inflate(R.layout.webview_request_permission_tips, viewGroup, false);
        if (inflate != null) {
            this.titleView = (TextView) inflate.findViewById(R.id.tv_title);
            this.descView = (TextView) inflate.findViewById(R.id.tv_desc);
            view = inflate;
        }
        this.tipsView = view;
        // The chain starts before the view is returned; titleView and descView are already
        // assigned, so the first texts land in the new view.
        this.requestPermissionAt(0);
        return this.tipsView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final Activity activity = this.getActivity();
        // Results are reported only while an activity is attached and not finishing, so a
        // dismissal caused by the activity closing skips the callback.
        final boolean active = activity != null && !activity.isFinishing();
        if (active) {
            final Callback callback = this.callback;
            if (callback != null) {
                final List<WebViewPermissionBean> permissions = this.permissions;
                Intrinsics.checkNotNull(permissions);
                callback.onResult(permissions, this.grantResults);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        final Dialog dialog2 = this.getDialog();
        if (dialog2 != null) {
            final Window window = dialog2.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams attributes = window.getAttributes();
                // No dimming, top gravity, full width and content height make the tip a banner
                // over the activity rather than a centered dialog; only outside touches are
                // blocked here, since setCancelable is not called.
                attributes.dimAmount = 0.0f;
                attributes.gravity = Gravity.TOP;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    public static final int DEFAULT_INDEX = 0;

    public interface Callback {
        /**
         * grantResults holds PackageManager results at the same indices as permissions.
         */
        void onResult(List<WebViewPermissionBean> permissions, int[] grantResults);
    }
}

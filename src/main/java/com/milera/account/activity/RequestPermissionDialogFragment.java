/*
 * Walks a list of permission items in order, asking for each one that is not yet granted and
 * recording each outcome in grantResults. For every request it shows the item's title and
 * description and asks for that one permission under request code 371; already granted items are
 * recorded and skipped. The chain ends by dismissing the dialog, either after the last item or
 * when a denied item marked aborted stops it, and onDestroyView then passes the items and results
 * to the callback. The dialog sits at the top of the screen with no dim and cannot be cancelled by
 * touching outside.
 */
package com.milera.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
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

import com.milera.account.R;
import account.listeners.AccountPermissionBean;
import account.listeners.RequestPermissionShowListener;

import java.util.List;
import java.util.Objects;

public final class RequestPermissionDialogFragment extends DialogFragment {

    public interface PermissionCallback {
        /**
         * The results array is parallel to items: index i holds the outcome for item i.
         */
        void onPermissionsFinished(List<AccountPermissionBean> items, int[] permissionGrantResults);
    }

    public final List<AccountPermissionBean> permissionItems;
    public final PermissionCallback callback;
    /**
     * One slot per item, all starting as denied, so items never asked for are reported as denied.
     */
    public final int[] grantResults;

    /**
     * Permission most recently checked or requested; used when the system returns an empty
     * permissions array.
     */
    public String currentPermission ;
    /**
     * Posted 200 ms after each request and removed as soon as a result arrives.
     */
    public Runnable requestRunnable ;

    public View contentView;
    public TextView titleView;
    public TextView descView;

    public RequestPermissionDialogFragment() {
        // With no items and no callback, onCreateView dismisses right away and onDestroyView skips
        // the callback.
        this(null, null);
    }

    public RequestPermissionDialogFragment(List<AccountPermissionBean> permissionItems, PermissionCallback callback) {
        this.permissionItems = permissionItems;
        this.callback = callback;
        // A null list gives a zero-length results array.
        this.grantResults = new int[null == permissionItems ? 0 : permissionItems.size()];
        for (int i = 0; i < grantResults.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_DENIED;
        }
        currentPermission = "";
        requestRunnable = new RequestPermissionShowListener(this) ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Missing items or callback means there is nothing to do, so no view is returned and the
        // dialog closes.
        if (null == permissionItems || permissionItems.isEmpty() || callback == null) {
            view = null;
            dismissAllowingStateLoss();
        } else {
            view = inflater.inflate(R.layout.account_request_permission_tips, container, false);
            if (null != view) {
                titleView = view.findViewById(R.id.tv_title);
                descView = view.findViewById(R.id.tv_desc);

            }
            contentView = view;
            // The chain starts only after the title and description views are found, so the first
            // item's text can be shown.
            requestPermissionAt(0);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != callback) {
            // Runs whenever the view is destroyed, so the callback also fires on dismissal before
            // every item has been asked.
            callback.onPermissionsFinished(Objects.requireNonNull(permissionItems), grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //点击外面的时候不让他消失
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(false);
        }


        Dialog window = getDialog();
        if (window != null) {
            Window dialogWindow = window.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                // No dim, top gravity, full width and a transparent background leave only the
                // layout's own content visible over the screen.
                layoutParams.dimAmount = 0.0f;
                layoutParams.gravity = Gravity.TOP;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                //设置生效
                dialogWindow.setAttributes(layoutParams);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    /**
     * The index must be valid for permissionItems; e.g. with items A (granted) and B (not
     * granted), A's slot becomes granted, the call recurses to index 1, and B's text is shown and
     * B is requested.
     */
    public final void requestPermissionAt(int permissionIndex) {
        Context context = requireContext();
        AccountPermissionBean permissionItem = Objects.requireNonNull(permissionItems).get(permissionIndex);
        if (ContextCompat.checkSelfPermission(context, currentPermission = permissionItem.permission)
                == PackageManager.PERMISSION_GRANTED) {
            grantResults[permissionIndex] = PackageManager.PERMISSION_GRANTED;
            if ((permissionIndex + 1) < permissionItems.size()) {
                requestPermissionAt(permissionIndex + 1);
            } else {
                dismissAllowingStateLoss();
            }
        } else {
            if (null != titleView) {
                titleView.setText(permissionItem.title);
            }
            if (null != descView) {
                descView.setText(permissionItem.desc);
            }
            // Asking for one permission per request keeps each result tied to a single item.
            requestPermissions(new String[]{permissionItem.permission}, 371);
            if (null != contentView) {
                contentView.postDelayed(requestRunnable, 200);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != contentView) {
            // A result has arrived, so the delayed runnable for this request must not run.
            contentView.removeCallbacks(requestRunnable);
        }
        if (371 == requestCode) {
            boolean hasRecord = false;
            int nextPermissionIndex = -1;
            // An empty result, such as an interrupted request, falls back to currentPermission and
            // a fresh self-check of it.
            String permission = permissions.length == 0 ? currentPermission : permissions[0];
            int permissionGrantResult = grantResults.length != 0 ? grantResults[0] :
                    ContextCompat.checkSelfPermission(requireContext(), permission);
            // Every item with a matching permission is updated, and a later match overrides the
            // next index chosen by an earlier one.
            for (int i = 0; null != permissionItems && i < permissionItems.size(); i++) {
                AccountPermissionBean permissionItem = permissionItems.get(i);
                if (Objects.equals(permissionItem.permission, permission)) {
                    hasRecord = true;
                    this.grantResults[i] = permissionGrantResult;
                    // an aborting permission that was denied stops the chain
                    if ((!permissionItem.aborted || PackageManager.PERMISSION_DENIED != permissionGrantResult)
                            && i + 1 < permissionItems.size()) {
                        nextPermissionIndex = i + 1;
                    }
                }
            }

            // A result matching no item leaves the dialog open; e.g. an aborted first item that is
            // denied leaves nextPermissionIndex at -1 but hasRecord true, so the dialog closes and
            // later slots stay denied.
            if (-1 != nextPermissionIndex) {
                requestPermissionAt(nextPermissionIndex);
            } else if (hasRecord) {
                dismissAllowingStateLoss();
            }
        }
    }

    public static final int DEFAULT_VALUE = 0;
}

/*
 * Shows a dialog that cannot be dismissed, with a text link and two buttons, attached to the
 * activity's content view. Each button hides the dialog and makes the same SettingsManager call.
 * Cancel also clears the session first.
 */
package com.milera.community.module.ext.privacy;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.BuiltinTextLink;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.manager.SessionManager;
import com.milera.community.manager.SettingsManager;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class PrivacyDialog extends ExtOverlay {

    @BindView(R.id.item_more_link_text)
    TextView mItemMoreLinkText;
    @BindView(R.id.btn_cancel)
    View mBtnCancel;
    @BindView(R.id.btn_ok)
    View mBtnOk;

    private final ViewDialog mViewDialog;

    public PrivacyDialog(@NonNull Activity activity) {
        super();

        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_privacy_dialog)
                .setCancelable(false)
                .create();

        ViewUtil.onClick(mViewDialog.getDecorView(), null);

        // Views are looked up under the content view rather than the decor view.
        ButterKnife.bind(this, mViewDialog.getContentView());

        // Fills the link text view only after binding has assigned it.
        BuiltinTextLink.setDefaultPrivacyDialogText(mItemMoreLinkText);

        ViewUtil.onClick(mBtnOk, v -> {
            mViewDialog.hide(false);
            SettingsManager.getInstance().setShowPrivacyDialog();
        });

        ViewUtil.onClick(mBtnCancel, v -> {
            mViewDialog.hide(false);
            // Clearing the session is the only effect that differs from the ok path.
            SessionManager.getInstance().setSession(null);
            SettingsManager.getInstance().setShowPrivacyDialog();
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

}

/*
 * A dialog that slides up from the bottom and, from its submit button, opens the phone-binding
 * screen for the current session user with needInputPassport set to false. The dialog's show and
 * hide callbacks forward to addToParent and removeFromParent, which a subclass can override.
 * removeFromParent also resets the request holder each time the dialog hides.
 */
package com.milera.community.module.ext.showbindphoneconfirm;

import android.app.Activity;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneActivity;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneParam;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class ShowBindPhoneConfirmDialog extends ExtOverlay {

    /**
     * Created once in the constructor and handed to ExtOverlay through getViewDialog.
     */
    private final ViewDialog mViewDialog;

    /**
     * Holds one request Disposable at a time; replaceDefaultRequestHolder sets it, and every hide
     * clears it.
     */
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();

    private View mInputSubmit;

    public ShowBindPhoneConfirmDialog(Activity activity) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_showbindphoneconfirm_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnShowListener(new ViewBackLayer.OnShowListener() {
                    @Override
                    public void onShow() {
                        addToParent();
                    }
                })
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animated) {
                        removeFromParent();
                    }
                }).create();

        // The click first tries to start the bind screen, then hides the dialog without animation.
        // It hides even when onSubmitClick returns early.
        mInputSubmit = mViewDialog.findViewById(R.id.input_submit);
        ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO analytics SDK before the real handling runs.
                VdsAgent.onClick(this, v);
                onSubmitClick();
                mViewDialog.hide(false);
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Empty hook called from the dialog's onShow callback.
     */
    protected void addToParent() {
    }

    /**
     * Called from onHide, so the holder is cleared on every hide, whatever caused it.
     */
    protected void removeFromParent() {
        mDefaultRequestHolder.clear();
    }

    private void replaceDefaultRequestHolder(Disposable disposable) {
        mDefaultRequestHolder.set(disposable);
    }

    /**
     * Each guard logs through Timber and returns without navigating: no activity, an activity that
     * is finishing, or no session user.
     */
    private void onSubmitClick(){
        final Activity activity = mViewDialog.getActivity();
        if(activity == null){
            Timber.e("activity is null");
            return;
        }

        if(activity.isFinishing()){
            Timber.e("activity is finishing");
            return;
        }

        TrustedUser user = SessionManager.getInstance().getSession().user;
        if(user == null){
            Timber.e("session user is null");
            return;
        }

        // Only the user id is passed, and needInputPassport is false, so the bind screen is asked
        // to skip the passport input.
        PassportBindPhoneParam param = new PassportBindPhoneParam();
        param.userId = user.id;
        param.needInputPassport = false;

        activity.startActivity(
                PassportBindPhoneActivity.startIntent(
                        activity,
                        param
                ));
    }
}

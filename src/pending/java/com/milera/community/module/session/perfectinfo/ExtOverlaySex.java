/*
 * Shows a profile-completion overlay that greets the user by username and asks for sex. Tapping
 * either option records a value in the shared PerfectInfoViewProxy.ViewData and opens the
 * profession overlay with the same data, listener and fragment, so the choice carries forward. The
 * back key is consumed, so this step cannot be left by pressing back.
 */
package com.milera.community.module.session.perfectinfo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.okandroid.boot.app.OKAndroidActivity;
import com.okandroid.boot.app.OKAndroidFragment;
import com.okandroid.boot.lang.ResumedViewClickListener;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;

@Instrumented
public class ExtOverlaySex extends ExtOverlayBase {

    /**
     * These initializers run after ExtOverlayBase's constructor, which must already have set
     * mContentView.
     */
    private final TextView mItemHeaderWelcome = ViewUtil.findViewByID(mContentView, R.id.item_header_welcome);
    private final View mItemSexMale = ViewUtil.findViewByID(mContentView, R.id.item_sex_male);
    private final View mItemSexFemale = ViewUtil.findViewByID(mContentView, R.id.item_sex_female);

    public ExtOverlaySex(Activity activity, PerfectInfoViewProxy.ViewData viewData,
                         ExtOverlayBase.OnFinishListener listener, OKAndroidFragment fragment) {
        super(activity, viewData, listener, R.layout.zcool_module_session_perfectinfo_ext_overlay_sex, fragment);

        mItemHeaderWelcome.setText(viewData.username + ",\n欢迎来到示例社区");

        mItemSexMale.setOnClickListener(new ResumedViewClickListener((OKAndroidActivity) activity) {
            @Override
            public void onClick(View v, ResumedViewClickListener listener) {
                // The male item stores 1 and the female item below stores 2 in the shared view
                // data.
                mViewData.sex = 1;
                toNext();
            }
        });
        mItemSexFemale.setOnClickListener(new ResumedViewClickListener((OKAndroidActivity) activity) {
            @Override
            public void onClick(View v, ResumedViewClickListener listener) {
                mViewData.sex = 2;
                toNext();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return true;//拦截返回事件, 不关闭dialog
    }


    public void toNext() {
        ExtOverlayProfession profession = new ExtOverlayProfession(mActivity, mViewData, mListener, mFragment);
        // The cast through Object lets the instanceof check compile whatever the declared type is;
        // a Dialog is shown through VdsAgent.showDialog, and anything else through its own show().
        if (!((Object) profession instanceof Dialog)) {
            profession.show();
        } else {
            VdsAgent.showDialog((Dialog) (Object) profession);
        }
    }
}

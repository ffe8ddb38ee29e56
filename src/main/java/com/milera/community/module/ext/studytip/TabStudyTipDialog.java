/*
 * Builds an undimmed overlay dialog over the activity's content view that shows a tip pointing at
 * the given tab label. When the dialog shows, this object is posted to the UI thread with a 5000
 * ms delay, and its run method hides the dialog if it is still visible. When the dialog hides, by
 * any means, a UI-thread post records that the tip has been shown.
 */
package com.milera.community.module.ext.studytip;

import android.app.Activity;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.widget.TabStudyTipView;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.thread.Threads;

public class TabStudyTipDialog extends ExtOverlay implements Runnable {

    private final ViewDialog mViewDialog;
    private final TextView mAnchorView;
    private final TabStudyTipView mTabStudyTipView;

    public TabStudyTipDialog(Activity activity, TextView anchorView) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_tabstudytip_dialog)
                .setOnShowListener(new ViewBackLayer.OnShowListener() {
                    @Override
                    public void onShow() {
                        // Posting this object means run below closes the tip on its own about five
                        // seconds after showing, unless the user has dismissed it first.
                        Threads.postUi(TabStudyTipDialog.this, 5000L);
                    }
                })
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animation) {
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after any hide, manual or automatic, so the shown flag is
                                // recorded either way.
                                StudyDynamicTipHelper.setTabStudyTipShown();
                            }
                        });
                    }
                })
                .dimBackground(false)
                .create();

        mAnchorView = anchorView;

        mTabStudyTipView = (TabStudyTipView) mViewDialog.findViewById(R.id.tab_study_tip_view);
        mTabStudyTipView.setAnchorView(mAnchorView);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    @Override
    public void run() {
        // Guards against the delayed call arriving after the dialog was already hidden.
        if(mViewDialog.isShown()){
            mViewDialog.hide(true);
        }
    }

}

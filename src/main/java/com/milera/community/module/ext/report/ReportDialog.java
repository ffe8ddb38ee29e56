/*
 * Abstract bottom sheet with one text field and a title bar whose "more" view serves as the submit
 * button. The constructor builds a slide-in ViewDialog, wires the back button to close it, and
 * binds the input to the submit view through FormValidator. On submit the text goes to the
 * subclass's onSubmitClick, and the sheet closes only when that returns true. Any hide, by back or
 * by submit, also hides the soft keyboard.
 */
package com.milera.community.module.ext.report;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

/**
 * <p/>
 * 举报对话框
 */
@Deprecated
public abstract class ReportDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;
    private final TitleBar mTitleBar;
    private final EditText mInput;

    public ReportDialog(Activity activity, String title, String placeholder, String submitText) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_report_view)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animated) {
                        // The hide listener is registered while mInput is still unassigned, so a
                        // hide before the constructor finishes would see null here; the check
                        // skips the keyboard call in that case.
                        if (ReportDialog.this.mInput != null) {
                            SystemUtil.hideSoftKeyboard(ReportDialog.this.mInput);
                        }
                    }
                })
                .create();

        mTitleBar = new TitleBar(mViewDialog.findViewById(R.id.title_bar));
        ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });
        // The "more" slot of the shared title bar is reused as the submit control, so it is cast
        // to TextView to show submitText.
        mTitleBar.titleText.setText(title);
        ((TextView) mTitleBar.more).setText(submitText);

        mInput = (EditText) mViewDialog.findViewById(R.id.input_edit);
        mInput.setHint(placeholder);

        FormValidator.bind(
                new FormValidator.InputView[]{FormValidator.InputViewFactory.create(mInput)},
                new FormValidator.SubmitView[]{FormValidator.SubmitViewFactory.create(mTitleBar.more)});

        ViewUtil.onClick(mTitleBar.more, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Returning false keeps the sheet open with the text intact, so the subclass can
                // reject the input and let the user edit it.
                boolean ret = onSubmitClick(mInput.getText().toString());
                if (ret) {
                    mViewDialog.hide(false);
                }
            }
        });
    }


    /**
     * Called on the UI thread with the current input text. The return value decides whether the
     * sheet hides (true) or stays (false).
     */
    protected abstract boolean onSubmitClick(String content);
}

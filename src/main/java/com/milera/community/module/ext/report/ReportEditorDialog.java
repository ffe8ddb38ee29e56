/*
 * Last step of the report flow: a bottom sheet where the user types free text for a report
 * category chosen earlier. The constructor takes the category path and titles the sheet from its
 * last element. It caps input at 2000 units of GBK length, shows a live counter, and on submit
 * hands the path and text to an OnConfirmListener. The listener answers through AsyncConfirm, so
 * it can finish its own work before deciding whether the sheet closes. Without a listener, submit
 * just closes the sheet.
 */
package com.milera.community.module.ext.report;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedReportType;
import com.milera.inkstone.lang.GBKLengthInputFilter;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class ReportEditorDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;
    /**
     * Category path from root to the chosen type, with the most specific type last. It is empty
     * when no varargs are given, and it is null only if null is passed explicitly.
     */
    private final TrustedReportType[] mParents;
    private final TitleBar mTitleBar;
    private final EditText mEditor;
    private final View mSubmitView;
    private final TextView mInputMaxLengthTip;

    /**
     * Stays null until setOnConfirmListener is called. A submit with no listener logs an error and
     * closes the sheet.
     */
    private OnConfirmListener mOnConfirmListener;

    /**
     * @param parents  part：路径 1 -> 路径 2 -> 路径 3
     */
    public ReportEditorDialog(Activity activity, TrustedReportType... parents) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_report_editor_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .dimBackground(false)
                .create();
        mParents = parents;
        mTitleBar = new TitleBar(mViewDialog.findViewById(R.id.title_bar));
        mEditor = (EditText) mViewDialog.findViewById(R.id.input_edit);
        mSubmitView = mViewDialog.findViewById(R.id.item_submit);
        mInputMaxLengthTip = (TextView) mViewDialog.findViewById(R.id.input_max_length);
        // With no path the default title is shown. Otherwise contentTitle is preferred, falling
        // back to typeName when contentTitle is null or empty; the hint comes from contentDesc
        // only when a path exists.
        TrustedReportType parent = getLastParent();
        if (parent == null) {
            mTitleBar.titleText.setText("我要举报");
        } else {
            if (TextUtils.isEmpty(parent.contentTitle)) {
                mTitleBar.titleText.setText(parent.typeName);
            } else {
                mTitleBar.titleText.setText(parent.contentTitle);
            }
            mEditor.setHint(parent.contentDesc);
        }
        ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });
        ViewUtil.onClick(mSubmitView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemSelectedConfirm(getParents(), mEditor.getText().toString());
            }
        });
        // 最大长度2000
        mEditor.setFilters(new InputFilter[]{new GBKLengthInputFilter(2000, false)});
        // The counter uses PassportRegexUtil.gbkLength, not String.length, so it measures text the
        // same way as the GBK length filter that caps it at 2000.
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mInputMaxLengthTip.setText(PassportRegexUtil.gbkLength(s.toString()) + "/2000");
            }
        });
        // The watcher fires only on later edits, so the counter is filled once here for the
        // starting text.
        mInputMaxLengthTip.setText(PassportRegexUtil.gbkLength(mEditor.getText().toString()) + "/2000");
        // The submit view is tied to the editor through FormValidator, so its state follows that
        // validator's rules for the input.
        FormValidator.bind(
                new FormValidator.InputView[]{FormValidator.InputViewFactory.create(mEditor)},
                new FormValidator.SubmitView[]{FormValidator.SubmitViewFactory.create(mSubmitView)});
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    public TrustedReportType[] getParents() {
        return mParents;
    }

    /**
     * Returns the most specific category, or null for a null or empty path. Title and hint logic
     * depend on this null case.
     */
    public TrustedReportType getLastParent() {
        if (mParents != null && mParents.length > 0) {
            return mParents[mParents.length - 1];
        }
        return null;
    }

    public void setTitle(String title) {
        mTitleBar.titleText.setText(title);
    }

    /**
     * The parents argument may be null and content may be null, as annotated. The listener must
     * call asyncConfirm.confirm exactly when it has decided whether the sheet should close.
     */
    public interface OnConfirmListener {
        void onItemSelectedConfirm(@NonNull View view, @Nullable TrustedReportType[] parents, @Nullable String content, @NonNull AsyncConfirm asyncConfirm);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    /**
     * Passes the dialog's content view, the path and the raw text to the listener. confirm(true)
     * closes the sheet and confirm(false) leaves it open with the text kept, so the user can
     * retry.
     */
    private void onItemSelectedConfirm(@Nullable TrustedReportType[] parent, @Nullable String content) {
        if (mOnConfirmListener != null) {
            mOnConfirmListener.onItemSelectedConfirm(mViewDialog.getContentView(), parent, content, new AsyncConfirm() {
                @Override
                public void confirm(boolean hide) {
                    if (hide) {
                        onHideWithFinish();
                    }
                }
            });
        } else {
            Timber.e("on confirm listener not found");
            onHideWithFinish();
        }
    }

    @CallSuper
    protected void onHideWithFinish() {
        mViewDialog.hide(false);
    }

    /**
     * Callback handed to the listener. A hide argument of true closes the sheet, and false keeps
     * it open.
     */
    public interface AsyncConfirm {
        void confirm(boolean hide);
    }

}

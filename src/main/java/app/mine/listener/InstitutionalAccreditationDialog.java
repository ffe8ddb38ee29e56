/*
 * Dialog that shows an accreditation notice. When its content view is created, it fills the first
 * description with styled text and attaches the cancel and copy listeners to its buttons. Both
 * listeners keep this dialog so that they can dismiss it.
 */
package app.mine.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SpanUtils;
import com.milera.community.R;
import app.dialog.BaseDialog;
import app.base.util.ViewUtils;

public final class InstitutionalAccreditationDialog extends BaseDialog {
    @Override // app.dialog.BaseDialog
    public int getLayoutRes() {
        return R.layout.dialog_institutional_accreditation;
    }

    public InstitutionalAccreditationDialog(Context context) {
        super(context);
    }

    @Override // app.dialog.BaseDialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override // app.dialog.BaseDialog
    public void onContentViewCreated(View view) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) view.findViewById(R.id.tv_desc_one);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) view.findViewById(R.id.tv_desc_three);
        // The cancel view's id comes from a different R class than the other views, so the layout
        // has to contain that id.
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) view.findViewById(com.renvozo.mtsubown.R.id.tv_cancel);
        AppCompatTextView appCompatTextView4 = (AppCompatTextView) view.findViewById(R.id.tv_commit);
        // Joins three strings into tv_desc_one with only the middle one in bold; SpanUtils'
        // create() sets the result on the view.
        SpanUtils.with(appCompatTextView).append(ViewUtils.getString(R.string.text_pc_authenticate_start)).append(ViewUtils.getString(R.string.text_pc_authenticate)).setBold().append(ViewUtils.getString(R.string.text_pc_authenticate_end)).create();
        // The listener is given the clicked view itself, so its debounce tag lives on tv_cancel.
        appCompatTextView3.setOnClickListener(new AccreditationCancelListener(appCompatTextView3, 1000, this));
        // tv_desc_three is passed in so that the commit click copies that view's current text
        // rather than a fixed string.
        appCompatTextView4.setOnClickListener(new AccreditationCopyListener(appCompatTextView4, 1000, this, appCompatTextView2));
    }
}

/*
 * A centered dialog that the user cannot cancel with the back key or an outside touch. Its finish
 * button runs the callback passed to the constructor through SubmitClickListener. initView looks
 * up the count text view and the finish button, and it closes the dialog at once when no callback
 * was given. The view cache is cleared when the view is destroyed.
 */
package com.milera.community.ui.dialog.view.zallador;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.community.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre> 语音需求弹窗 </pre>
 */
public final class VoiceInputDemandDialog extends BaseDialogFragment {
    public AppCompatTextView countView;
    /**
     * Null when built by the no-argument constructor or when given null.
     */
    public final Function0<Unit> onSubmitAction;
    public Map<Integer, View> _$_findViewCache;

    public VoiceInputDemandDialog(Function0<Unit> onSubmitAction) {
        this._$_findViewCache = new LinkedHashMap<Integer, View>();
        this.onSubmitAction = onSubmitAction;
    }

    /**
     * The fragment manager recreates the dialog with this (rotation, process restore). It then has
     * no recording to finish, so initView closes it.
     */
    public VoiceInputDemandDialog() {
        this(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_voice_input_form_demand;
    }

    @Override
    public void initView(View view) {
        // Returning here leaves the finish button without a listener, so a null callback is never
        // invoked.
        if (this.onSubmitAction == null) {
            dismiss();
            return;
        }
        this.countView = (AppCompatTextView) view.findViewById(R.id.tv_time_count_view);
        View mSubmitView = view.findViewById(R.id.tv_speak_finish);
        // If the layout has no finish button, no submit listener is attached.
        if (mSubmitView != null) {
            mSubmitView.setOnClickListener(
                new SubmitClickListener(mSubmitView, 1000, this)
            );
        }
    }

    @Override
    public String getDialogTag() {
        return "VoiceInputDemandDialog";
    }

    @Override
    public float getDimAmount() {
        return 0.3F;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public float getWidthRatio() {
        return 0.8F;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        // With this and isCancelableOnBack both false, outside taps and the back key leave the
        // dialog open.
        return false;
    }

    @Override
    public boolean isCancelableOnBack() {
        return false;
    }

    @Override
    public void setupStyle(DialogFragment dialogFragment) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.zcool_dialog_no_move_style);
    }

    @Override
    public void clearViewCache() {
        this._$_findViewCache.clear();
    }

    @Override
    public CommonVM createViewModel() {
        return ViewModelProviders.of(this).get(DefaultViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so no cached view outlives its layout.
        this.clearViewCache();
    }
}

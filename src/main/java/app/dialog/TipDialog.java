/*
 * Undimmed tip dialog shown at the top at 90% of screen width, using a custom layout whose tips
 * view is looked up once the content view is created. Callers set tipsText before show, and with
 * empty text show does nothing.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.milera.common.R;

public final class TipDialog extends BaseDialog {
    public String tipsText;
    public AppCompatTextView tipsView;
    
    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    @Override
    public void onContentViewCreated(View view) {
        this.tipsView = (AppCompatTextView)view.findViewById(R.id.tips_view);
    }

    @Override
    public boolean isDimBackground() {
        return true;
    }

    @Override
    public float getWidthRatio() {
        return 0.9f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_permission_tips;
    }

    public TipDialog(@NonNull Context context) {
        super(context);
        this.tipsText = "";
    }

    @Override
    public void show() {
        // The text is set after super.show because tipsView is found only during onCreate, which
        // the first show triggers.
        if (!TextUtils.isEmpty(this.tipsText)) {
        	super.show();

            TextView view = this.tipsView;
            if (view != null) {
                view.setText(this.tipsText);
            }
        }
    }
}

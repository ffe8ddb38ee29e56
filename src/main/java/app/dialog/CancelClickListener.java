/*
 * Forwards a click on the common layout's cancel button to its dialog's onButtonClick with action
 * code 1001.
 */
package app.dialog;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final BaseDialog dialog;

    @Override
    public final void onClick(View view) {
    	BaseDialog baseDialog = this.dialog;
        baseDialog.onButtonClick(1001);
    }
    
    public CancelClickListener(BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }
}

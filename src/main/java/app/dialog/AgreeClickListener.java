/*
 * Forwards a click on the common layout's agree button to its dialog's onButtonClick with action
 * code 1000.
 */
package app.dialog;

import android.view.View;

public final class AgreeClickListener implements View.OnClickListener {
    public final BaseDialog dialog;

    @Override
    public final void onClick(View view) {
    	BaseDialog baseDialog = this.dialog;
        baseDialog.onButtonClick(1000);
    }
    
    public AgreeClickListener(BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }
}

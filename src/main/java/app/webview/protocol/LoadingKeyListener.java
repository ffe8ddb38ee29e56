/*
 * Lets the back key dismiss the loading popup; the return value of dismissPopupWindow decides
 * whether the key event is consumed.
 */
package app.webview.protocol;

import android.view.KeyEvent;
import android.view.View;

import com.renvozo.webview.protocol.LoadingProtocol;

/**
 * 显示loading状态，键盘事件
 */
public final class LoadingKeyListener implements View.OnKeyListener {
    public final LoadingProtocol protocol;

    public LoadingKeyListener(LoadingProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return this.protocol.dismissPopupWindow();
        }
        // Other keys are never consumed.
        return false;
    }
}

/*
 * Dialog key listener that consumes the back key so it cannot dismiss the dialog, while every
 * other key is passed on.
 */
package app.page.callback;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Holds no state, so one shared instance can serve any number of dialogs.
     */
    public static final DialogKeyListener INSTANCE = new DialogKeyListener();

    public DialogKeyListener() {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // swallow the back key
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}

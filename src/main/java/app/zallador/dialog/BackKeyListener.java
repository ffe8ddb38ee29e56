/*
 * Consumes the back key for a dialog by returning true for KEYCODE_BACK, so the dialog's default
 * back handling does not run; every other key returns false and is handled normally.
 */
package app.zallador.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
	public static final BackKeyListener INSTANCE = new BackKeyListener();

	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}

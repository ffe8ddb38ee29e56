/*
 * Returns false for every key, so a dialog using it handles all keys, back included, in the
 * default way.
 */
package app.zallador.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class KeyIgnoreListener implements DialogInterface.OnKeyListener {
	public static final KeyIgnoreListener INSTANCE = new KeyIgnoreListener();

	@Override
	public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
		return false;
	}
}

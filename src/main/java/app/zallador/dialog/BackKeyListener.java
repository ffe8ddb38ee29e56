package app.zallador.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment;

/**
 * Consumes the back key on both down and up events, so back cannot close the dialog. Other keys
 * pass through.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
	public static final BackKeyListener INSTANCE = new BackKeyListener();

	@Override
	public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
		int i2 = ZallaDorDialogFragment.INITIAL_STATE;
		return i == KeyEvent.KEYCODE_BACK;
	}
}

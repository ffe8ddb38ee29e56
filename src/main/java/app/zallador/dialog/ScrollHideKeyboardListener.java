/*
 * Hides the soft keyboard from the scrolled view on every scroll change, whatever the offsets.
 */
package app.zallador.dialog;

import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.Objects;

public final class ScrollHideKeyboardListener implements View.OnScrollChangeListener {
	public final ZallaDorViewScreen form;

	public ScrollHideKeyboardListener(ZallaDorViewScreen zallaDorViewScreen) {
		this.form = zallaDorViewScreen;
	}

	@Override
	public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
		// Throws if the listener was built without a form, although the form is not used
		// otherwise.
		Objects.requireNonNull(this.form);
		KeyboardUtils.hideSoftInput(view);
	}
}

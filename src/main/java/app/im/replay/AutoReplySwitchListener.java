/*
 * Stateless switch listener that ignores every toggle, so the single shared INSTANCE serves as a
 * reusable no-op.
 */
package app.im.replay;

import android.widget.CompoundButton;

public final class AutoReplySwitchListener implements CompoundButton.OnCheckedChangeListener {

    public static final AutoReplySwitchListener INSTANCE = new AutoReplySwitchListener();

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean checked) {
        // Toggling the switch needs no immediate action.
    }

}

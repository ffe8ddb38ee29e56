/*
 * Listener told which Switcher values changed, passed as varargs.
 */
package app.observer;

import com.renvozo.library.analytics.base.content.Switcher;

public interface SwitcherListener {
    void onSwitchersChanged(Switcher... switchers);
}

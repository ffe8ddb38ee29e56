/*
 * Implements the empty PulseStrategy marker; constructing it stores no state.
 */
package app.dialog3;

import com.renvozo.mtxx.core.util.PulseStrategyEnum;

public final class PulseStrategyHolder implements PulseStrategy {
    public PulseStrategyHolder() {
        PulseStrategyEnum strategy = PulseStrategyEnum.DISMISS_ALL;
    }
}

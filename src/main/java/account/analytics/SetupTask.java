/*
 * When run, this task hooks the account network receiver so that each change in network state is
 * passed on to the quick-login monitor. Running it again sets the hook again.
 */
package account.analytics;

import kotlin.Unit;

public final class SetupTask implements Runnable {

    public static final SetupTask instance = new SetupTask();

    @Override
    public final void run() {
        AccountNetworkStateReceiver.Companion companion = AccountNetworkStateReceiver.Companion;
        companion.setOnNetworkChanged(netOpen -> {
            QuickLoginNetworkMonitor.onNetworkChanged(netOpen);
            return Unit.INSTANCE;
        });
    }
}

/*
 * Delays a switcher change by one task. When run, it wraps the switcher and flag in a
 * SwitchUpdateTask bound to DataFinderContext.INSTANCE and posts it to FinderThread.
 * SetupMainAgent uses it while the context isn't yet initialized.
 */
package app.data.assembler;

import com.renvozo.library.analytics.base.content.Switcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Task that posts a switcher state change to the finder thread.
 */
public final class SwitcherUpdateRunnable implements Runnable {

    public final Switcher switcher;
    public final boolean enabled;

    public SwitcherUpdateRunnable(Switcher anyType, boolean enable) {
        switcher = anyType;
        enabled = enable;
    }

    @Override
    public void run() {
        Switcher switchHolder = switcher;
        boolean isActive = enabled;
        Intrinsics.checkNotNullParameter(switchHolder, "$switcher");
        DataFinderContext ctx = DataFinderContext.INSTANCE;
        Intrinsics.checkNotNullParameter(switchHolder, "switcher");
        FinderThread.INSTANCE.postTask(new SwitchUpdateTask(ctx, switchHolder, isActive));
    }
}

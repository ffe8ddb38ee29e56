package com.app.library.analytics.core.params;

import analytics.core.data.DataProvider;
import app.context.TeemoContext;
import app.observer.LifecycleListener;
import app.observer.SwitcherListener;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * Keeps the switch states in the values every event carries: changed switches at once, all of
 * them at each start of the app.
 */
public class SettingsParams implements SwitcherListener, LifecycleListener {
    @Override
    public void onSwitchersChanged(Switcher... switchers) {
        TeemoContext context = TeemoContext.getInstance();
        if (context == null || switchers == null) {
            return;
        }
        for (Switcher switcher : switchers) {
            DataProvider.put("switch_" + switcher.getName(), context.isSwitcherOn(switcher) ? "1" : "0");
        }
    }

    @Override
    public void onStart() {
        onSwitchersChanged(Switcher.values());
    }

    @Override
    public void onStop() {
    }
}

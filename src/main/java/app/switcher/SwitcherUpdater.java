package app.switcher;

import androidx.annotation.Nullable;

import app.context.TeemoContext;
import app.misc.util.JsonData;

import com.renvozo.library.analytics.base.content.Switcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the switcher listeners of the analytics context that the cloud-controlled switchers may
 * have changed, once a new cloud config was stored.
 */
public final class SwitcherUpdater {

    private SwitcherUpdater() {
    }

    public static void update(@Nullable JsonData cloudConfig) {
        TeemoContext context = TeemoContext.getInstance();
        if (context == null || cloudConfig == null) {
            return;
        }
        List<Switcher> cloudSwitchers = new ArrayList<>();
        for (Switcher switcher : Switcher.values()) {
            if (switcher.isPelviBexOnly()) {
                cloudSwitchers.add(switcher);
            }
        }
        if (context.getSettings().rawType.size() > 0) {
            context.getSettings().rawType.getProxy().onSwitchersChanged(cloudSwitchers.toArray(new Switcher[0]));
        }
    }
}

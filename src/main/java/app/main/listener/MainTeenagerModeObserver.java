package app.main.listener;

import androidx.lifecycle.Observer;

import com.milera.community.bean.event.EventTeenagerMode;
import com.milera.community.ui.main.view.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Refreshes teenager mode on the main activity whenever the event fires. The event value itself is
 * never read.
 */
public final class MainTeenagerModeObserver implements Observer {
    public MainTeenagerModeObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        MainActivity activity = this.activity;
        EventTeenagerMode mode = (EventTeenagerMode) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.refreshTeenagerMode();
    }

    public final MainActivity activity;
}

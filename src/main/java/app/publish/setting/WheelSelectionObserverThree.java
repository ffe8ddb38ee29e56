/*
 * Moves the hour wheel of the time selection dialog to each position posted by a LiveData.
 */
package app.publish.setting;

import androidx.lifecycle.Observer;

import com.milera.community.ui.publish.view.PublishTimeSelectFragment;
import com.milera.community.widgets.WheelSelectView;

import kotlin.jvm.internal.Intrinsics;

public final class WheelSelectionObserverThree implements Observer {
    public final PublishTimeSelectFragment fragment;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        PublishTimeSelectFragment fragment = this.fragment;
        Integer position = (Integer) value;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        WheelSelectView wheelSelectView = fragment.hourView;
        // When hourView is null the position is dropped and not applied later by this observer.
        if (wheelSelectView != null) {
            // A null position fails this check before intValue is reached. A posted 0 moves the
            // wheel to its first item.
            Intrinsics.checkNotNullExpressionValue(position, "it");
            wheelSelectView.setCurrentPosition(position.intValue());
        }
    }

    public WheelSelectionObserverThree(PublishTimeSelectFragment publishTimeSelectFragment) {
        this.fragment = publishTimeSelectFragment;
    }
}

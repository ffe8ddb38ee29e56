/*
 * Pushes each new list of wheel items from a LiveData into the minute wheel of the time selection
 * dialog.
 */
package app.publish.setting;

import androidx.lifecycle.Observer;

import com.milera.community.ui.publish.view.PublishTimeSelectFragment;
import com.milera.community.widgets.WheelSelectView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WheelItemsObserverThree implements Observer {
    public final PublishTimeSelectFragment fragment;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        PublishTimeSelectFragment fragment = this.fragment;
        List items = (List) value;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        WheelSelectView wheelSelectView = fragment.minuteView;
        // When minuteView is null the list is dropped, and this observer keeps no copy of it.
        if (wheelSelectView != null) {
            // This Kotlin check throws if the LiveData posts null, so senders must post a list,
            // which may be empty.
            Intrinsics.checkNotNullExpressionValue(items, "it");
            wheelSelectView.setWheelItems(items);
        }
    }

    public WheelItemsObserverThree(PublishTimeSelectFragment publishTimeSelectFragment) {
        this.fragment = publishTimeSelectFragment;
    }
}

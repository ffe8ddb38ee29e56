/*
 * Copies each list it observes into the interested-type dialog's items and then redraws the
 * dialog's adapter.
 */
package app.community.dialog.callback;

import androidx.lifecycle.Observer;

import com.milera.community.ui.dialog.view.InterestedTypeDialog;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class InterestedTypeListObserver implements Observer {
    public final /* synthetic */ InterestedTypeDialog dialog;

    public InterestedTypeListObserver(InterestedTypeDialog interestedTypeDialog) {
        this.dialog = interestedTypeDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        InterestedTypeDialog interestedTypeDialog = this.dialog;
        List list = (List) value;
        Intrinsics.checkNotNullParameter(interestedTypeDialog, "this$0");
        // Clearing first makes items a copy of the latest value, not a running total of every
        // value received.
        interestedTypeDialog.items.clear();
        interestedTypeDialog.items.addAll(list);
        interestedTypeDialog.adapter.notifyDataSetChanged();
    }
}

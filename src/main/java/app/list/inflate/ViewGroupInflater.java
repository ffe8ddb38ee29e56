/*
 * Inflates layouts with the parent's LayoutInflater. Inflating against the parent gives the view
 * the parent's layout params, but the view is not attached, so the caller decides when to add it.
 */
package app.list.inflate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewGroupInflater implements ViewInflater {
    public final LayoutInflater inflater;
    public final ViewGroup parent;

    public ViewGroupInflater(ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        this.parent = viewGroup;
        this.inflater = LayoutInflater.from(viewGroup.getContext());
    }

    @Override
    public View inflate(int layoutId) {
        // With attachToRoot false the inflated view itself is returned, not the parent.
        View inflate = this.inflater.inflate(layoutId, this.parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(layoutId, viewGroup, false)");
        return inflate;
    }
}

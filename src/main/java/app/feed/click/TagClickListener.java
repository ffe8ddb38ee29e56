package app.feed.click;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TagClickListener implements View.OnClickListener {

    public final Function1 action;
    public final int tag;

    public TagClickListener(Function1 action, int tag) {
        this.action = action;
        this.tag = tag;
    }

    /**
     * Every click passes the same tag fixed at construction; the clicked view is ignored.
     */
    @Override
    public final void onClick(View it) {
        Function1 action = this.action;
        int tag = this.tag;
        Intrinsics.checkNotNullParameter(action, "$tagClickAction");
        action.invoke(tag);
    }
}

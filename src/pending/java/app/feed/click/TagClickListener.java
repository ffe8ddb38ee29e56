package app.feed.click;

import android.view.View;

import d.l.a.l_2;
import d.l.b.i_2;

public final class TagClickListener implements View.OnClickListener {

    public final l_2 action;
    public final int tag;

    public TagClickListener(l_2 action, int tag) {
        this.action = action;
        this.tag = tag;
    }

    /**
     * Every click passes the same tag fixed at construction; the clicked view is ignored.
     */
    @Override
    public final void onClick(View it) {
        l_2 action = this.action;
        int tag = this.tag;
        i_2.f(action, "$tagClickAction");
        action.invoke(tag);
    }
}

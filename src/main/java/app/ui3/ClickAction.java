/*
 * Adapts a Kotlin no-argument function into a View click listener; each click runs the function
 * once.
 */
package app.ui3;

import android.view.View;

import com.milera.common.widget.TitleView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ClickAction implements View.OnClickListener {
    public final Function0 action;

    public ClickAction(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final void onClick(View view) {
        Function0 function0 = this.action;
        int i = TitleView.INITIAL_VALUE;
        // A null action is caught here, at click time, not when the listener is built.
        Intrinsics.checkNotNullParameter(function0, "$action");
        function0.invoke();
    }
}

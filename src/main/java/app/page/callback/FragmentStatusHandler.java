package app.page.callback;

import com.milera.common.mvvm.view.BaseFragment;
import com.milera.common.widget.DefaultView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The default view's button. A state that offers an action (status -1: "log in", "find creators",
 * "add a type") hands it to the fragment's onReady; any other (an error's "retry") loads the page
 * again.
 */
public final class FragmentStatusHandler implements Function1<DefaultView, Unit> {
    public final BaseFragment this$0;

    public FragmentStatusHandler(BaseFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final Unit invoke(DefaultView view) {
        Intrinsics.checkNotNullParameter(view, "it");
        if (view.defaultBean != null && view.defaultBean.status == -1) {
            this.this$0.onReady();
        } else {
            this.this$0.onReload();
        }
        return Unit.INSTANCE;
    }
}

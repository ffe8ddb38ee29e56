package app.page.callback;

import com.milera.common.mvvm.view.BaseFragment;
import com.milera.common.widget.DefaultView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The default view's button: the fragment loads its page again.
 */
public final class FragmentStatusHandler implements Function1<DefaultView, Unit> {
    public final BaseFragment this$0;

    public FragmentStatusHandler(BaseFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final Unit invoke(DefaultView view) {
        Intrinsics.checkNotNullParameter(view, "it");
        this.this$0.onReload();
        return Unit.INSTANCE;
    }
}

package app.page.callback;

import com.milera.common.mvvm.view.BaseActivity;
import com.milera.common.widget.DefaultView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The default view's button: the activity loads its page again (it is created anew).
 */
public final class ActivityStatusHandler implements Function1<DefaultView, Unit> {
    public final BaseActivity this$0;

    public ActivityStatusHandler(BaseActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final Unit invoke(DefaultView view) {
        Intrinsics.checkNotNullParameter(view, "it");
        this.this$0.recreate();
        return Unit.INSTANCE;
    }
}

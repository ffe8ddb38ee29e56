package app.page.callback;

import com.milera.common.mvvm.view.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The title bar's back button: closes the activity.
 */
public final class ActivityFinishAction implements Function0<Unit> {
    public final BaseActivity this$0;

    public ActivityFinishAction(BaseActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final Unit invoke() {
        this.this$0.finish();
        return Unit.INSTANCE;
    }
}

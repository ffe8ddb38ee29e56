package app.page.callback;

import androidx.fragment.app.FragmentActivity;

import com.milera.common.mvvm.view.BaseFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The title bar's back button: closes the activity that hosts the fragment.
 */
public final class FragmentFinishAction implements Function0<Unit> {
    public final BaseFragment this$0;

    public FragmentFinishAction(BaseFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final Unit invoke() {
        FragmentActivity activity = this.this$0.getActivity();
        if (activity != null) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }
}

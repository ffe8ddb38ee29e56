package app.page.callback;

import android.view.View;
import android.widget.RelativeLayout;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Puts the activity's own layout into the shared frame, under the title bar and beneath the
 * default and loading views, then tells the activity that its child view is there.
 */
public final class ActivityAddContentAction implements Function0<Unit> {
    public final BaseActivity this$0;

    public ActivityAddContentAction(BaseActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final Unit invoke() {
        View child = this.this$0.childRootView;
        RelativeLayout root = this.this$0.findViewById(R.id.mRootView);
        if (child == null || root == null || child.getParent() != null) {
            return Unit.INSTANCE;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.mTitleView);
        root.addView(child, 0, params);
        this.this$0.onChildViewCreated(child);
        return Unit.INSTANCE;
    }
}

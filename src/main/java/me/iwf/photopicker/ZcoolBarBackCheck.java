/*
 * Wraps the bar view found under R.id.zcool_bar in an activity's or fragment's layout, looks up
 * its back and check image views inside it, and sends their clicks to two overridable hooks. By
 * default the back hook asks the top activity tracked by the lifecycle manager to handle a back
 * press, and the check hook does nothing, so subclasses override either one. The instance
 * findViewByID searches only inside the stored bar view, so it gives useful results only after
 * init has stored that view.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.androidxx.lang.WeakAvailable;

public class ZcoolBarBackCheck extends WeakAvailable {

    private View view;
    private ImageView back;
    private ImageView check;

    public ZcoolBarBackCheck(BaseActivity activity) {
        super(activity);
        init(activity.findViewByID(R.id.zcool_bar));
    }

    public ZcoolBarBackCheck(BaseFragment fragment) {
        super(fragment);
        init(fragment.findViewByID(R.id.zcool_bar));
    }

    private void init(View view) {
        this.view = view;
        // These lookups rely on this.view being assigned on the line above, because the instance
        // findViewByID searches inside that field.
        back = findViewByID(R.id.zcool_bar_back);
        check = findViewByID(R.id.zcool_bar_check);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onZcoolBarBackClick(view);
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onZcoolBarCheckClick(view);
            }
        });
    }

    public View getView() {
        return view;
    }

    public ImageView getBack() {
        return back;
    }

    public ImageView getCheck() {
        return check;
    }

    protected void onZcoolBarBackClick(View view) {
        // The top activity is asked here, not the activity passed to the constructor; when the
        // manager reports none, the click is ignored.
        Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
        if(topActivity != null) {
            topActivity.onBackPressed();
        }
    }

    protected void onZcoolBarCheckClick(View view) {

    }

    public static <T extends View> T findViewByID(View parent, int id) {
        return ViewUtil.findViewByID(parent, id);
    }

    public <T extends View> T findViewByID(int id) {
        return ViewUtil.findViewByID(view, id);
    }
}

/*
 * Binds the server error layout of an activity or fragment and gives show and hide control over
 * its root. It also keeps a reference to the message TextView so callers can change its text.
 */
package com.milera.base.ui;

import android.view.View;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;

public class ServerErrorView {

    private View view;
    private TextView serverError;

    public ServerErrorView(BaseActivity activity) {
        init(activity.findViewByID(R.id.server_error_view));
    }

    public ServerErrorView(BaseFragment fragment) {
        init(fragment.findViewByID(R.id.server_error_view));
    }

    private void init(View view) {
        this.view = view;
        this.serverError = findViewByID(R.id.server_error);
    }

    public TextView getServerError() {
        return serverError;
    }

    /**
     * Only replaces the stored reference; the layout is not changed.
     */
    public void setServerError(TextView serverError) {
        this.serverError = serverError;
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public static <T extends View> T findViewByID(View view, int id) {
        return ViewUtil.findViewByID(view, id);
    }

    public <T extends View> T findViewByID(int id) {
        return ViewUtil.findViewByID(view, id);
    }
}

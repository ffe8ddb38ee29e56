/*
 * Binds the network error layout of an activity or fragment and gives show and hide control over
 * its root. At construction it fills the message TextView with an HTML string resource and makes
 * its links clickable.
 */
package com.milera.base.ui;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;

public class NetworkErrorView {

    private View view;
    private TextView networkError;

    public NetworkErrorView(BaseActivity activity) {
        init(activity.findViewByID(R.id.network_error_view));
    }

    public NetworkErrorView(BaseFragment fragment) {
        init(fragment.findViewByID(R.id.network_error_view));
    }

    private void init(View view) {
        this.view = view;
        this.networkError = findViewByID(R.id.network_error);
        setRedirectLink();
    }

    public TextView getNetworkError() {
        return networkError;
    }

    /**
     * Replacing the TextView does not rerun setRedirectLink, so the new view keeps its own text
     * and movement method.
     */
    public void setNetworkError(TextView networkError) {
        this.networkError = networkError;
    }

    private void setRedirectLink() {
        String data = view.getResources().getString(R.string.network_error_view);
        // Html.fromHtml turns the string resource's markup into spans. LinkMovementMethod then
        // makes link spans respond to taps.
        networkError.setText(Html.fromHtml(data));
        networkError.setMovementMethod(LinkMovementMethod.getInstance());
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

/*
 * Wraps a placeholder layout made of a root view, an inner view with id empty, and a title and a
 * tip TextView inside that inner view. The activity and fragment constructors take the root from
 * R.id.empty_view. show and hide toggle that root rather than the inner view.
 */
package com.milera.base.ui;

import android.view.View;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;

public class EmptyView {

    private View view;
    private View empty;
    private TextView emptyTitle;
    private TextView emptyTitleTip;

    public EmptyView(View view) {
        init(view);
    }

    public EmptyView(BaseActivity activity) {
        init(activity.findViewByID(R.id.empty_view));
    }

    public EmptyView(BaseFragment fragment) {
        init(fragment.findViewByID(R.id.empty_view));
    }

    private void init(View view) {
        this.view = view;
        // The inner view is looked up within the root, and both text views within the inner view,
        // not anywhere else in the root.
        this.empty = findViewByID(R.id.empty);
        this.emptyTitle = (TextView) findViewByID(this.empty, R.id.empty_title);
        this.emptyTitleTip = (TextView) findViewByID(this.empty, R.id.empty_title_tip);
    }

    public void setTitle(int resId) {
        emptyTitle.setText(resId);
    }

    public void setTitleTip(int resId) {
        emptyTitleTip.setText(resId);
    }

    public View getEmpty() {
        return empty;
    }

    public TextView getEmptyTitle() {
        return emptyTitle;
    }

    public TextView getEmptyTitleTip() {
        return emptyTitleTip;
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

    /**
     * Static form searches a given view; the instance form below always searches the stored root.
     */
    public static <T extends View> T findViewByID(View view, int id) {
        return ViewUtil.findViewByID(view, id);
    }

    public <T extends View> T findViewByID(int id) {
        return ViewUtil.findViewByID(view, id);
    }
}

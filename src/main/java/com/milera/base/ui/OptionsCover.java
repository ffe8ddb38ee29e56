/*
 * Binds the options cover layout, found by the options_cover id under an activity, fragment or
 * given view, and exposes its content container so callers can fill it. show and hide switch the
 * root between VISIBLE and GONE.
 */
package com.milera.base.ui;

import android.view.View;
import android.view.ViewGroup;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;

public class OptionsCover {

    private static final int rootId = R.id.options_cover;

    private View view;
    private ViewGroup content;

    public OptionsCover(BaseActivity activity) {
        init(activity.findViewByID(rootId));
    }

    public OptionsCover(BaseFragment fragment) {
        init(fragment.findViewByID(rootId));
    }

    public OptionsCover(View view) {
        init(ViewUtil.findViewByID(view, rootId));
    }

    /**
     * content is resolved under the cover root, so the layout must nest options_cover_content
     * inside it.
     */
    private void init(View view) {
        this.view = view;
        this.content = findViewByID(R.id.options_cover_content);
    }

    public View getView() {
        return view;
    }

    public ViewGroup getContent() {
        return content;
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

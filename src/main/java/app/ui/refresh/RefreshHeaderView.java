/*
 * Draws the pull-to-refresh header of a SmartRefreshLayout from an inflated layout that holds a
 * single icon. It reacts only to the RefreshReleased and None states and asks the layout to keep
 * the finished header for 500 ms.
 */
package app.ui.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui2.AnimatorViewWrapper;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.milera.common.R;

import app.base.util.ViewUtils;

/**
 * Header for SmartRefreshLayout. The icon pulses after release; when the state returns to None
 * the pulse is stopped and the icon hidden.
 */
public final class RefreshHeaderView extends SimpleComponent implements RefreshHeader {
    public View rootView;
    public AppCompatImageView iconView;

    public RefreshHeaderView(Context context) {
        super(context, null, 0);

        View view = LayoutInflater.from(context).inflate(R.layout.common_view_refresh_header, null, false);
        this.iconView = view.findViewById(R.id.refresh_icon_view);
        this.rootView = view;
    }

    @Override
    public View getView() {
        // Falls back to an empty View when rootView is null.
        return rootView == null ? new View(getContext()) : rootView;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int offset, int threshold) {
        // This only forwards to SimpleComponent and adds nothing of its own.
        super.onStartAnimator(refreshLayout, offset, threshold);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The layout waits 500 ms after the refresh ends before it closes the header.
        return 500;
    }

    @Override
    public void onStateChanged(
            RefreshLayout refreshLayout,
            RefreshState oldState,
            RefreshState newState) {
        switch (newState) {
            default:
                break;
            case None:
                if (iconView != null) {
                    iconView.clearAnimation();
                    ViewUtils.hide(iconView);

                }
                break;
            case RefreshReleased:
                if (iconView != null) {
                    // The icon is made visible first because an earlier None state hid it.
                    iconView.setVisibility(View.VISIBLE);
                    // ViewUtils.scaleAnimator builds the pulse; the setDuration call below then
                    // sets each pass to 400 ms, repeating without end. The animator is not stored,
                    // and the None case stops it through clearAnimation.
                    AnimatorViewWrapper animator = ViewUtils.scaleAnimator(iconView, 1F, 0.8F, 1F, 0.8F, 0, 0, 0, 0, 240);
                    ViewUtils.setFillAfter(animator, false);
                    ViewUtils.setRepeatForever(animator, true);
                    ViewUtils.setDuration(animator, 400);
                    // 2 = reverse on every repeat
                    animator.animator.setRepeatMode(2);
                    ViewUtils.start(animator);

                }
                break;
        }
    }
}

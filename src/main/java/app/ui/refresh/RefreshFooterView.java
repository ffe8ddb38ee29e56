/*
 * Draws the load-more footer of a SmartRefreshLayout from an inflated layout with an icon and a
 * text, updated as the layout reports state changes. The text follows the pull state, and while
 * loading the icon spins under an animator kept in loadingAnimator. That animator is cancelled on
 * finish or before a new spin starts. Once noMoreData is set, the footer shows the bottom-reached
 * text with the icon gone, and it ignores state changes until the flag is cleared.
 */
package app.ui.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui2.AnimatorViewWrapper;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.milera.common.R;

import app.base.util.ViewUtils;

public final class RefreshFooterView extends SimpleComponent implements RefreshFooter {
    public View rootView;
    public AppCompatImageView iconView;
    public AppCompatTextView textView;

    /**
     * Set through setNoMoreData. While it is true, onStateChanged returns at once and onFinish
     * leaves the text unchanged.
     */
    public boolean noMoreData;

    // The spin animator that is currently running, if any.
    private AnimatorViewWrapper loadingAnimator;

    public RefreshFooterView(Context context) {
        super(context, null, 0);

        // The layout is inflated without a parent; getView hands rootView to the refresh layout,
        // which places it.
        View view = LayoutInflater.from(context).inflate(R.layout.common_view_refresh_footer, null, false);
        this.iconView = view.findViewById(R.id.refresh_icon_view);
        this.textView = view.findViewById(R.id.refresh_text_view);
        this.rootView = view;
    }

    /**
     * Cancels and drops the running spin, and does nothing when no spin is running.
     */
    private void cancelLoadingAnimator() {
        if (loadingAnimator != null) {
            loadingAnimator.animator.cancel();
            loadingAnimator = null;
        }
    }

    @Override
    public View getView() {
        // Falls back to an empty View when rootView is null.
        return rootView == null ? new View(getContext()) : rootView;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // With no more data, the bottom-reached text stays. Otherwise the success text is shown,
        // even when success is false.
        if (!noMoreData) {
            // noinspection ConstantConditions
            if (textView != null) {
                textView.setText(ViewUtils.getString(R.string.common_text_loading_success));
            }
        }
        cancelLoadingAnimator();
        if (iconView != null) {
            ViewUtils.hide(iconView);
        }

        return 0; // delay 0ms
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Views change only on a real change of the flag, so repeated calls with the same value
        // keep the current text.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;

            if (noMoreData) {
                // noinspection ConstantConditions
                if (textView != null) {
                    textView.setText(ViewUtils.getString(R.string.common_text_had_bottom));
                }
                if (iconView != null) {
                    // The icon is set gone while there is no more data; clearing the flag shows it
                    // again in the branch below.
                    ViewUtils.setGone(iconView);
                }
            } else {
                // noinspection ConstantConditions
                if (textView != null) {
                    textView.setText(ViewUtils.getString(R.string.common_text_up_pull_refresh));
                }
                if (iconView != null) {
                    ViewUtils.show(iconView);
                }
            }
        }
        // Returns true whatever the previous value was.
        return true;
    }

    @Override
    public void onStateChanged(
            RefreshLayout refreshLayout,
            RefreshState oldState,
            RefreshState newState) {
        if (noMoreData) {
            return;
        }

        switch (newState) {
            default:
                break;
            // The icon is shown and then hidden, so after a reset to None it ends hidden.
            case None:
                if (iconView != null) {
                    ViewUtils.show(iconView);

                }
                if (iconView != null) {
                    ViewUtils.hide(iconView);

                }
                break;
            case PullUpToLoad:
                // noinspection ConstantConditions
                if (textView != null) {
                    textView.setText(ViewUtils.getString(R.string.common_text_up_pull_refresh));

                }
                break;
            // These three states share the refreshing text and the spinning icon.
            case Loading:
            case LoadReleased:
            case Refreshing:
                if (textView != null) {
                    textView.setText(ViewUtils.getString(R.string.common_text_refreshing));

                }
                if (iconView != null) {
                    // The icon is shown again, as an earlier finish or None left it hidden. It spins
                    // from 0 to 360 degrees every 400 ms and repeats without end.
                    ViewUtils.show(iconView);
                    // Cancelling first stops a repeated Loading state from leaving an older spin
                    // running with no reference to it.
                    cancelLoadingAnimator();
                    AnimatorViewWrapper animator = ViewUtils.rotateAnimator(iconView, 0, 360);
                    loadingAnimator = animator;
                    ViewUtils.setFillAfter(animator, false);
                    ViewUtils.setRepeatForever(animator, true);
                    ViewUtils.setDuration(animator, 400);
                    // 1 = restart on every repeat
                    animator.animator.setRepeatMode(1);
                    ViewUtils.start(animator);

                }
                break;
            case ReleaseToLoad:
                // noinspection ConstantConditions
                if (textView != null) {
                    textView.setText(ViewUtils.getString(R.string.common_text_up_refresh));
                }
                break;
        }
    }
}

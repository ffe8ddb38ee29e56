/*
 * Reacts to follow-state updates. A Boolean value shows the text_click_too_fast string as a toast.
 * Any other value is tracked as a follow result and then passed as a number to
 * updateFollowButtons. In every case the fragment's clickEnabled flag is set back to true
 * afterwards.
 */
package app.mine.listener;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.mine.view.MineFragment;

import app.base.util.ViewUtils;
import app.common.ToastUtil;
import kotlin.jvm.internal.Intrinsics;

/**
 * Desc：关注状态观察者
 */
public final class FollowStateObserver implements Observer {
    public final MineFragment fragment;
    public FollowStateObserver(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        final MineFragment fragment = this.fragment;
        if (it instanceof Boolean) {
            String toastStr;
            toastStr = ViewUtils.getString(R.string.text_click_too_fast);
            ToastUtil.showToast(toastStr);
        } else {
            final CharSequence text = ((TextView) fragment.getCachedView(R.id.mTvTopFollow)).getText();
            final String notFollowStr = ViewUtils.getString(R.string.text_mine_followed);
            final String followStr = ViewUtils.getString(R.string.text_follow_both);
            // The label is read before updateFollowButtons changes it. The tracked flag is true
            // only when the current label matches neither resource string.
            if (!Intrinsics.areEqual(text, notFollowStr) && !Intrinsics.areEqual(((TextView) fragment.getCachedView(R.id.mTvTopFollow)).getText(), followStr)) {
                fragment.trackFollowSuccess(true);
            }
            else {
                fragment.trackFollowSuccess(false);
            }
            // The value is parsed as a float from its string form and truncated, so 2.0 becomes 2.
            // A non-numeric value makes parseFloat throw NumberFormatException.
            fragment.updateFollowButtons((int) Float.parseFloat(it.toString()));
        }
        fragment.clickEnabled = true;
    }
}

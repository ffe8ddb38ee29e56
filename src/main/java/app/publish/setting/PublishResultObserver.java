/*
 * Acts on the Boolean result of the publish check: null shows a network error toast, true opens a
 * confirm dialog whose two actions are a SchedulePublishPopupAction and a ModifyBackClickAction,
 * and false submits at once.
 */
package app.publish.setting;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.publish.view.PublishSettingFragment;

import app.base.util.ViewUtils;
import app.common.ToastUtil;
import app.community.dialog.callback.ZallaDorConfirmDialog;
import app.ui2.FragmentExtKt;

/**
 * PublishSettingFragment监听发布检查结果
 */
public final class PublishResultObserver implements Observer {

    public final PublishSettingFragment fragment;

    public PublishResultObserver(PublishSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        PublishSettingFragment fragment = this.fragment;
        Boolean result = (Boolean) value;
        // Loading is hidden before branching, so every result, null included, clears the indicator
        // that PublishClickListener shows.
        fragment.hideLoading();
        if (result == null) {
            ToastUtil.show(ViewUtils.getResString(R.string.text_net_error));
        } else if (result) {
            Context context = FragmentExtKt.getSafeContext(fragment);
            // With no context available, nothing is shown and nothing is submitted.
            if (context != null) {
                new ZallaDorConfirmDialog(context, ViewUtils.getResString(R.string.text_future_time_publish),
                        ViewUtils.getResString(R.string.text_publish_time_tips), ViewUtils.getResString(R.string.text_publish_now),
                        ViewUtils.getResString(R.string.text_modify_go_to_back), 0, new SchedulePublishPopupAction(fragment),
                        new ModifyBackClickAction(fragment), 32).show();
            }
        } else {
            fragment.submitPublish();
        }
    }
}

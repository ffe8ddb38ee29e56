package app.message.notification;

import android.widget.ToggleButton;

import androidx.lifecycle.Observer;

import com.milera.community.bean.MsgManagerBean;
import com.milera.community.databinding.ActivityNotificationManagerBinding;
import com.milera.community.ui.message.view.NotificationManagerActivity;

/**
 * Shows the switches the server keeps (1 on) on the settings page and keeps the bean for the
 * page's later changes; the page hears the user's toggles only after they are set.
 */
public final class NotificationSettingObserver implements Observer<MsgManagerBean> {
    public final NotificationManagerActivity activity;

    public NotificationSettingObserver(NotificationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(MsgManagerBean bean) {
        activity.msgManager = bean;
        ActivityNotificationManagerBinding binding = activity.binding;
        if (bean == null || binding == null) {
            return;
        }
        set(binding.msgRecommendSv, bean.getRecommended());
        set(binding.msgLikeSv, bean.getLiked());
        set(binding.msgCommentSv, bean.getReviewed());
        set(binding.msgKuaKuaSv, bean.getPraised());
        set(binding.msgCollectSv, bean.getCollected());
        set(binding.msgAtSv, bean.getMentioned());
        set(binding.msgAttentionSv, bean.getNewFollower());
        set(binding.msgLetterSv, bean.getPrivateMessage());
        set(binding.msgNewWorkSv, bean.getFollowNewWorks());
        set(binding.msgNewFeedSv, bean.getFollowNewMoments());
    }

    private void set(ToggleButton toggle, int value) {
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(activity.isOn(value));
        toggle.setOnCheckedChangeListener(activity);
    }
}

package com.milera.community.ui.message.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import app.base.util.ViewUtils;
import app.message.request.MsgManagerRequest;
import app.message.request.ReplyParamsRequest;
import app.message.notification.NotificationSettingObserver;
import app.community.notice.EmptyResponseHandler;
import app.community.notice.MsgManagerHandler;

import com.blankj.utilcode.util.LogUtils;
import com.milera.common.mvvm.view.CommonBaseActivity;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.widget.TitleView;
import com.milera.community.R;
import com.milera.community.bean.MsgManagerBean;
import com.milera.community.databinding.ActivityNotificationManagerBinding;
import com.milera.community.ui.message.viewmodel.NotificationManagerViewModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * <pre>
 * desc：推送消息管理
 *
 * </pre>
 */
public final class NotificationManagerActivity extends CommonBaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final int DEFAULT_STATE = 0;

    public ActivityNotificationManagerBinding binding;
    public MsgManagerBean msgManager;
    /**
     * Keyed by view ID and filled only by findViewCached.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_manager;
    }

    @Override
    public void initViews() {

        String title = ViewUtils.getResString(R.string.text_notification_title);
        TitleView titleView = this.getTitleView();
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        final TitleView titleView2 = this.getTitleView();
        if (titleView2 != null) {
            titleView2.setTitleText(title);
        }
        final TitleView titleView3 = this.getTitleView();
        if (titleView3 != null) {
            titleView3.setVisibility(View.VISIBLE);
        }
        final TitleView titleView4 = this.getTitleView();
        if (titleView4 != null) {
            titleView4.setBackIcon(R.drawable.icon_black_back);
        }

        // 绑定页面视图，缺少任一视图时抛出异常
        View view = this.childRootView;
        // If contentView is null, nothing is bound and binding stays null. Every later use of
        // binding in this class checks for null rather than failing.
        bound:
        if (view != null) {
            int missingId;
            missing:
            {
                missingId = R.id.interactNotifyTv;
                TextView interactNotifyTv = (TextView) view.findViewById(missingId);
                if (interactNotifyTv == null) {
                    break missing;
                }
                // The content root must be a NestedScrollView or this cast throws. The cast runs
                // only after the first lookup succeeds. The same root is passed as both the
                // binding root and its scroll view.
                NestedScrollView rootView = (NestedScrollView) view;
                missingId = R.id.msgAtLl;
                LinearLayout msgAtLl = (LinearLayout) view.findViewById(missingId);
                if (msgAtLl == null) {
                    break missing;
                }
                missingId = R.id.msgAtSv;
                ToggleButton msgAtSv = (ToggleButton) view.findViewById(missingId);
                if (msgAtSv == null) {
                    break missing;
                }
                missingId = R.id.msgAtTv;
                TextView msgAtTv = (TextView) view.findViewById(missingId);
                if (msgAtTv == null) {
                    break missing;
                }
                missingId = R.id.msgAttentionLl;
                LinearLayout msgAttentionLl = (LinearLayout) view.findViewById(missingId);
                if (msgAttentionLl == null) {
                    break missing;
                }
                missingId = R.id.msgAttentionSv;
                ToggleButton msgAttentionSv = (ToggleButton) view.findViewById(missingId);
                if (msgAttentionSv == null) {
                    break missing;
                }
                missingId = R.id.msgAttentionTv;
                TextView msgAttentionTv = (TextView) view.findViewById(missingId);
                if (msgAttentionTv == null) {
                    break missing;
                }
                missingId = R.id.msgCollectLl;
                LinearLayout msgCollectLl = (LinearLayout) view.findViewById(missingId);
                if (msgCollectLl == null) {
                    break missing;
                }
                missingId = R.id.msgCollectSv;
                ToggleButton msgCollectSv = (ToggleButton) view.findViewById(missingId);
                if (msgCollectSv == null) {
                    break missing;
                }
                missingId = R.id.msgCollectTv;
                TextView msgCollectTv = (TextView) view.findViewById(missingId);
                if (msgCollectTv == null) {
                    break missing;
                }
                missingId = R.id.msgCommentLl;
                LinearLayout msgCommentLl = (LinearLayout) view.findViewById(missingId);
                if (msgCommentLl == null) {
                    break missing;
                }
                missingId = R.id.msgCommentSv;
                ToggleButton msgCommentSv = (ToggleButton) view.findViewById(missingId);
                if (msgCommentSv == null) {
                    break missing;
                }
                missingId = R.id.msgCommentTv;
                TextView msgCommentTv = (TextView) view.findViewById(missingId);
                if (msgCommentTv == null) {
                    break missing;
                }
                missingId = R.id.msgKuaKuaLl;
                LinearLayout msgKuaKuaLl = (LinearLayout) view.findViewById(missingId);
                if (msgKuaKuaLl == null) {
                    break missing;
                }
                missingId = R.id.msgKuaKuaSv;
                ToggleButton msgKuaKuaSv = (ToggleButton) view.findViewById(missingId);
                if (msgKuaKuaSv == null) {
                    break missing;
                }
                missingId = R.id.msgKuaKuaTv;
                TextView msgKuaKuaTv = (TextView) view.findViewById(missingId);
                if (msgKuaKuaTv == null) {
                    break missing;
                }
                missingId = R.id.msgLetterLl;
                LinearLayout msgLetterLl = (LinearLayout) view.findViewById(missingId);
                if (msgLetterLl == null) {
                    break missing;
                }
                missingId = R.id.msgLetterSv;
                ToggleButton msgLetterSv = (ToggleButton) view.findViewById(missingId);
                if (msgLetterSv == null) {
                    break missing;
                }
                missingId = R.id.msgLetterTv;
                TextView msgLetterTv = (TextView) view.findViewById(missingId);
                if (msgLetterTv == null) {
                    break missing;
                }
                missingId = R.id.msgLikeLl;
                LinearLayout msgLikeLl = (LinearLayout) view.findViewById(missingId);
                if (msgLikeLl == null) {
                    break missing;
                }
                missingId = R.id.msgLikeSv;
                ToggleButton msgLikeSv = (ToggleButton) view.findViewById(missingId);
                if (msgLikeSv == null) {
                    break missing;
                }
                missingId = R.id.msgLikeTv;
                TextView msgLikeTv = (TextView) view.findViewById(missingId);
                if (msgLikeTv == null) {
                    break missing;
                }
                missingId = R.id.msgNewFeedLl;
                LinearLayout msgNewFeedLl = (LinearLayout) view.findViewById(missingId);
                if (msgNewFeedLl == null) {
                    break missing;
                }
                missingId = R.id.msgNewFeedSv;
                ToggleButton msgNewFeedSv = (ToggleButton) view.findViewById(missingId);
                if (msgNewFeedSv == null) {
                    break missing;
                }
                missingId = R.id.msgNewFeedTv;
                TextView msgNewFeedTv = (TextView) view.findViewById(missingId);
                if (msgNewFeedTv == null) {
                    break missing;
                }
                missingId = R.id.msgNewWorkLl;
                LinearLayout msgNewWorkLl = (LinearLayout) view.findViewById(missingId);
                if (msgNewWorkLl == null) {
                    break missing;
                }
                missingId = R.id.msgNewWorkSv;
                ToggleButton msgNewWorkSv = (ToggleButton) view.findViewById(missingId);
                if (msgNewWorkSv == null) {
                    break missing;
                }
                missingId = R.id.msgNewWorkTv;
                TextView msgNewWorkTv = (TextView) view.findViewById(missingId);
                if (msgNewWorkTv == null) {
                    break missing;
                }
                missingId = R.id.msgNotifyLl;
                LinearLayout msgNotifyLl = (LinearLayout) view.findViewById(missingId);
                if (msgNotifyLl == null) {
                    break missing;
                }
                missingId = R.id.msgNotifyStatus;
                TextView msgNotifyStatus = (TextView) view.findViewById(missingId);
                if (msgNotifyStatus == null) {
                    break missing;
                }
                missingId = R.id.msgNotifyTv;
                TextView msgNotifyTv = (TextView) view.findViewById(missingId);
                if (msgNotifyTv == null) {
                    break missing;
                }
                missingId = R.id.msgRecommendLl;
                LinearLayout msgRecommendLl = (LinearLayout) view.findViewById(missingId);
                if (msgRecommendLl == null) {
                    break missing;
                }
                missingId = R.id.msgRecommendSv;
                ToggleButton msgRecommendSv = (ToggleButton) view.findViewById(missingId);
                if (msgRecommendSv == null) {
                    break missing;
                }
                missingId = R.id.msgRecommendTv;
                TextView msgRecommendTv = (TextView) view.findViewById(missingId);
                if (msgRecommendTv == null) {
                    break missing;
                }
                missingId = R.id.notifyNewTv;
                TextView notifyNewTv = (TextView) view.findViewById(missingId);
                if (notifyNewTv == null) {
                    break missing;
                }
                binding = new ActivityNotificationManagerBinding(rootView,
                        interactNotifyTv, rootView, msgAtLl, msgAtSv, msgAtTv,
                        msgAttentionLl, msgAttentionSv, msgAttentionTv, msgCollectLl,
                        msgCollectSv, msgCollectTv, msgCommentLl, msgCommentSv, msgCommentTv,
                        msgKuaKuaLl, msgKuaKuaSv, msgKuaKuaTv, msgLetterLl,
                        msgLetterSv, msgLetterTv, msgLikeLl, msgLikeSv, msgLikeTv,
                        msgNewFeedLl, msgNewFeedSv, msgNewFeedTv, msgNewWorkLl,
                        msgNewWorkSv, msgNewWorkTv, msgNotifyLl, msgNotifyStatus,
                        msgNotifyTv, msgRecommendLl, msgRecommendSv, msgRecommendTv,
                        notifyNewTv);
                // Leaves the outer block, so the throw below runs only when a lookup failed.
                break bound;
            }
            // missingId still holds the ID of the lookup that failed, so the message names the
            // first missing view. For example, if only msgAtSv is absent, the message names that
            // resource.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        ActivityNotificationManagerBinding currentBinding = binding;
        if (currentBinding != null) {
            View contentLayout = currentBinding.contentLayout;
            if (contentLayout != null) {
                // Taps on the content layout go through the throttle. Nothing is attached when
                // binding is null.
                contentLayout.setOnClickListener(new ClickThrottleListener(contentLayout, 1000, this));
            }
        }

        // 初始化状态的UI
        NotificationManagerViewModel viewModel = (NotificationManagerViewModel) getViewModel();
        // Each call creates a new LiveData and hands it to the request handler. Observing with
        // this activity ties delivery to its lifecycle: the observer runs only while the activity
        // is started and is removed on destroy.
        MutableLiveData liveData = new MutableLiveData<>();
        viewModel.execute(new MsgManagerRequest(), new MsgManagerHandler(liveData));
        liveData.observe(this, new NotificationSettingObserver(this));

    }

    @Override
    public CommonVM createViewModel() {
        // The model is scoped to this activity and is kept across configuration changes.
        return ViewModelProviders.of(this).get(NotificationManagerViewModel.class);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // is_open is 1 when the switch is now on and 0 when it is off. click_type is added below
        // only for a known switch ID. An unknown ID or a null buttonView falls through every
        // branch: the event is tracked without click_type, and the bean is still sent unchanged.
        HashMap<String, Object> params = MapsKt.hashMapOf(
                new Pair<String, Object>("is_open", isChecked ? 1 : 0)
        );
        // When msgManager is null, a fresh bean is used and never stored back, so each toggle then
        // sends only the field set below. When msgManager is not null, the shared bean is changed
        // in place, so later toggles send the accumulated state.
        MsgManagerBean msgManagerBean = msgManager;
        if (msgManagerBean == null) {
            msgManagerBean = new MsgManagerBean();
        }
        // Boxed so that a null buttonView gives a null ID, which matches no switch.
        Integer id = buttonView == null ? null : buttonView.getId();
        if (id != null && id == R.id.msgRecommendSv) {
            params.put("click_type", "recommend_work");
            msgManagerBean.setRecommended(isChecked ? 1 : 0);
        } else if (id != null && id == R.id.msgLikeSv) {
            params.put("click_type", "like");
            // 喜欢
            msgManagerBean.setLiked(isChecked ? 1 : 0);
        } else if (id != null && id == R.id.msgCommentSv) {
            params.put("click_type", "comment");
            // 评论
            msgManagerBean.setReviewed(isChecked ? 1 : 0);
        } else if (id != null && id == R.id.msgKuaKuaSv) {
            params.put("click_type", "compliment");
            // 夸
            msgManagerBean.setPraised(isChecked ? 1 : 0);
        } else if (id != null && id == R.id.msgCollectSv) {
            params.put("click_type", "collect");
            // 收藏
            msgManagerBean.setCollected(isChecked ? 1 : 0);
        } else if (id != null && id == R.id.msgAtSv) {
            params.put("click_type", "at");
            // @你的作品
            msgManagerBean.setMentioned(isChecked ? 1 : 0);
        } else if (id != null && id == R.id.msgAttentionSv) {
            params.put("click_type", "new_follower");
            // 新增关注
            msgManagerBean.setNewFollower(isChecked ? 1 : 0);
        } else if (id != null && id == R.id.msgLetterSv) {
            params.put("click_type", "direct_message");
            // 创作者私信
            msgManagerBean.setPrivateMessage(isChecked ? 1 : 0);
        } else if (id != null && id == R.id.msgNewWorkSv) {
            params.put("click_type", "follow_new_work");
            // TA发布作品
            msgManagerBean.setFollowNewWorks(isChecked ? 1 : 0);
        } else if (id != null && id == R.id.msgNewFeedSv) {
            params.put("click_type", "follow_new_moment");
            // TA的新动态
            msgManagerBean.setFollowNewMoments(isChecked ? 1 : 0);
        }
        ViewUtils.trackEventWithParams("push_notification_setting_click", params);
        // Tracking runs before this block, so the click event is recorded even if building or
        // sending the save request throws.
        try {
            // 保存开关状态到后台
            Map<String, Integer> reqMap = msgManagerBean.toMap();
            NotificationManagerViewModel viewModel = (NotificationManagerViewModel) getViewModel();
            viewModel.execute(new ReplyParamsRequest(reqMap), EmptyResponseHandler.INSTANCE);
        } catch (Exception e) { }
    }

    /**
     * Only exactly 1 counts as on. Null, 0, or any other value such as 2 reads as off.
     */
    public final boolean isOn(Integer int_ext) {
        return int_ext != null && int_ext == 1;
    }

    /**
     * Runs every time the page is shown, so the status text follows the current system
     * notification permission rather than the state at creation.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // 判断APP通知权限
            NotificationManagerCompat from = NotificationManagerCompat.from(this);
            boolean enabled = from.areNotificationsEnabled();
            if (!enabled) {
                TextView textView = binding == null ? null : binding.msgNotifyStatus;
                if (textView != null) {
                    textView.setText("已关闭");
                }
            } else {
                TextView textView = binding == null ? null : binding.msgNotifyStatus;
                if (textView != null) {
                    textView.setText("已开启");
                }
            }
            // Records the current permission state as a receive_message event on every resume, not
            // only after a user action.
            HashMap<String, Object> params = MapsKt.hashMapOf(
                    new Pair<String, Object>("is_open", enabled ? 1 : 0),
                    new Pair<String, Object>("click_type", "receive_message")
            );
            String eventId = "push_notification_setting_click";
            ViewUtils.trackEventWithParams(eventId, params);
        } catch (Exception e) {
            LogUtils.eTag("NotificationManagerActivity", "updateNotificationView=" + e);
        }
        // This sits outside the try, so the exposure event is tracked on every resume even when
        // the status update throws.
        String eventId = "push_notification_setting_expo";
        ViewUtils.trackEvent(eventId);
    }


    @Override
    public View findViewCached(int viewId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            // A view that is not found is not cached, so it is looked up again on the next call.
            if (view == null) {
                view = null;
            } else {
                cache.put(viewId, view);
            }
        }
        return view;
    }
}

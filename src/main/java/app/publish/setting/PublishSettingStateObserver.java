/*
 * Reacts to a nullable Boolean result on the publish settings screen. Null shows a network error.
 * True hides the loading indicator, or during a login starts a silent fetch that
 * PublishTimeCheckCallback handles. False hides loading and, outside a login, either submits the
 * post at once or shows a member guide whose main action depends on the draft's visibility range
 * and publish time.
 */
package app.publish.setting;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;

import app.album.selection.PublishDraftManager;
import app.common.ToastUtil;
import app.community.util.LoginHelper;
import app.publish.time.PublishTimeCheckCallback;
import app.base.util.ViewUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PublishSettingStateObserver implements Observer {
    public final PublishSettingFragment fragment;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String string;
        String actionText;
        Function0 function0;
        PublishSettingFragment fragment = this.fragment;
        Boolean success = (Boolean) obj;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Loading is hidden at once for null and false. For true it is hidden only outside a
        // login, and during a login it is left as it is while the silent fetch runs.
        if (success == null) {
            fragment.hideLoading();
            ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error));
        } else if (success.booleanValue()) {
            // Outside a login, a true result only hides loading.
            if (LoginHelper.loginInProgress) {
                PublishSettingViewModel vm = (PublishSettingViewModel) fragment.getViewModel();
                // The fetch runs against the view model's own remote source, and its result goes
                // to a PublishTimeCheckCallback built on the same view model.
                vm.fetchDataSilent(vm.getRemoteSource(), new PublishTimeCheckCallback(vm));
            } else {
                fragment.hideLoading();
            }
        } else {
            fragment.hideLoading();
            if (!LoginHelper.loginInProgress) {
                PublishDraftManager instance = PublishDraftManager.INSTANCE;
                // The checks run in this order. A show range of 3 wins even when a publish time is
                // set. After that, a null or empty publish time submits the post and returns
                // before any guide is shown.
                if (PublishDraftManager.INSTANCE.getDraftEntity().getShowRange() == 3) {
                    string = ViewUtils.getString(R.string.text_buy_member_tips_desc);
                    actionText = ViewUtils.getString(R.string.text_share_visible_range);
                    function0 = new SettingRefreshAction(fragment);
                } else if (TextUtils.isEmpty(PublishDraftManager.INSTANCE.getDraftEntity().getPublishTime())) {
                    fragment.submitPublish();
                    return;
                } else {
                    string = ViewUtils.getString(R.string.text_buy_member_tips_desc_publish_time);
                    actionText = ViewUtils.getString(R.string.text_future_time_publish);
                    function0 = new SettingReloadAction(fragment);
                }
                // Both guide paths pass NoOpAction as the last argument. The one before it is
                // SettingRefreshAction for the range case and SettingReloadAction for the
                // publish-time case, each bound to this fragment.
                fragment.showVipGuide(string, actionText, function0, NoOpAction.INSTANCE);
            }
        }
    }

    public PublishSettingStateObserver(PublishSettingFragment fragment) {
        this.fragment = fragment;
    }
}

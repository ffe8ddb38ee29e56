/*
 * Reacts to the profile response on the publish settings screen: the 2201 error code shows the
 * message and closes the activity, and a successful response copies two profile values into
 * LoginHelper's static fields, which other settings listeners read.
 */
package app.publish.setting;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.core.net.WrapResponse;

import app.common.ToastUtil;
import app.community.util.LoginHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * PublishSettingFragment处理个人资料返回结果
 */
public final class ProfileStatusObserver implements Observer {

    public final PublishSettingFragment fragment;

    public ProfileStatusObserver(PublishSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Fragment fragment = this.fragment;
        WrapResponse response = (WrapResponse) obj;
        // A null response is ignored; the error-code check runs first, so a 2201 response never
        // reaches the success branch.
        if (response != null) {
            if (Intrinsics.areEqual(response.getErrorCode(), "2201")) {
                ToastUtil.show(response.getMsg());
                fragment.requireActivity().finish();
            } else if (response.isSuccessful()) {
                ProfileEntity data = (ProfileEntity) response.getData();
                if (data != null) {
                    LoginHelper.loginRequestCode = data.getStatusId();
                    data.getBuySubscribe();
                    // PublishTimeClickListener and ChangeVisibilityClickListener read
                    // loginInProgress.
                    LoginHelper.loginInProgress = data.getSubMemberContributor();
                }
            }
        }
    }
}

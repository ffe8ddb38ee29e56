/*
 * A stateless observer, shared through its single static instance, that copies fields of a profile
 * response into static fields of LoginHelper. Null responses are ignored. A response whose error
 * code equals the compared string toasts the server's message, and other failed responses toast a
 * network error.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineCompositionTypeFragment;
import com.milera.core.net.WrapResponse;

import app.common.ToastUtil;
import app.base.util.ViewUtils;
import app.community.util.LoginHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileResponseObserver implements Observer {

    public static final ProfileResponseObserver instance = new ProfileResponseObserver();

    @Override
    public final void onChanged(Object obj) {
        WrapResponse wrapResponse = (WrapResponse) obj;
        int defaultType = MineCompositionTypeFragment.DEFAULT_TYPE;
        if (wrapResponse != null) {
            String msg;
            if (Intrinsics.areEqual(wrapResponse.getErrorCode(), "2201")) {
                msg = wrapResponse.getMsg();
            } else {
                if (wrapResponse.isSuccessful()) {
                    // A successful response with no profile data returns without touching
                    // LoginHelper, so its earlier values remain.
                    ProfileEntity profileEntity = (ProfileEntity) wrapResponse.getData();
                    if (profileEntity == null) {
                        return;
                    }

                    LoginHelper.loginRequestCode = profileEntity.getStatusId();

                    profileEntity.getBuySubscribe();
                    // MemberPurchaseObserver branches on this flag when it handles its own result.
                    LoginHelper.loginInProgress = profileEntity.getSubMemberContributor();
                    return;
                }
                msg = ViewUtils.getString(R.string.text_net_error);
            }
            ToastUtil.showToast(msg);
        }
    }
}

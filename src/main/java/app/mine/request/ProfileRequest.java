package app.mine.request;

import app.base.util.ViewUtils;

import app.net.api.CommunityApi;
import app.net.api.ServiceLocator;
import common.mvvm.model.BaseModel;

import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.core.net.WrapResponse;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

/**
 * Fetches the profile of one user, given by id.
 */
public final class ProfileRequest extends BaseModel<ProfileEntity> {


    public ProfileRequest(int zcUid) {
        this.zcUid = zcUid;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ProfileEntity>> completion) {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        CommunityApi api = ServiceLocator.getSplashAdManager();
        // The request carries the encoded form of the id, not the raw int.
        String encode = ViewUtils.encode(zcUid);
        Intrinsics.checkNotNullExpressionValue(encode, "encode(zcUid)");
        return api.fetchUserInfo(encode, null, completion);
    }
    
    
    public final int zcUid;
}

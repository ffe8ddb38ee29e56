/*
 * Loads a ProfileEntity for userId from fetchUserInfo with the platform string "android". Once the
 * data arrives, it runs ProfileCoverTask on that entity on the IO dispatcher before the load
 * counts as done. Callers set userId through setUserId first, since it defaults to "".
 */
package app.community.mine.request;

import app.base.util.ViewUtils;

import com.milera.community.ui.mine.bean.ProfileEntity;

import common.mvvm.model.BaseModel;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Dispatchers;

import app.net.api.ServiceLocator;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ProfileSaveRequest extends BaseModel<ProfileEntity> {
    public String userId = "";

    @Override // common.mvvm.model.BaseModel
    public Object fetchResponse(Continuation continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().fetchUserInfo(this.userId, "android", continuation);
    }

    // Post-processes the loaded profile in ProfileCoverTask before the load completes.
    @Override // common.mvvm.model.BaseModel
    public Object onDataLoaded(ProfileEntity data, Continuation continuation) {
        ProfileEntity profileEntity = (ProfileEntity) data;
        // withContext suspends this coroutine until the task's run returns on an IO-dispatcher
        // thread.
        Object result = kotlinx.coroutines.BuildersKt.withContext(Dispatchers.getIO(), (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, Continuation<? super Unit>, Object>) (scope, c) -> {
            new ProfileCoverTask(profileEntity, this).run();
            return Unit.INSTANCE;
        }, continuation);
        // When withContext suspends, the COROUTINE_SUSPENDED marker must be passed up so the
        // caller waits to be resumed; otherwise the work has already finished and Unit is
        // returned.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public final void setUserId(String userId) {
        Intrinsics.checkNotNullParameter(userId, "<set-?>");
        this.userId = userId;
    }
}

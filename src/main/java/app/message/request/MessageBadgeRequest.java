/*
 * Fetches the interaction badge counts for targetId through fetchInteractTips, producing the same
 * MessageBadgeEntity response type that BadgeCountObserver reads for the liked, reviewed and
 * collected counts.
 */
package app.message.request;

import com.milera.community.ui.message.bean.MessageBadgeEntity;
import com.milera.core.net.WrapResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;

public final class MessageBadgeRequest extends BaseModel<MessageBadgeEntity> {
    public final int targetId;

    public MessageBadgeRequest(int targetId) {
        this.targetId = targetId;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<MessageBadgeEntity>> continuation) {
        return ServiceLocator.getSplashAdManager().fetchInteractTips(targetId, continuation);
    }
}

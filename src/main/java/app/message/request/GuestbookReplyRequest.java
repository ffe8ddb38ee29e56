/*
 * Posts a guestbook reply. The three constructor values become a map under the keys original_id,
 * gbook_content and to_member_id, and that map is turned into an okhttp RequestBody and sent
 * through replyGuestbook. The response is typed as ReplyBean and is returned to the caller's
 * coroutine.
 */
package app.message.request;

import app.base.util.ViewUtils;

import com.milera.community.bean.ReplyBean;
import com.milera.core.net.WrapResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseModel;

import java.util.Map;

import kotlin.Pair;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

public final class GuestbookReplyRequest extends BaseModel<ReplyBean> {
    public final int originalId;
    public final String gbookContent;
    public final int toMemberId;

    /**
     * The content argument is stored as gbookContent and is sent under the gbook_content key.
     */
    public GuestbookReplyRequest(int originalId, String content, int toMemberId) {
        super();
        this.originalId = originalId;
        this.gbookContent = content;
        this.toMemberId = toMemberId;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ReplyBean>> continuation) {
        // Built fresh on each fetch, so the body always reflects the final fields; the integer ids
        // are boxed into the map as Integers.
        Map<String, Object> requestParams = kotlin.collections.MapsKt.mapOf(
                new Pair<>("original_id", originalId),
                new Pair<>("gbook_content", gbookContent),
                new Pair<>("to_member_id", toMemberId)
        );
        RequestBody requestBody = ViewUtils.toRequestBody(requestParams);
        return ServiceLocator.getSplashAdManager().replyGuestbook(
                requestBody,
                continuation
        );
    }
}

/*
 * Page view contract for album detail: it gives the album id and receives callbacks for comments,
 * subscription, payment hand-off and reloading extra info.
 */
package com.milera.community.module.albumdetail;

import com.milera.community.app.BasePageView;
import com.milera.community.data.api.entity.trusted.TrustedComment2;
import com.milera.community.render.self.RenderSelfViewHolder;

import java.util.Map;

public interface AlbumDetailView extends BasePageView {
    int getAlbumId();

    void notifyCommentSuccess();
    void invokeAlipay(String orderInfo);
    void invokeWXPay(Map<String, String> resultInfo);
    void notifyExtraInfoReload();
    void onCommentClick(TrustedComment2 toComment, RenderSelfViewHolder holder);
    void notifySubscribeSuccess();

}

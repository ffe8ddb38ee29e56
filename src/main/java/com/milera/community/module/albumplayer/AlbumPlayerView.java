/*
 * Callbacks through which the album player proxy hands payment info, subscribe success and refresh
 * notices to the page.
 */
package com.milera.community.module.albumplayer;

import com.milera.community.app.BasePageView;

import java.util.Map;

public interface AlbumPlayerView extends BasePageView {
    
    void invokeWXPay(Map<String, String> wxInfo);
    
    void invokeAlipay(String aliInfo);
    
    void notifySubscribeSuccess();
    
    void notifyExtraInfoReload();
}

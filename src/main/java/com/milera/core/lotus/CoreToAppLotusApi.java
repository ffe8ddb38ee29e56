package com.milera.core.lotus;

import com.renvozo.library.lotus.base.LotusImpl;

/**
 * What the core network layer asks of the app through Lotus (implemented by
 * com.milera.community.lotus.CoreToAppLotusProxy, named in
 * com.renvozo.library.lotus.data.CoreToAppLotusApi): the login token, logout on an expired
 * session, the channel, the screen resolution and the A/B codes.
 */
@LotusImpl("CoreToAppLotusApi")
public interface CoreToAppLotusApi {

    String fetchToken();

    void loginOut();

    String fetchChannel();

    int[] fetchResolution();

    String fetchAbCodeList();

    void setIsInABTesting(String codes);

    /** Analytics page end of a core screen. */
    void analysisEventPageEnd(String pageId);

    /** Analytics page start of a core screen. */
    void analysisEventPageStart(String pageId);
}

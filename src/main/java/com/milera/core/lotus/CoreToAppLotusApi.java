package com.milera.core.lotus;

/**
 * What the core layer (network interceptors) asks of the app, through the Lotus module bridge; the
 * app answers with com.milera.community.lotus.CoreToAppLotusProxy.
 */
public interface CoreToAppLotusApi {

    /** The A/B codes this device is in, as sent in request headers. */
    String fetchAbCodeList();

    String fetchChannel();

    /** Screen width and height in pixels. */
    int[] fetchResolution();

    /** The signed-in account's access token, or "" when signed out. */
    String fetchToken();

    /** Signs the account out (the server rejected its token). */
    void loginOut();

    void setIsInABTesting(String codes);

    void analysisEventPageEnd(String pageId);

    void analysisEventPageStart(String pageId);
}

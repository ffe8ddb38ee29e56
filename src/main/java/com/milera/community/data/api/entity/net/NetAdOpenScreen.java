package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedAdOpenScreen;

/**
 * The open-screen ad of the older API.
 */
public class NetAdOpenScreen {
    public String displayImg;
    public String displayUrl;
    public long displayTime;
    public String monitorViewUrl;

    public TrustedAdOpenScreen toTrustedAdOpenScreen() {
        TrustedAdOpenScreen ad = new TrustedAdOpenScreen();
        ad.displayImg = displayImg;
        ad.displayUrl = displayUrl;
        ad.displayTime = displayTime;
        ad.monitorViewUrl = monitorViewUrl;
        return ad;
    }
}

package com.milera.community.module.ext.rxlocation;

import com.amap.api.location.AMapLocationClientOption;

/**
 * The location options RxLocation uses when none are given.
 */
public class ClientOptionFactory {

    /** One high-accuracy fix, with the address, at most 30 seconds. */
    public ClientOption newDefaultAMapOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setHttpTimeOut(30000);
        return new ClientOption(option);
    }
}

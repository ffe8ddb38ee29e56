/*
 * Flag for whether new posts exist, plus the newest poster's avatar address.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

/**
 * 是否有新动态
 */
@Keep
public class NetLifeNewDynamicTip {

    public boolean hasDynamic;
    public String  face;        // 最新的动态贴图的头像
}

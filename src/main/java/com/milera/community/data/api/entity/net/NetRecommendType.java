/*
 * Holds one recommendation reason as parsed from the network and copies its name, recommendType
 * and recommend values unchanged into a TrustedRecommendType.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedRecommendType;

// 推荐理由
@Keep
public class NetRecommendType {
    public String name;
    public int recommendType;
    public int recommend;

    public TrustedRecommendType toTrustedRecommendType() {
        TrustedRecommendType trustedRecommendType = new TrustedRecommendType();
        trustedRecommendType.name = name;
        trustedRecommendType.recommendType = recommendType;
        trustedRecommendType.recommend = recommend;
        return trustedRecommendType;
    }
}

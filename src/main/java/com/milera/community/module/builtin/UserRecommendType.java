/*
 * Holds two built-in TrustedRecommendType values, created when the class loads. DEFAULT has
 * recommend 1 and recommendType 5. ALL has -1 in both fields, and each has its own display name.
 */
package com.milera.community.module.builtin;

import com.milera.community.data.api.entity.trusted.TrustedRecommendType;

public class UserRecommendType {

    public static TrustedRecommendType DEFAULT;
    public static TrustedRecommendType ALL;

    static {
        DEFAULT = new TrustedRecommendType();
        DEFAULT.name = "推荐设计师";
        DEFAULT.recommend = 1;
        DEFAULT.recommendType = 5;

        ALL = new TrustedRecommendType();
        ALL.name = "全部设计师";
        ALL.recommend = -1;
        ALL.recommendType = -1;
    }

}

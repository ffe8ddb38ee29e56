/*
 * Likes a life item by passing its id to the shared LikeApi, with a fixed target type of 20.
 */
package com.milera.community.v2.api;

import com.milera.community.api.LikeApi;

/**
 * 生活标签-赞生活动态
 */
public class LifeItemLikeApi extends LikeApi {
    public void setLifeItemId(int id) {
        setTargetFeed(id, 20);
    }
}

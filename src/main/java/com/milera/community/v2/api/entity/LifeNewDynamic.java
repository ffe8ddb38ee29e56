/*
 * Response body of the new-dynamic check: flag plus avatar.
 */
package com.milera.community.v2.api.entity;

/**
 * 检查是否有新生活动态
 */
public class LifeNewDynamic {
    public boolean hasDynamic;
    public String face;
}

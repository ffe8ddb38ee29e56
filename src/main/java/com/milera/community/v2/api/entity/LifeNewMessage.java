/*
 * Response body of the new-message check: flag plus count.
 */
package com.milera.community.v2.api.entity;

/**
 * 检查消息数量
 */
public class LifeNewMessage {
    public boolean hasNew;
    public int total;
}

/*
 * Holds a new-message flag and an int total, with no logic.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

/**
 * 是否有新消息
 */
@Keep
public class NetLifeNewMessageTip {

    public boolean hasNew;
    public int     total;
}

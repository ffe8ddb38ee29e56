/*
 * Plain record of one user entry: mid, face, userName, profession, nowLive and createTime.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetUserLike {

    public int    mid;
    public String face;
    public String userName;
    public String profession;
    public String nowLive;
    public String createTime;
}

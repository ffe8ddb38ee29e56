package com.milera.community.ui2.api.entity;

import android.text.TextUtils;

import com.milera.community.data.api.entity.netold.NetPic;

/**
 * The upload server's answer for one picture, as the older work and life publishers read it. A
 * life picture is used only by its imageid, so it is valid once the server gave one.
 */
public class Pic extends NetPic {

    public boolean isValidLife() {
        return TextUtils.isEmpty(error) && imageid > 0;
    }
}

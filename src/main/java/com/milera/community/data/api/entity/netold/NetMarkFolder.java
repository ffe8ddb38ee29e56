/*
 * Plain record of a folder: its id, creator id and name.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetMarkFolder {

    public int    id;
    public int    creator;
    public String name;
}

/*
 * Id and name of a school, with valueOf building one from both values in a single call.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedSchool {

    public int id;

    public String name;

    public static TrustedSchool valueOf(int id, String name) {
        TrustedSchool data = new TrustedSchool();
        data.id = id;
        data.name = name;
        return data;
    }

}

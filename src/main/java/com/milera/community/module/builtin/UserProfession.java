/*
 * Holds a built-in TrustedProfessionCategory with id 0 and a fixed display name, created once when
 * the class loads.
 */
package com.milera.community.module.builtin;

import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;

public class UserProfession {

    public static TrustedProfessionCategory ALL;

    static {
        ALL = new TrustedProfessionCategory();
        ALL.id = 0;
        ALL.name = "不限职业";
    }

}

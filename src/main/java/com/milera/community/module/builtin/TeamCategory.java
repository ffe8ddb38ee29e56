/*
 * Holds a built-in TrustedTopCategory with id 0 and a fixed display name, created once when the
 * class loads.
 */
package com.milera.community.module.builtin;

import com.milera.community.data.api.entity.trusted.TrustedTopCategory;

public class TeamCategory {

    public static TrustedTopCategory ALL;

    static {
        ALL = new TrustedTopCategory();
        ALL.id = 0;
        ALL.name = "不限领域";
    }

}

package com.milera.community.bean;

public enum UpgradeVersion {

    /**
     * No need to upgrade.
     */
    NoneUpgrade(0),
    /**
     * Upgrade is recommended.
     */
    SuggestUpgrade(1),
    /**
     * Upgrade is mandatory.
     */
    ForceUpgrade(2);

    private final int value;

    UpgradeVersion(int i) {
        value = i;
    }

    /**
     * Returns the fixed code 0, 1 or 2, which matches declaration order.
     */
    public final int getValue() {
        return value;
    }
}

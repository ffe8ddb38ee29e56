/*
 * Serializable warning tip: optional text plus an int code for how to show it. The code defaults
 * to the type of IMWarningTipShowTypeEnum.NoShow.
 */
package com.renvozo.modularimframework.messagebody;

import com.renvozo.modularimframework.IMWarningTipShowTypeEnum;

import java.io.Serializable;

public final class TipsBean implements Serializable {public TipsBean() {
        this.warningTipShowType = IMWarningTipShowTypeEnum.NoShow.getType();
    }

    /**
     * Starts null, and the setter accepts null.
     */
    private String warningTip;

    /**
     * Stores the int from an enum constant's getType rather than the enum itself. The setter
     * accepts any int.
     */
    private int warningTipShowType;

    public final String getWarningTip() {
        return warningTip;
    }

    public final void setWarningTip(String warningTip) {
        this.warningTip = warningTip;
    }

    public final int getWarningTipShowType() {
        return warningTipShowType;
    }

    public final void setWarningTipShowType(int warningTipShowType) {
        this.warningTipShowType = warningTipShowType;
    }
}

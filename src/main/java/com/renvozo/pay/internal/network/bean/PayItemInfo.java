package com.renvozo.pay.internal.network.bean;

import com.renvozo.pay.IAPConstans;

/**
 * One channel row of the cashier.
 */
public class PayItemInfo {

    private int title;
    private int resId;
    private IAPConstans.PayPlatform plat;
    private String marketingTip;
    private boolean last;
    private boolean checked;

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public IAPConstans.PayPlatform getPlat() {
        return plat;
    }

    public void setPlat(IAPConstans.PayPlatform plat) {
        this.plat = plat;
    }

    public String getMarketingTip() {
        return marketingTip;
    }

    public void setMarketingTip(String marketingTip) {
        this.marketingTip = marketingTip;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Same as the system notice row but with a different fixed title; the avatar URI is inherited.
 */
package com.milera.community.ui.viewholder;

import android.view.ViewGroup;

public class ZcoolNoticeViewHolder extends ZcoolNoticeSystemViewHolder {

    public ZcoolNoticeViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected String getTitleName() {
        return "站酷通知";
    }
}

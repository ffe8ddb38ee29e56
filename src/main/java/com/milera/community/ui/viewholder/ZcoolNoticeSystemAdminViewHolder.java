/*
 * Reuses the system notice row unchanged except for a different fixed title and a different
 * bundled avatar resource URI.
 */
package com.milera.community.ui.viewholder;

import android.view.ViewGroup;

public class ZcoolNoticeSystemAdminViewHolder extends ZcoolNoticeSystemViewHolder {

    public ZcoolNoticeSystemAdminViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected String getTitleName() {
        return "站酷管理员";
    }

    @Override
    protected String getAvatarImageUrl() {
        return "res://zcool/2130837780";
    }

}

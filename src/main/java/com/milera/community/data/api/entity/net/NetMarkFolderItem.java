/*
 * Holds one mark folder record and converts it to TrustedMarkFolderItem, falling back for the
 * author and the update time when the preferred values are missing.
 */
package com.milera.community.data.api.entity.net;

import android.text.TextUtils;

import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.data.api.entity.trusted.TrustedUser;

import java.util.List;

public class NetMarkFolderItem {
    public int status;
    public String createTimeStr;
    public int creator;
    public String name;
    public int open;
    public int contentCount;
    public int focusCount;
    public String updateTimeContentStr;
    public int id;
    public int recommend;
    public NetUser creatorObj;
    public String description;
    public List<String> covers;

    public TrustedMarkFolderItem toTrustedMarkFolderItem() {
        TrustedMarkFolderItem item = new TrustedMarkFolderItem();
        item.id = id;
        item.name = name;
        item.open = open;
        item.status = status;
        item.contentCount = contentCount;
        item.focusCount = focusCount;
        // recommend is stored as fireSize on the trusted item.
        item.fireSize = recommend;
        // The covers list is assigned by reference, so both objects share one list.
        item.covers = covers;
        item.description = description;
        // The full creatorObj wins. Failing that, a creator id above zero yields a user holding
        // only that id, and with neither, auth is left unset.
        if (creatorObj != null) {
            item.auth = creatorObj.toTrustedUser();
        } else {
            if (creator > 0) {
                item.auth = new TrustedUser();
                item.auth.id = creator;
            }
        }
        item.createTime = createTimeStr;
        item.updateTime = updateTimeContentStr;
        // TextUtils.isEmpty is true for null or "", so a folder with no content update time shows
        // its creation time instead.
        if (TextUtils.isEmpty(item.updateTime)) {
            item.updateTime = item.createTime;
        }
        return item;
    }
}

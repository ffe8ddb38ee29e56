/*
 * Pairs a folder with its member card: it converts the folder, then replaces the folder's author
 * with the member card when one is present.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;

public class NetMarkFolderItemDetailWrapper {

    public NetMarkFolderItem folder;
    public NetUser memberCard;

    public TrustedMarkFolderItem toTrustedMarkFolderItem() {
        // folder is dereferenced without a check and must be set.
        TrustedMarkFolderItem item = folder.toTrustedMarkFolderItem();
        if (memberCard != null) {
            item.auth = memberCard.toTrustedUser();
        }
        return item;
    }
}

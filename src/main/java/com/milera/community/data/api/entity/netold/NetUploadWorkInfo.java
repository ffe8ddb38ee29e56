/*
 * Holds only the int id of an uploaded work.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetUploadWorkInfo {

    public int productId;    // 作品 ID
}

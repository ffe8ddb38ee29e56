/*
 * Flat response shape whose toResponse() nests productId inside a NetResponse.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetUploadWorkInfoWrapper {

    /**
     * Stays -1 when no code is parsed, so isStatusCodeOk() on the result returns false.
     */
    public int statusCode = -1;
    public String statusDesc;
    public int productId;

    public NetResponse<NetUploadWorkInfo> toResponse() {
        final NetResponse<NetUploadWorkInfo> response = new NetResponse<>();
        response.statusCode = statusCode;
        response.statusDesc = statusDesc;
        final NetUploadWorkInfo workInfo = new NetUploadWorkInfo();
        workInfo.productId = productId;
        // Data is set even for failure codes, so callers must check the status code, not whether
        // data is null.
        response.data = workInfo;
        return response;
    }
}

// Stand-in for Huawei HMS Push (not served): the token request to HMS Core. No HMS Core runs on
// this device, so it fails; a token only comes when HMS Core hands one to the app's
// HmsMessageService.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS Core is not installed, no token for " + appId + "/" + scope);
    }
}

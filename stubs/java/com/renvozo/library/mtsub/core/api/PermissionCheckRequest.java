// Stand-in for the subscription SDK's PermissionCheckRequest (vendor billing SDK behind MTSub): a user's pay state.
package com.renvozo.library.mtsub.core.api;

public class PermissionCheckRequest extends SubApiRequest {

    public PermissionCheckRequest(app.membership.data.PermissionCheckReqData request) {
        super("/v2/user/permission_check.json");
        with(request);
    }
}

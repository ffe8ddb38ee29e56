// Stand-in for the subscription SDK's CheckStudentRequest (vendor billing SDK behind MTSub): a user's student state.
package com.renvozo.library.mtsub.core.api;

public class CheckStudentRequest extends SubApiRequest {

    public CheckStudentRequest(app.membership.data.CheckStudentReqData request) {
        super("/v2/student/check.json");
        with(request);
    }
}

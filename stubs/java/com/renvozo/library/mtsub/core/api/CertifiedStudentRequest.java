// Stand-in for the subscription SDK's CertifiedStudentRequest (vendor billing SDK behind MTSub): certifies a student.
package com.renvozo.library.mtsub.core.api;

public class CertifiedStudentRequest extends SubApiRequest {

    public CertifiedStudentRequest(app.membership.data.CertifiedStudentReqData request) {
        super("/v2/student/certify.json");
        with(request);
    }
}

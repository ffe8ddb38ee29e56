// Stand-in for the older Umeng social SDK's single sign-on handler (com.umeng.socialize.sso, not
// served): a platform's sign-on result would be handed to it; none is set up here.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

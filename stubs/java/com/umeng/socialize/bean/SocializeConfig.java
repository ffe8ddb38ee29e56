// Stand-in for the older Umeng social SDK's settings (com.umeng.socialize.bean, not served): no
// platform's single sign-on is set up, so no request code has a handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}

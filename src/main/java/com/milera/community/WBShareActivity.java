/*
 * An activity that inherits the share library's callback activity without adding any behavior.
 */
package com.milera.community;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

    public WBShareActivity() {
        super();
    }

}

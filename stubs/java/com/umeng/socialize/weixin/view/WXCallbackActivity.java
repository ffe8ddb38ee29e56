// Stand-in for the Umeng social SDK's WeChat callback screen (com.umeng.socialize, not served):
// with no WeChat client there is nothing to hand back, so it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

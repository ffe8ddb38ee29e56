/*
 * Trampoline activity that hands the launching intent's Uri, wrapped in a SchemeEntity, to the
 * SchemeHandler registered under the Uri's host. It finishes itself unless that handler reports
 * the Uri as handled.
 */
package com.renvozo.schemetransfer;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.scheme.SchemeHandler;
import app.scheme.SchemeHandlerRegistry;

public class SchemeTransferActivity extends FragmentActivity {

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. If the activity stays open, the same intent is dispatched
        // again when it returns to the foreground.
        Uri data = getIntent().getData();
        // 提前获取注册表实例
        SchemeHandlerRegistry.getInstance();
        boolean processed = false;
        if (data != null) {
            String registerHost = data.getHost();
            SchemeHandlerRegistry registry = SchemeHandlerRegistry.getInstance();
            //根据 host寻找 handler
            SchemeHandler handler = TextUtils.isEmpty(registerHost) ? null : registry.handlers.get(registerHost);
            //如果找到了 handler，就交由 handler 处理
            if (handler != null) {
                // When the handler returns true, the activity stays open and is left to the
                // handler.
                processed = handler.handle(true, this, new SchemeEntity(data));
            }
        }
        // 处理成功时不关闭页面
        if (processed) {
            return;
        }
        // Reached when there is no Uri, the host is empty, no handler is registered, or the
        // handler returns false.
        finish();
    }
}

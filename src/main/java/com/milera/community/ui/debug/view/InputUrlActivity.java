/*
 * Shows the URL-entry debug screen and wires its skip button to an InputUrlClickListener. Views
 * are fetched through a findViewById cache kept per id.
 */
package com.milera.community.ui.debug.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.community.debug.activity.InputUrlClickListener;

import com.milera.community.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述： 新页面跳转输入
 */
public final class InputUrlActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug_input_url);

        Button button = ( Button) getCachedView(R.id.bt_skip_webview);
        // The listener is attached only when the layout contains bt_skip_webview, so a missing
        // button leaves the screen without a click action instead of crashing.
        if (button != null) {
            button.setOnClickListener(new InputUrlClickListener(button, 1000, this));
        }
    }

    // findViewById 结果缓存
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Same cache rule: null lookups are not stored and are tried again on the next call.
     */
    public View getCachedView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            view =  findViewById(resId);
            if(view != null) {
                viewCache.put(resId, view);
            }
        }
        return view;
    }
}

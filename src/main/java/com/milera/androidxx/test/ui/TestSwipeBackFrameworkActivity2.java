/*
 * Test screen built entirely in code: a white vertical LinearLayout holding three buttons that
 * turn swipe-back on, off, or off after one second, all through setSwipeBackEnable from
 * AxxSwipeBackActivity.
 */
package com.milera.androidxx.test.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxSwipeBackActivity;

public class TestSwipeBackFrameworkActivity2 extends AxxSwipeBackActivity {

    private static final String TAG = "TestSwipeBackFrameworkActivity2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs before the view tree is built and passed to setContentView.
        super.onCreate(savedInstanceState);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        Button button1 = new Button(this);
        button1.setText("set swipe enable");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwipeBackEnable(true);
            }
        });

        Button button2 = new Button(this);
        button2.setText("set swipe disable");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwipeBackEnable(false);
            }
        });

        Button button3 = new Button(this);
        button3.setText("set swipe disable delay 1s");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postDelayed runs the Runnable on the button's UI thread after 1000 ms, so
                // swipe-back keeps its current state during that second and turns off without a
                // further tap; the log line marks the moment.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AxxLog.d(TAG + " setSwipeBackEnable(false)");
                        setSwipeBackEnable(false);
                    }
                }, 1000);
            }
        });

        ll.addView(button1);
        ll.addView(button2);
        ll.addView(button3);

        // Both dimensions are MATCH_PARENT so the layout fills the window.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 0xFFFFFFFF is opaque white in ARGB, giving the layout a solid background.
        ll.setBackgroundColor(0xFFFFFFFF);
        ll.setLayoutParams(layoutParams);

        setContentView(ll);
    }

}

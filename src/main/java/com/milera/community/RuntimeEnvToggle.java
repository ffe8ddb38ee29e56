package com.milera.community;

import android.widget.TextView;

import com.milera.community.manager.RuntimeEnvManager;

/**
 * The runtime env flag of a debug page: shows which backend env the older API talks to; a tap
 * switches to the next env.
 */
public class RuntimeEnvToggle {

    private RuntimeEnvToggle() {
    }

    public static void attach(final TextView flag) {
        if (flag == null) {
            return;
        }
        flag.setText(RuntimeEnvManager.getInstance().getRuntimeEnvDesc());
        flag.setOnClickListener(v -> {
            RuntimeEnvManager.getInstance().toNextRuntimeEnv();
            flag.setText(RuntimeEnvManager.getInstance().getRuntimeEnvDesc());
        });
    }
}

package com.vendor.sdk.monitor.launch

import android.content.Context
import c.v.g.e.b.plugin.Module
import c.v.g.e.b.plugin.Refreshable
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl

/**
 * The launch module of the APM director: lets the launch recorder call the director back once the
 * launch is complete (main page shown, or the app went to the background), so the director reports it.
 */
class LaunchTracker(private val recorder: AppLaunchRecorderImpl?, private val callback: Refreshable) : Module {

    override fun isReady(): Boolean = recorder?.isReady == true

    override fun init(context: Context) {
        recorder?.reportListener = callback
    }

    override fun shutdown() {
        if (recorder?.reportListener === callback) {
            recorder.reportListener = null
        }
    }
}

package com.vendor.sdk.monitor.performance

import android.app.Application
import android.content.Context
import app.concurrent.TaskExecutor
import app.observer.record.StorageRecord.RecordField
import app.tracking.CaseTracker
import c.v.g.e.b.plugin.Module
import c.v.g.e.b.plugin.Refreshable

/**
 * The disk space check of the APM director (diskspace_sw, min_dls, max_dls, dl_level and
 * diskspace_sample_rate of the cloud control): once the module starts, a sampled process whose
 * data partition has less free space than minDls MB reports appcia_disk_space with the free and
 * total MB. A dlLevel above 0 also reports while the free space is under maxDls MB.
 */
class LaunchMonitor(
    private val application: Application,
    private val callback: Refreshable,
    private var enabled: Boolean,
    private var minDls: Long?,
    private var maxDls: Long?,
    private var dlLevel: Int?,
    private var sampleRate: Int
) : Module {

    @Volatile
    private var ready = false

    fun update(enabled: Boolean, minDls: Long?, maxDls: Long?, dlLevel: Int?, sampleRate: Int) {
        this.enabled = enabled
        this.minDls = minDls
        this.maxDls = maxDls
        this.dlLevel = dlLevel
        this.sampleRate = sampleRate
    }

    override fun isReady(): Boolean = ready

    override fun init(context: Context) {
        ready = true
        if (!enabled || sampleRate <= Math.random() * 100) {
            return
        }
        TaskExecutor.executeSafely(Runnable { check() })
    }

    private fun check() {
        val dir = application.filesDir
        val freeMb = dir.usableSpace / 1024 / 1024
        val totalMb = dir.totalSpace / 1024 / 1024
        val limit = if ((dlLevel ?: 0) > 0) maxDls else minDls
        if (limit == null || freeMb >= limit) {
            return
        }
        CaseTracker.INSTANCE.track(2, 1, "appcia_disk_space", 103,
            RecordField("free_mb", freeMb.toString()), RecordField("total_mb", totalMb.toString()))
    }

    override fun shutdown() {
        ready = false
    }
}

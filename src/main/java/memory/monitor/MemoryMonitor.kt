/*
 * Samples process memory into records, keeps them in two file-backed stores and reports them as
 * tracking events. Loop samples go through appendRecord into mMemoryLoopStorage. When that store
 * would overflow, or on the first synchronous start, uploadLoopMemory reads and clears it, writes
 * a fresh header bean and tracks the loaded records. PeakSampler keeps a bounded, sorted set of
 * samples in peakQueue and schedules PeakRecordTask on each change. mContext and both storages
 * must be assigned before any of this runs.
 */
package memory.monitor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import androidx.annotation.WorkerThread
import app.data.assembler.FinderThread
import app.observer.record.StorageRecord.RecordField as EventParam
import app.misc.util.AppUtils3 as AppUtils
import app.concurrent.TaskExecutor
import c.v.g.e.b.logging.Logger2 as Logger
import c.v.g.e.b.services.Availability
import c.v.g.e.b.util.MemoryUtils
import c.v.g.e.b.util.OrderedQueue
import app.sdk.library.perf.memory.MemoryConfig
import app.tracking.CaseTracker
import app.base.util.ViewUtils
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import com.renvozo.library.appcia.memory.bean.MtMemoryBean.MemoryRecord
import com.renvozo.library.appcia.memory.bean.MtMemoryBean.SceneRecord
import java.util.LinkedList

/**
 * 系统内存检测
 *
 */
@SuppressLint("StaticFieldLeak")
internal object MemoryMonitor : Availability {

    /**
     * Must be assigned before uploadLoopMemory runs, because that method reads total memory
     * through this context; an earlier read throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    @JvmField
    var memoryBean: MtMemoryBean? = null

    /**
     * Starts as true, so PeakSampler records nothing until this is cleared; buildRecord also
     * stores it in is_background as 1 or 0.
     */
    var background = true
    @JvmField
    var peakQueue: OrderedQueue<MtMemoryBean.MemoryRecord>? = null
    /**
     * PeakSampler adds every sample at or above minRssPage while peakQueue holds fewer than this
     * many records; after that, only samples above maxRssPage are offered.
     */
    var peakQueueSize = 3

    var minRssPage = 0L
    @JvmField
    var maxRssPage = 0L

    var enabled = false
    var config: MemoryConfig? = null

    var sampling = true
    var launchTime = System.currentTimeMillis()
    var firstRun = true

    lateinit var mMemoryLoopStorage: MemoryRecordStorage
    lateinit var mMemoryPeakStorage: MemoryRecordStorage

    val startTask = MemoryMonitor.StartupMemoryTask()
    val peakSampler = MemoryMonitor.PeakSampler()

    override fun isAvailable(): Boolean { return enabled }

    /**
     * 首次调用时上报上次保存的内存数据
     * @param asyncModel 当前是否为异步模式
     */
    fun start(asyncModel: Boolean) {
        // firstRun limits the report of saved data to one per process. In async mode InitTask is
        // posted to FinderThread; otherwise loop data and then peak data are uploaded inline and
        // nothing is posted.
        if (firstRun) {
            val runnable = if (asyncModel) { InitTask.INSTANCE } else {
                uploadLoopMemory()
                uploadPeakMemory()
                null
            }

            runnable?.also { FinderThread.INSTANCE.postTask(it) }
            firstRun = false
        }
    }

    fun buildRecord(timeType: Int): MemoryRecord {

        val record = MemoryRecord()

        record.time = System.currentTimeMillis()
        record.is_background = if(background) 1 else 0
        record.java_heap = MemoryUtils.INSTANCE.getUsedHeapMemory()

        val lwMemoryInfo = MemoryUtils.INSTANCE.getMemoryInfo()
        record.dalvik_pss = lwMemoryInfo.dalvikPss
        record.graphics = lwMemoryInfo.graphics
        record.code_size = lwMemoryInfo.codeSize
        record.native_pss = lwMemoryInfo.nativePss
        record.total_pss = lwMemoryInfo.totalPss

        record.vm_size = MemoryUtils.INSTANCE.getVmMemory()
        record.java_heap_rate = MemoryUtils.INSTANCE.getHeapUsageRatio(record.java_heap)

        val totalPss = record.total_pss

        val sceneList = ArrayList<SceneRecord>()
        // timeType 1 picks endScene and any other value picks typeTwoScenes; defaultScenes are
        // appended afterwards in either case.
        val sceneMap = if (timeType == 1) { SceneRegistry.endScene } else { SceneRegistry.typeTwoScenes }
        for ((name, pair) in sceneMap) {
            val scene = SceneRecord()
            scene.scene = name
            scene.type = pair.type
            // The delta is current total PSS minus the PSS stored for the scene, e.g. 120000 now
            // against 100000 stored gives 20000; it is negative when usage dropped.
            scene.setDelta(totalPss - pair.pss)
            scene.params = pair.params
            sceneList.add(scene)
        }

        for ((name, info) in SceneRegistry.defaultScenes) {
            val scene = SceneRecord()
            scene.scene = name
            scene.type = info.type
            scene.setDelta(totalPss - info.pss)
            scene.params = info.params
            sceneList.add(scene)
        }

        record.scene_info = sceneList

        return record
    }

    fun appendRecord(appendRecord: Parcelable) {
        with(mMemoryLoopStorage) {
            // Takes the same monitor as the storage's @Synchronized loadBean and clearFile. On
            // overflow, uploadLoopMemory runs inside this lock and re-enters it to append its
            // header, which the reentrant monitor allows.
            synchronized(this) {
                appendRecord.appendToFile({ uploadLoopMemory() })
            }
        }
    }

    @WorkerThread
    fun uploadLoopMemory() {
        val loopData = mMemoryLoopStorage.loadBean(true)
        mMemoryLoopStorage.clearFile() // 清空文件

        // append info record
        val info = MtMemoryBean()
        info.memory_total = MemoryUtils.INSTANCE.getTotalMemory(mContext)
        info.launch_time = launchTime
        info.cia_sdk_version = "4.1.0"

        // The file was just cleared, so this header becomes the first chunk, which loadBean parses
        // as the bean that later records attach to.
        appendRecord(info)
        // upload loop records.
        loopData?.takeIf { it.memory_info?.isNotEmpty() == true }?.also {
            Logger.debug("MtMemory", "upload memory,size:${it.memory_info?.size}")
            // 通过反射把 bean 的所有字段作为事件参数
            val params = LinkedList<EventParam>()
            // Every declared field becomes one event parameter named after that field, holding its
            // JSON value or an empty string when the conversion gives null.
            val fields = it.javaClass.declaredFields
            for (field in fields) {
                field.isAccessible = true
                params.add(EventParam(field.name, AppUtils.toJsonString(field.get(it)) ?: ""))
            }
            CaseTracker.INSTANCE.track(2, 1, "appcia_mem_info", 103, *params.toTypedArray())
        }
    }

    fun uploadPeakMemory() {
        // loadBean(false) parses only the first chunk as a bean, so the reported records are
        // whatever that bean itself carries in memory_info.
        val peakData = mMemoryPeakStorage.loadBean(false)
        mMemoryPeakStorage.clearFile() // 清空文件

        if (peakData?.memory_info.isNullOrEmpty()) {
            return // nothing to upload
        }

        // Orders are 1-based positions, e.g. three records get 1, 2 and 3.
        peakData?.memory_info?.forEachIndexed { index, record ->
            record.order = index + 1
        }

        peakData?.run {
            Logger.debug("MtMemory", "upload peak,size: ${peakData.memory_info?.size}")
            val params = LinkedList<EventParam>()
            params.add(EventParam("launch_time", AppUtils.toJsonString(launch_time)))
            params.add(EventParam("cia_sdk_version", AppUtils.toJsonString(cia_sdk_version)))
            params.add(EventParam("memory_total", AppUtils.toJsonString(memory_total)))
            params.add(EventParam("mem_info", AppUtils.toJsonString(memory_info)))
            CaseTracker.INSTANCE.track(2, 1, "appcia_mem_peak_info", 103, *params.toTypedArray())
        }
    }

    class StartupMemoryTask : Runnable {

        /**
         * Any Throwable, including an unassigned lateinit storage, is only logged, so a failed
         * startup sample does not propagate.
         */
        override fun run() {
            try {
                start(true)

                val record = buildRecord(1)
                appendRecord(record)
            } catch (e: Throwable) {
                Logger.warn("MtMemory", e.toString())
            }
        }
    }

    class PeakSampler : Runnable {

        /**
         * Caps the queue at queue.priority and keeps it in comparator order. When the queue is
         * full, a new record that compares at or after the tail is dropped; otherwise the tail is
         * evicted, the record is inserted and the queue is re-sorted. PeakRecordTask is scheduled
         * only when the queue changed.
         */
        fun addPeakRecord(queue: OrderedQueue<MemoryRecord>, rssPage: Long) {
            // add to queue.
            val record = buildRecord(2)
            record.lastRssPage = rssPage

            val hasItem = if (queue.queue.size >= queue.priority) {
                if (queue.comparator.compare(record, queue.queue.peekLast()) >= 0) {
                    false
                } else {
                    queue.queue.pollLast()
                    queue.queue.add(record)
                    ViewUtils.sortQueue(queue.queue, queue.comparator)
                    true
                }
            } else {
                queue.queue.add(record)
                ViewUtils.sortQueue(queue.queue, queue.comparator)
                true
            }

            if (hasItem) {
                TaskExecutor.executeSafely(PeakRecordTask.INSTANCE)
            }
        }

        /**
         * Drops samples taken in the background or below minRssPage; a missing peakQueue is logged
         * and the sample is discarded.
         */
        override fun run() {
            // avoid bg.
            if (background) {
                return
            }

            val rssPage = MemoryUtils.memoryCollector.getVMRSSMemoryInPage()
            if (minRssPage > rssPage) {
                return
            }

            val queue = peakQueue
            if (queue == null) {
                Logger.error("MtMemory", "fatal error! m-p array null")
                return
            }

            // This gate uses peakQueueSize, while addPeakRecord caps by queue.priority, so filling
            // and eviction follow separate values.
            if (queue.queue.size < peakQueueSize || rssPage > maxRssPage) {
                addPeakRecord(queue, rssPage)
            }
        }
    }
}

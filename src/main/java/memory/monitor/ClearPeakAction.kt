/*
 * Logs a peak overflow error, then empties peakBean's memory_info only when it is a LinkedList; a
 * null or any other list type is left untouched.
 */
package memory.monitor

import c.v.g.e.b.logging.Logger2 as Logger
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import com.renvozo.library.appcia.memory.bean.MtMemoryBean.MemoryRecord
import java.util.LinkedList

internal class ClearPeakAction(private val peakBean: MtMemoryBean) : () -> Unit {

    override fun invoke() {
        Logger.error("MtMemory", "unknown error! peak data over-flow! clear all")
        peakBean.memory_info?.takeIf { it is LinkedList<*> }?.also {
            (it as LinkedList<MemoryRecord>).clear()
        }
    }
}

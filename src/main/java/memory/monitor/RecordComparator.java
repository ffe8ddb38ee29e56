/*
 * Sorts MemoryRecord objects by total PSS; any other element type fails the casts with
 * ClassCastException.
 */
package memory.monitor;

import com.renvozo.library.appcia.memory.bean.MtMemoryBean;

import java.util.Comparator;

public final class RecordComparator implements Comparator {

    // Larger total PSS first, null records last.
    @Override // java.util.Comparator
    public int compare(Object first, Object second) {
        MtMemoryBean.MemoryRecord memoryRecord = (MtMemoryBean.MemoryRecord) first;
        MtMemoryBean.MemoryRecord memoryRecord2 = (MtMemoryBean.MemoryRecord) second;
        if (memoryRecord == null && memoryRecord2 == null) {
            return 0;
        }
        if (memoryRecord == null) {
            return 1;
        }
        if (memoryRecord2 == null) {
            return -1;
        }
        // Example: totals 500 and 300 give -1, so 500 sorts first. Equal totals give 0, so a
        // stable sort such as Collections.sort keeps their order.
        if (memoryRecord.getTotal_pss() < memoryRecord2.getTotal_pss()) {
            return 1;
        }
        return memoryRecord.getTotal_pss() > memoryRecord2.getTotal_pss() ? -1 : 0;
    }
}

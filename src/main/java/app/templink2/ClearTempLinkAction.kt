package app.templink2

import app.templink.TempLinkStore
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.blankj.utilcode.util.LogUtils

class ClearTempLinkAction {

    /**
     * Deletes every row. Unlike query and insert, any exception from the DAO reaches the caller.
     */
    suspend fun clear() {
        val tempLinkDao = TempLinkStore.database.getTempLinkDao()
        suspendCoroutineUninterceptedOrReturn<Unit> { tempLinkDao.deleteAll(it) }
        LogUtils.dTag("DbTempLinkManager", "cleared...")
    }
}

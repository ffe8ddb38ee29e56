package app.templink2

import app.templink.TempLinkStore
import com.blankj.utilcode.util.LogUtils

class ClearTempLinkAction {

    /**
     * Deletes every row. Unlike query and insert, any exception from the DAO reaches the caller.
     */
    suspend fun clear() {
        val tempLinkDao = TempLinkStore.tempLinkDb.getTempLinkDao()
        tempLinkDao.deleteAll()
        LogUtils.dTag("DbTempLinkManager", "cleared...")
    }
}

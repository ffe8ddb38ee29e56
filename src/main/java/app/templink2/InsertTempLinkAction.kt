package app.templink2

import android.text.TextUtils
import app.templink.TempLinkStore
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import app.templink.db.TempLinkTable
import com.blankj.utilcode.util.LogUtils

class InsertTempLinkAction {

    suspend fun insert(
        staticLink: String?,
        tempLink: String?,
        createTime: Long,
        outTime: Long
    ): Long {
        try {

            // Null and empty strings are both rejected with -1, the same value returned on an
            // exception.
            if (TextUtils.isEmpty(staticLink) || TextUtils.isEmpty(tempLink)) {
                LogUtils.eTag(
                    "DbTempLinkManager",
                    "internalInsertTempLink staticLink or tempLink is null. staticLink: $staticLink, tempLink: $tempLink"
                )
                return -1L
            }
            // The first argument is the expiry moment, e.g. createTime 1000 with outTime 600 gives
            // 1600.
            val tempLinkTable = TempLinkTable(
                createTime + outTime,
                createTime,
                staticLink!!,
                tempLink!!
            )
            val tempLinkDao = TempLinkStore.database.getTempLinkDao()
            val lineCount = suspendCoroutineUninterceptedOrReturn<Long> { tempLinkDao.insert(tempLinkTable, it) }
            LogUtils.dTag("DbTempLinkManager", "internalInsertTempLink inserted. lineCount: $lineCount")
            // Returns whatever the DAO insert gives back. Only the failure paths here return -1.
            return lineCount
        } catch (e: Exception) {
            LogUtils.eTag("DbTempLinkManager", "queryConversation.error = $e")
        }
        return -1L
    }
}

package app.templink2

import android.text.TextUtils
import app.templink.TempLinkStore
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import app.templink.db.TempLinkTable
import com.blankj.utilcode.util.LogUtils

class QueryTempLinkAction {

    suspend fun query(staticLink: String?): TempLinkTable? {
        try {
            // Null and empty links both return null without touching the database.
            if (TextUtils.isEmpty(staticLink)) {
                return null
            }
            val tempLinkDao = TempLinkStore.database.getTempLinkDao()
            return suspendCoroutineUninterceptedOrReturn<TempLinkTable?> { tempLinkDao.findByStaticLink(staticLink!!, it) }
        } catch (e: Exception) {
            LogUtils.eTag("DbTempLinkManager", "queryConversation.error = $e")
        }
        return null
    }
}

package app.templink2

import android.text.TextUtils
import app.templink.TempLinkStore
import app.templink.db.TempLinkTable
import com.blankj.utilcode.util.LogUtils

class QueryTempLinkAction {

    suspend fun query(staticLink: String?): TempLinkTable? {
        try {
            // Null and empty links both return null without touching the database.
            if (TextUtils.isEmpty(staticLink)) {
                return null
            }
            val tempLinkDao = TempLinkStore.tempLinkDb.getTempLinkDao()
            return tempLinkDao.getTempLink(staticLink!!)
        } catch (e: Exception) {
            LogUtils.eTag("DbTempLinkManager", "queryConversation.error = $e")
        }
        return null
    }
}

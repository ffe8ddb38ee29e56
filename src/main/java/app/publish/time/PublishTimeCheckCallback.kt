/*
 * Turns a server time response into a three-state flag on the view model. The flag is null for a
 * failed response, missing data or an unparsable draft time, and false when the draft has no
 * scheduled time. Otherwise it tells whether the scheduled time is earlier than server time plus
 * one hour.
 */
package app.publish.time

import android.text.TextUtils
import app.album.selection.PublishDraftManager
import com.milera.community.ui.publish.vm.PublishCheckViewModel
import com.milera.core.net.WrapResponse
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class PublishTimeCheckCallback(private val viewModel: PublishCheckViewModel) : Function1<WrapResponse<Long>, Unit> {
    override fun invoke(response: WrapResponse<Long>) {
        if (!response.isSuccessful()) {
            viewModel.stateLiveData.setValue(null)
            return
        }

        val serverTime = response.data
        if (serverTime == null) {
            viewModel.stateLiveData.setValue(null)
            return
        }

        val publishTime = PublishDraftManager.draftEntity.publishTime
        if (TextUtils.isEmpty(publishTime)) {
            viewModel.stateLiveData.setValue(false)
            return
        }

        try {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            val publishMillis = LocalDateTime.parse(publishTime, formatter)
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()

            val delta = 60 * 60 * 1000
            // With server time T, a draft at T plus 59 minutes gives true and one at T plus 60
            // minutes gives false; delta is 3,600,000 ms.
            val isBefore = publishMillis < serverTime + delta
            viewModel.stateLiveData.setValue(isBefore)
        } catch (e: Exception) {
            viewModel.stateLiveData.setValue(null)
        }
    }
}

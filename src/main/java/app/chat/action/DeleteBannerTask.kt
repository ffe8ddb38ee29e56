/*
 * Deletes one banner by id through the IMUI API, ignoring any failure.
 */
package app.chat.action

import app.im.util.ImuiApiProvider

class DeleteBannerTask(private val id: String) {
    suspend operator fun invoke() {
        try { ImuiApiProvider.getImuiApi().deleteBanner(id.toString()) } catch (_: Exception) {}
    }
}

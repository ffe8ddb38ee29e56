/*
 * Permission-result callback that, only when granted, passes its activity, uids and send options
 * unchanged to SendMediaHelper.sendImage.
 */
package app.community.util

import android.app.Activity

class SendPhotoCallback(
    private val activity: Activity,
    private val senderUid: String,
    private val receiveUid: String,
    private val calculatePicId: Boolean,
    private val maxLength: Int,
    private val isOriginal: Boolean): (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if(granted){
            SendMediaHelper.sendImage(activity, senderUid, receiveUid, calculatePicId, maxLength, isOriginal)
        }
    }

}

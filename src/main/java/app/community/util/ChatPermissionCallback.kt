/*
 * Permission-result callback: only when granted does it open the photo picker for the "im" scene,
 * with a PhotoSelectCallback for these two uids.
 */
package app.community.util

import android.app.Activity
import album.fetch.AlbumLauncher

class ChatPermissionCallback(
    private val activity: Activity,
    private val sellerUid: String,
    private val buyerUid: String) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if(granted){
            AlbumLauncher.pickPhoto(AlbumLauncher.instance, activity, 0, 9, 0, "im", PhotoSelectCallback(buyerUid, sellerUid, activity), 10)
        }
    }
}

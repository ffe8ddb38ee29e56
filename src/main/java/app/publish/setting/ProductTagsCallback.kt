/*
 * Stores the given product tag list on the shared draft, replacing the previous value with this
 * same list object.
 */
package app.publish.setting

import app.album.selection.PublishDraftManager
import com.milera.community.ui.publish.bean.PublishUploadTagsEntity

class ProductTagsCallback : (ArrayList<PublishUploadTagsEntity>) -> Unit {

    override fun invoke(it: ArrayList<PublishUploadTagsEntity>) {
        PublishDraftManager.draftEntity.productTags = it
    }
}

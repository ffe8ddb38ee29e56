/*
 * Holds one image record and turns it into the app's Image model and share data. makeImage copies
 * the fields into an Image.Builder. The set overrides feed ShareInfoSource from the same fields.
 * randomWidth picks a display width once and then caches it.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import com.milera.community.feed.bean.CreatorObj
import com.milera.community.ui.image.bean.Image
import com.milera.community.ui.mine.bean.MemberHonorEntity
import kotlin.random.Random
import shareinfo.ShareInfoSource

@Keep
data class ImageBean(
    val id: String,
    val productId: String,
    val imageId: String,
    val imageIdStr: String,
    val name: String,
    val description: String,
    val width: Int,
    val height: Int,
    val url: String,
    val urlBig: String,
    val pageUrl: String,
    val shareUrl: String,
    val title: String,
    val collectStatus: Boolean,
    val collectCount: Int,
    val collectCountStr: String,
    val imageType: String,
    val objectType: Int,
    val cover: String,
    val device: String,
    val orderNo: String,
    val recommend: Int,
    val viewCount: Int,
    val viewCountStr: String?,
    val tags: List<String>,
    val creatorObj: CreatorObj,
    val allowRightClick: Int
) : ShareInfoSource() {
    fun makeImage(): Image {
        return Image.Builder().withUrl(url).withUrlBig(urlBig).apply {
            image.width = width
            image.height = height
            image.collectCount = collectCount
            withCollectCountStr(collectCountStr)
            withCollectStatus(collectStatus)
            withOrderNo(orderNo)
            // Only the value 2 maps to true; any other value, such as 0 or 1, gives false.
            withAllowRightClick(allowRightClick == 2)
            withPageUrl(pageUrl)
            withDevice(device)
            withCreatorId(creatorObj.id)
            // Passes this bean itself as the share info, so the Image reads its share fields
            // through the overrides below.
            withShareInfo(this@ImageBean)
            withImageId(imageId)
            withImageIdStr(imageIdStr)
        }.image
    }

    private val MIN_WIDTH = 60

    /**
     * Zero means no width has been chosen yet. Because it is declared in the body, it is left out
     * of equals, hashCode and copy, so a copy starts again at zero.
     */
    private var randomWidth = 0

    override fun setProductId(): String = productId
    /**
     * The link code and the share URL both come from pageUrl, while the image URL uses urlBig.
     */
    override fun setLinkCode(): String = pageUrl
    override fun setTitle(): String = title
    override fun setImageUrl(): String = urlBig
    override fun setShareUrl(): String = pageUrl
    override fun setObjectType(): Int = objectType
    override fun setCoverImage(): String = cover
    override fun setCreateId(): String = creatorObj.id
    override fun setCreatorAvatar(): String = creatorObj.avatar2x
    override fun setCreatorName(): String = creatorObj.username
    override fun setCreatorRecommend(): Int = recommend
    override fun setHonorList(): List<MemberHonorEntity> = creatorObj.memberHonors
    fun randomWidth(randomFactor: Int): Int {
        // Once a width has been cached, it is returned whatever randomFactor is passed.
        if (randomWidth > 0) return randomWidth
        val max = if (randomFactor < MIN_WIDTH) MIN_WIDTH else randomFactor
        // nextInt needs an upper bound above the lower one
        if (max <= MIN_WIDTH) return MIN_WIDTH
        // The upper bound is exclusive, so randomFactor 200 gives a width from 60 to 199. A factor
        // of 40 returns 60 without caching it.
        randomWidth = Random.nextInt(MIN_WIDTH, max)
        return randomWidth
    }
}

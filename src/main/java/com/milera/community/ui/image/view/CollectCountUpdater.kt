/*
 * Applies a collect-count change from the collection dialog to an Image and mirrors it on the
 * activity's collect icon and count.
 */
package com.milera.community.ui.image.view

import com.milera.community.ui.image.bean.Image
import kotlinx.android.synthetic.main.activity_see_image.*

class CollectCountUpdater(
    private val image: Image,
    private val mActivity: ElleVexActivity
) : (Int, Int) -> Unit {
    override fun invoke(collectCount: Int, cartNum: Int) {
        // collectCount is a delta: 3 plus -1 gives 2, and 0 plus -1 is clamped to 0.
        image.collectCount = image.collectCount + collectCount

        if (image.collectCount < 0) {
            image.collectCount = 0
        }

        image.collectCountStr = image.collectCount.toString()
        image.collectStatus = collectCount > 0
        mActivity.mElleVexCollectionView.isSelected = image.collectStatus == true
        mActivity.mElleVexCollectionCountView.text = image.collectCountStr
    }
}

/*
 * Share poster for a work, inflated once in init and filled by bindEntity. The title gets a hot
 * icon chosen by the recommend level; avatar, cover, name and medal images come from the entity.
 * Whether the price row and service count show, and which share text is used, depend on
 * isDesignServices and num. Finally the QR code, position and share text go to the bottom view.
 */
package app.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.base.util.ViewUtils
import app.imageloader.core.ImageLoaderRequest
import app.utils.formatPrice
import app.base.util.ViewUtils as VisibilityUtils
import com.milera.community.R
import com.milera.community.ui.share.bean.ShareWorkEntity
import kotlinx.android.synthetic.main.view_share_work_poster.view.*

class ShareWorkPosterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Lets children draw outside this layout's bounds.
        clipChildren = false
        inflate(context, R.layout.view_share_work_poster, this)
    }

    fun bindEntity(data: ShareWorkEntity, position: Int) {
        // The leading character is only a placeholder that the icon span covers, over range 0 to
        // 1.
        val title = SpannableString("\u706b" + data.title)
        // Recommend 2 or 3 picks its own icon; any other value, including 0 or 1, falls back to
        // the first.
        val hotResId = when (data.recommend) {
            2 -> R.drawable.svg_hot_2
            3 -> R.drawable.svg_hot_3
            else -> R.drawable.svg_hot_1
        }
        //设置Title
        ViewUtils.getDrawable(hotResId)?.let {
            // ImageSpan draws at the drawable's bounds, so they are fixed to a 16dp square to
            // match the text.
            it.setBounds(0, 0, ViewUtils.getDimension(R.dimen.dp_16).toInt(), ViewUtils.getDimension(R.dimen.dp_16).toInt())
            title.setSpan(ImageSpan(it, DynamicDrawableSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            mTvTitle.text = title
        }
        //设置头像
        ImageLoaderRequest(context).apply {
            url = data.face
        }.into(mIvHeadView)

        //设置封面
        ImageLoaderRequest(context).apply {
            url = data.cover
        }.into(mIvCover)

        //设置昵称
        mTvNickName.text = data.name

        //设置勋章List
        val listImg = arrayListOf<String>()
        // Each honor contributes its image URL in order, shown at 16dp.
        data.honors.forEach { honor ->
            listImg.add(honor.image)
        }
        mIvMedal.populateImages(listImg, ViewUtils.getDimension(R.dimen.dp_16).toInt())

        var shareDesc: String = ViewUtils.getString(R.string.text_share_desc)
        //设计服务
        if (!data.isDesignServices) {
            //设置服务数
            VisibilityUtils.setVisibilitySafely(mLlPrice, View.GONE)

            // With the price row hidden, the nickname is centered vertically in its
            // RelativeLayout.
            val layoutParams = mTvNickName.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            mTvNickName.layoutParams = layoutParams
            VisibilityUtils.setVisibilitySafely(mTvServiceNum, View.GONE)
        } else {
            VisibilityUtils.setVisibilitySafely(mLlPrice, View.VISIBLE)
            mTvPrice.text = formatPrice(data.price.toDouble())
            // A positive count is appended to the label, e.g. num 3 shows the label followed by
            // "3"; zero or less hides it and centers the nickname.
            if (data.num > 0) {
                VisibilityUtils.setVisibilitySafely(mTvServiceNum, View.VISIBLE)
                mTvServiceNum.text = ViewUtils.getString(R.string.text_already_service_num) + data.num
            } else {
                val layoutParams = mTvNickName.layoutParams as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                mTvNickName.layoutParams = layoutParams
                VisibilityUtils.setVisibilitySafely(mTvServiceNum, View.GONE)
            }

            // Design services replace the default share text with the service text passed to the
            // bottom view.
            shareDesc = ViewUtils.getString(R.string.text_share_service_desc)

            mIvJoin.setImageResource(R.mipmap.ic_join_zcool_of_service)
        }

        //设置底部
        mViewWorkBottom.bindData(data.qrcode, position, shareDesc)
    }

}

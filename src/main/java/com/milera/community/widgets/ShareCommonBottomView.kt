package com.milera.community.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.base.util.ViewUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.milera.community.R
import java.util.EnumMap

/**
 * 分享海报底部的视图：分享链接的二维码和一行分享描述
 */
class ShareCommonBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_share_common_bottom, this)
    }

    /**
     * Draws [url] as a dp_55 QR code and shows [desc] beside it. [type] is the poster type the
     * poster was built for; an empty url leaves the code blank.
     */
    fun bindData(url: String?, type: Int, desc: String) {
        findViewById<TextView>(R.id.mTvDesc).text = desc
        val codeView = findViewById<ImageView>(R.id.mIvCode)
        if (url.isNullOrEmpty()) {
            codeView.setImageDrawable(null)
            return
        }
        val size = ViewUtils.getDimension(R.dimen.dp_55).toInt()
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        hints[EncodeHintType.MARGIN] = 0
        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        codeView.setImageBitmap(bitmap)
    }
}

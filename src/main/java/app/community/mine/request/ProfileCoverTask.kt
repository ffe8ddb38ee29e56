/*
 * Builds the profile header visuals for a ProfileEntity. run() loads a background bitmap, either
 * downloaded from bgImgUrl or the bundled default image, and stores it on the entity. It then
 * takes themeColor from the bitmap's dominant Palette color, flags whether that color is dark,
 * picks a white or black contrast color, and renders a vertical gradient cover bitmap. Every
 * result is written back into mEntity, and each later step reads the themeColor set before it.
 */
package app.community.mine.request

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.palette.graphics.Palette
import app.base.util.ViewUtils
import com.blankj.utilcode.util.ScreenUtils
import com.milera.community.ui.mine.bean.ProfileEntity
import java.net.HttpURLConnection
import java.net.URL

class ProfileCoverTask(val mEntity: ProfileEntity, val mRequest: ProfileSaveRequest) {

    fun run() {
        var mBitmap: Bitmap? = null
        if (!mEntity.bgImgUrl.isNullOrEmpty()) {
            try {
                // The download blocks the calling thread. Any exception, including a malformed
                // URL, falls through to the default image below.
                val httpUrl =
                    URL(mEntity.bgImgUrl).openConnection() as HttpURLConnection
                try {
                    httpUrl.doInput = true
                    httpUrl.connect()
                    mBitmap = httpUrl.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    httpUrl.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mBitmap = null
            }
        } else {
            mBitmap = ViewUtils.getBitmapRes(com.milera.community.R.mipmap.bg_profile_default)
        }
        // This also covers a download that succeeded but whose bytes BitmapFactory could not
        // decode, since that returns null instead of throwing.
        if (mBitmap == null) {
            mBitmap = ViewUtils.getBitmapRes(com.milera.community.R.mipmap.bg_profile_default)
        }
        this.mEntity.bgBitmap = mBitmap
        this.mEntity.themeColor = Palette.from(mBitmap!!).generate()
            .getDominantColor(ViewUtils.getColor(com.im.imui.R.color.color_222222))
        // Perceived brightness of the theme color decides whether it counts as dark
        this.mEntity.isDark = 1 - (0.114 * Color.blue(this.mEntity.themeColor) + (0.299 * Color.red(
            this.mEntity.themeColor
        ) + 0.587 * Color.green(this.mEntity.themeColor))) / 255.0 >= 0.5
        // A luminance at or below 127.5 counts as dark. Pure red gives 76.2, so 1 - 0.299 = 0.701
        // and the contrast color becomes white.
        this.mEntity.lightColor =
            ViewUtils.getColor(if (this.mEntity.isDark) com.milera.community.R.color.color_ffffff else com.milera.common.R.color.color_000000)
        // This has the same RGB as the theme color with zero alpha, so the cover fades from
        // transparent at the top to the opaque theme color at the bottom.
        val colorStart = Color.argb(
            0x00,
            Color.red(this.mEntity.themeColor),
            Color.green(this.mEntity.themeColor),
            Color.blue(this.mEntity.themeColor)
        )
        val colorStop = this.mEntity.themeColor
        val width: Int = ScreenUtils.getAppScreenWidth()
        val height: Int =
            ViewUtils.getDimension(com.milera.core.R.dimen.dp_160).toInt()
        val bitmapNew = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmapNew).drawRect(0f, 0f, width.toFloat(), height.toFloat(), Paint().apply {
            this.shader = LinearGradient(
                0f,
                0f,
                0f,
                height.toFloat(),
                colorStart,
                colorStop,
                Shader.TileMode.CLAMP
            )
        })
        this.mEntity.coverBitmap = bitmapNew
    }

}

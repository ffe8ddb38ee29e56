package app.ui2

import android.widget.ImageView
import com.milera.common.ext.GlideOptions

// Kotlin forms of the GlideLoaderKt helpers, for the files that call them on an ImageView or on
// GlideOptions.

fun ImageView.fromFile(path: String?): GlideOptions = GlideLoaderKt.fromFile(this, path)

fun ImageView.fromUrl(url: String?): GlideOptions = GlideLoaderKt.fromUrl(this, url)

fun GlideOptions.placeholder(res: Int): GlideOptions = GlideLoaderKt.placeholder(this, res)

fun GlideOptions.error2(err: Int): GlideOptions = GlideLoaderKt.error(this, err)

fun GlideOptions.load2() = GlideLoaderKt.load(this)

/*
 * Holds a header's back icon resource and title text.
 */
package com.milera.community.ui.kingkim.bean

import androidx.annotation.Keep
import app.base.util.ViewUtils
import com.milera.community.R

/**
 * Default title is fetched through ViewUtils.getString at each construction that omits it.
 */
@Keep
data class HeadBean(val backRes:Int = R.mipmap.ic_first_recommend_back,val titleText: String = ViewUtils.getString(R.string.text_first_recommend_newest))

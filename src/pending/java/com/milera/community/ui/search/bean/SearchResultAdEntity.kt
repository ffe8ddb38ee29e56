/*
 * Search result ad carrying an Int type; @Keep shields it from shrinking.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import lib.common.app.bean.ad.base.BaseAdEntity

@Keep
data class SearchResultAdEntity(val type: Int) : BaseAdEntity()

/*
 * Pairs a title with a mutable checked flag that can change in place.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

@Keep
data class MineCompositionTypeEntity(var title:String,var isCheck:Boolean)

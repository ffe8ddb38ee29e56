package com.im.imui.widget.keyboard

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The emoji keyboard's pager: one grid of emojis per page.
 */
class EmojiKeyboardPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs)

package com.milera.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.milera.common.R

/**
 * The title bar of the base screens (layout view_title): a back button and a title text.
 */
class TitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backView: ImageView
    private val titleTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true)
        backView = findViewById(R.id.titleBack)
        titleTextView = findViewById(R.id.titleText)
    }

    fun setTitleText(title: CharSequence?) {
        titleTextView.text = title
    }

    fun setBackIcon(resId: Int) {
        backView.setImageResource(resId)
    }

    /** Tints the back icon with the colour resource [colorRes]. */
    fun setIconColor(colorRes: Int) {
        backView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, colorRes))
    }

    /** Runs [action] when the back button is clicked. */
    fun setOnBackClicked(action: () -> Unit) {
        backView.setOnClickListener { action() }
    }

    companion object {
        /** Value a click counter starts from. */
        const val INITIAL_VALUE = 0
    }
}

/*
 * Shows six demand fields either as editable inputs or as read-only text, depending on which
 * layout setInputMode inflates into this view. setInputMode must run first: it records the mode,
 * and getContent and setContent read that flag to choose between the et_line_* inputs and the
 * tv_line_* labels. getContent copies the six fields into a ZallaDorSubmitBean, and setContent
 * fills them from a ParseDemandContentBean. In input mode a shared watcher keeps a remark length
 * counter current until removeOtherDescWatcher detaches it.
 */
package com.milera.community.ui.dialog.view.zallador

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.widget.AppCompatTextView
import com.milera.community.R
import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean
import com.milera.community.ui.dialog.bean.ParseDemandContentBean
import app.base.util.hide
import app.base.util.show
import app.base.util.fetchDimen as toDimen

class InputContentView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Views found by id are kept for the life of this view; a failed lookup is not stored, so it
     * is retried on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Read by getContent and setContent to choose which set of views to use; only setInputMode
     * changes it.
     */
    private var inputMode = true

    /**
     * The cast is unchecked, so asking for the wrong view type fails at the call site, not here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(viewId: Int): T? =
        (viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }) as T?

    fun editTextContent(et: EditText): String {
        return try {
            val text = et.text.toString()
            // A literal "null" text is treated as empty, so "null" gives "" while "nulls" is kept
            // as is.
            if (text == "null") "" else text
        } catch (e: Exception) {
            ""
        }
    }

    fun textViewContent(view: TextView): String {
        return try {
            val text = view.text.toString()
            // Same rule as editTextContent: "null" text becomes "", and any exception also gives
            // "".
            if (text == "null") "" else text
        } catch (e: Exception) {
            ""
        }
    }

    fun setInputMode(editable: Boolean) {
        inputMode = editable
        if (editable) {
            LayoutInflater.from(context)
                .inflate(R.layout.view_demand_from_input_content, this)
            // Only the remark input gets the counter watcher; removeOtherDescWatcher later removes
            // this same lazy instance.
            findViewCached<ScrollableEditText>(
                R.id.et_line_6_input_view
            )?.addTextChangedListener(otherDescTextWatcher)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.view_demand_from_details_content, this)
            // The read-only layout hides these two views and the counter, and shows the spacer
            // instead.
            findViewCached<AppCompatTextView>(R.id.line_1_x)?.hide()
            findViewCached<AppCompatTextView>(R.id.line_2_x)?.hide()
            setBackgroundResource(R.drawable.shape_radius_8_back_f5f5f5)
            findViewCached<AppCompatTextView>(R.id.tv_count_text)?.hide()
            findViewCached<View>(R.id.space_6)?.show()
            (layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = R.dimen.dp_16.toDimen().toInt()
                marginEnd = R.dimen.dp_16.toDimen().toInt()
                layoutParams = this
            }
        }
    }

    /**
     * Removal matches because it passes the same watcher instance added in setInputMode; nothing
     * happens if the remark input is absent.
     */
    fun removeOtherDescWatcher() {
        findViewCached<ScrollableEditText>(
            R.id.et_line_6_input_view
        )?.removeTextChangedListener(otherDescTextWatcher)
    }

    /**
     * Every lookup uses !!, so calling this before setInputMode, or when a field id is missing
     * from the inflated layout, throws a NullPointerException.
     */
    fun getContent(): ZallaDorSubmitBean =
        ZallaDorSubmitBean().let {
            if (inputMode) {
                it.designCategory = editTextContent(
                    findViewCached<ScrollableEditText>(R.id.et_line_1_input_view)!!
                )
                it.deliveryTime = editTextContent(
                    findViewCached<ScrollableEditText>(R.id.et_line_2_input_view)!!
                )
                it.price = editTextContent(findViewCached<ScrollableEditText>(R.id.et_line_3_input_view)!!)

                it.scene = editTextContent(findViewCached<ScrollableEditText>(R.id.et_line_4_input_view)!!)
                it.designStyle = editTextContent(findViewCached<ScrollableEditText>(R.id.et_line_5_input_view)!!)
                it.remark = editTextContent(findViewCached<ScrollableEditText>(R.id.et_line_6_input_view)!!)
            } else {
                it.designCategory = textViewContent(findViewCached<AppCompatTextView>(R.id.tv_line_1_input_view)!!)
                it.deliveryTime = textViewContent(findViewCached<AppCompatTextView>(R.id.tv_line_2_input_view)!!)
                it.price = textViewContent(findViewCached<AppCompatTextView>(R.id.tv_line_3_input_view)!!)
                it.scene = textViewContent(findViewCached<AppCompatTextView>(R.id.tv_line_4_input_view)!!)
                it.designStyle = textViewContent(findViewCached<AppCompatTextView>(R.id.tv_line_5_input_view)!!)
                it.remark = textViewContent(findViewCached<AppCompatTextView>(R.id.tv_line_6_input_view)!!)
            }
            it
        }

    /**
     * Unlike getContent, lookups here use safe calls, so fields missing from the current layout
     * are skipped silently.
     */
    fun setContent(contentBean: ParseDemandContentBean) {
        if (inputMode) {
            findViewCached<ScrollableEditText>(
                R.id.et_line_1_input_view
            )?.setText(contentBean.designCategory)
            findViewCached<ScrollableEditText>(
                R.id.et_line_2_input_view
            )?.setText(contentBean.deliveryTime)
            findViewCached<ScrollableEditText>(R.id.et_line_3_input_view)?.setText(contentBean.price)

            findViewCached<ScrollableEditText>(R.id.et_line_4_input_view)?.setText(contentBean.scene)
            findViewCached<ScrollableEditText>(
                R.id.et_line_5_input_view
            )?.setText(contentBean.designStyle)
            findViewCached<ScrollableEditText>(R.id.et_line_6_input_view)?.setText(contentBean.remark)
        } else {
            findViewCached<AppCompatTextView>(
                R.id.tv_line_1_input_view
            )?.text = contentBean.designCategory
            findViewCached<AppCompatTextView>(
                R.id.tv_line_2_input_view
            )?.text = contentBean.deliveryTime
            findViewCached<AppCompatTextView>(R.id.tv_line_3_input_view)?.text = contentBean.price
            findViewCached<AppCompatTextView>(R.id.tv_line_4_input_view)?.text = contentBean.scene
            findViewCached<AppCompatTextView>(
                R.id.tv_line_5_input_view
            )?.text = contentBean.designStyle
            findViewCached<AppCompatTextView>(R.id.tv_line_6_input_view)?.text = contentBean.remark
        }
    }

    /**
     * Lazy, so setInputMode and removeOtherDescWatcher share one watcher instance.
     */
    private val otherDescTextWatcher by lazy { CountTextWatcher() }

    // Shows the remark's length out of 100 in the counter view
    inner class CountTextWatcher : TextWatcher {

        override fun afterTextChanged(editable: Editable?) {
        }

        override fun beforeTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            // Recounts the whole remark text on every change, so 12 characters shows "12/100"; the
            // 100 is only displayed and no limit is enforced here.
            findViewCached<ScrollableEditText>(
                R.id.et_line_6_input_view
            )?.text.run {
                "${this.toString().length}/100".let { countText ->
                    findViewCached<AppCompatTextView>(R.id.tv_count_text)?.text = countText
                }
            }
        }
    }
}

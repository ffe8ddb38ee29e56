package com.milera.community.widgets.datepicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.datepicker.AdapterBinder
import app.ui.datepicker.PickerItemUpdater
import com.milera.community.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A year-month picker: two wheels (column 0 the years, column 1 the months) between [startDate]
 * and [endDate] ("yyyy-M" split on "-"); when a wheel comes to rest, [selectedValues] holds the
 * year and month under the middle rows and [onDateChanged] is told.
 */
class DatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @JvmField val dateFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())
    @JvmField var startDate: List<String> = emptyList()
    @JvmField var endDate: List<String> = emptyList()
    @JvmField var currentDate: List<String> = emptyList()
    @JvmField val selectedValues = IntArray(2)
    @JvmField val positionValues = IntArray(2)
    @JvmField var onDateChanged: ((IntArray) -> Unit)? = null

    val itemLayoutId = R.layout.holder_wheel
    val labels = listOf("", "")
    val hasLabels = true
    val textColor = Color.BLACK
    val textSize = 16f
    /** Rows a wheel shows; the middle one is the picked value. */
    val itemCount = 5

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (column in 0..1) {
            val wheel = RecyclerView(context)
            wheel.tag = column
            wheel.layoutManager = LinearLayoutManager(context)
            addView(wheel, LayoutParams(0, (itemCount * 40 * resources.displayMetrics.density).toInt(), 1f))
        }
        post(AdapterBinder(this))
    }

    fun setListener(listener: (IntArray) -> Unit) {
        onDateChanged = listener
    }

    /** Snaps the wheel's rows to the middle and reads its value whenever it comes to rest. */
    fun setupRecycler(wheel: RecyclerView) {
        LinearSnapHelper().attachToRecyclerView(wheel)
        wheel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    PickerItemUpdater(this@DatePickerView, wheel).run()
                    positionValues.copyInto(selectedValues)
                    onDateChanged?.invoke(selectedValues)
                }
            }
        })
        refreshWheel(wheel)
    }

    /** Fills the wheel with the years, or the months of the chosen year, in range and scrolls to the current one. */
    fun refreshWheel(wheel: RecyclerView) {
        val adapter = wheel.adapter as? DateAdapter ?: return
        if (startDate.size != 2 || endDate.size != 2 || currentDate.size != 2) return
        val column = wheel.tag as Int
        val year = currentDate[0].toInt()
        adapter.values = if (column == 0) {
            (startDate[0].toInt()..endDate[0].toInt()).toList()
        } else {
            val first = if (year == startDate[0].toInt()) startDate[1].toInt() else 1
            val last = if (year == endDate[0].toInt()) endDate[1].toInt() else 12
            (first..last).toList()
        }
        adapter.notifyDataSetChanged()
        val index = adapter.values.indexOf(currentDate[column].toInt()).coerceAtLeast(0)
        (wheel.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        positionValues[column] = adapter.values.getOrElse(index) { 0 }
    }

    /** The value under the middle row of the wheel. */
    fun getItemText(wheel: RecyclerView): String {
        val adapter = wheel.adapter as DateAdapter
        val first = (wheel.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().coerceAtLeast(0)
        return adapter.values.getOrElse(first) { adapter.values.firstOrNull() ?: 0 }.toString()
    }

    /** One wheel's rows: each value with the column's label; [halfRows] empty rows above and below let the ends reach the middle. */
    class DateAdapter(
        private val itemLayoutId: Int,
        private val label: String,
        private val textColor: Int,
        private val textSize: Float,
        private val itemCount: Int,
        private val gravity: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var values: List<Int> = emptyList()
        private val halfRows get() = itemCount / 2

        override fun getItemCount(): Int = values.size + halfRows * 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
            view.layoutParams.height = parent.height.takeIf { it > 0 }?.div(itemCount) ?: ViewGroup.LayoutParams.WRAP_CONTENT
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView.findViewById<TextView>(R.id.tv_wheel_name)
            val value = values.getOrNull(position - halfRows)
            text.text = if (value == null) "" else "$value$label"
            text.setTextColor(textColor)
            text.textSize = textSize
            text.gravity = gravity
            holder.itemView.visibility = if (value == null) View.INVISIBLE else View.VISIBLE
        }
    }
}

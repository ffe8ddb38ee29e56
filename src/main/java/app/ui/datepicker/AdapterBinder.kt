/*
 * Gives every RecyclerView child of the date picker a new DateAdapter built from the picker's
 * current settings, then lets the picker set up that list.
 */
package app.ui.datepicker

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.widgets.datepicker.DatePickerView

class AdapterBinder(private val pickerView: DatePickerView) : Runnable {
    override fun run() {
        pickerView.children.filter {
            RecyclerViewPredicate(it)
        }.forEach {
            (it as RecyclerView).apply {
                // Each list's tag must be an Int index into labels; when the picker has no labels,
                // an empty label is used.
                adapter = DatePickerView.DateAdapter(pickerView.itemLayoutId, if (pickerView.hasLabels) pickerView.labels[tag as Int] else "", pickerView.textColor, pickerView.textSize, pickerView.itemCount, pickerView.gravity)
                pickerView.setupRecycler(this)
            }
        }
    }
}

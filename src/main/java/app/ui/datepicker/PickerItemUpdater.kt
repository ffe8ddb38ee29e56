/*
 * Stores one list's selected item text as an Int in positionValues, at the index held in the
 * list's tag; text that is not a number throws NumberFormatException.
 */
package app.ui.datepicker

import androidx.recyclerview.widget.RecyclerView
import com.milera.community.widgets.datepicker.DatePickerView

class PickerItemUpdater(val pickerView: DatePickerView, val itemView: RecyclerView) : Runnable {
    override fun run() {
        pickerView.positionValues[itemView.tag as Int] = pickerView.getItemText(itemView).toInt()
    }
}

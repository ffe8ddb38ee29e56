/*
 * Tells whether a view is a RecyclerView; it serves as the filter over the date picker's children.
 */
package app.ui.datepicker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewPredicate : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return view is RecyclerView
    }
}

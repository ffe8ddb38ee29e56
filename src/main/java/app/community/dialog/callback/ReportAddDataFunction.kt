/*
 * Handles picking a report category: disables submit, deselects every other first-level entry with
 * its children, then, if the pick has children, adds them as a new page and titles it.
 */
package app.community.dialog.callback

import com.milera.community.bean.CardReport
import com.milera.community.ui.dialog.view.ReportRecommendDialog.ReportAdapter

class ReportAddDataFunction(private val adapter: ReportAdapter) : (List<CardReport>?, CardReport?) -> Unit {
  override fun invoke(childList: List<CardReport>?, cardReport: CardReport?) {
    adapter.dialog.updateSubmitState(false)
    // Clear the selection of every other entry in the first level
    adapter.reportGroups.firstOrNull()?.forEach {
      if (it?.id != cardReport?.id) {
        it?.isSelect = false
        it?.children?.forEach { child ->
          child?.isSelect = false
        }
        adapter.notifyDataSetChanged()
      }
    }
    if (childList.isNullOrEmpty()) return
    // Index 1 needs at least one group already present; with exactly one group the new list
    // becomes the last page, which the pager then shows.
    adapter.reportGroups.add(1, childList)
    adapter.notifyItemRangeInserted(1, 1)
    adapter.dialog.reportPager?.also { reportPager->
      reportPager.currentItem = adapter.reportGroups.size - 1
    }
    adapter.dialog.titleView?.also { titleView ->
      cardReport?.typeName?.also {
        titleView.text = it
      }
    }
  }
}

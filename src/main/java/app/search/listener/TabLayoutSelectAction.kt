/*
 * Selects the tab at a fixed index. If the item there is a TabBean, it is passed to the layout's
 * tab-change listener, and the layout scrolls to that index in every case.
 */
package app.search.listener

import com.milera.community.feed.bean.TabBean
import com.milera.community.ui.search.view.TabLayout

class TabLayoutSelectAction(
    private val layout: TabLayout,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        val item = layout.items[index]
        if (item is TabBean) {
            layout.onTabChangedListener(item)
        }
        layout.scrollToTab(index)
    }

}

package app.search.filtrate

import com.milera.community.ui.search.bean.SearchOptionBean
import com.milera.community.ui.search.bean.SelectedOptionBean
import com.milera.community.ui.search.bean.WrapSearchOptionBean
import com.milera.community.ui.search.bean.WrapSelectedOptionBean

object FiltrateOptionHelper: SearchFilterLoader("first_recommend_filtrate_option.json") {

    val wrappedOptions2 = mutableListOf<WrapSearchOptionBean>()
    val checkedIndexes = HashMap<String, Int>()

    suspend fun addFiltrateOptions(searchOptions: MutableList<SearchOptionBean>) {
        // searchOptions is only seeded while empty. wrappedOptions2 is only built once.
        if (this.searchOptions.isEmpty()) {
            this.searchOptions.addAll(searchOptions)
        }
        if (wrappedOptions2.isNotEmpty()) return
        for (item in wrappedOptions) {
            if (item.key == "cateId") {
                val options = item.list
                for (opt in options) {
                    // Inserting each at index 0 reverses the cateId options ahead of the loaded
                    // ones, e.g. [a,b] before [x] gives [b,a,x].
                    this.searchOptions.add(0, opt.copy())
                }
            }
        }
        val list = mutableListOf<SearchOptionBean>()
        val iter = this.searchOptions.iterator()
        while (iter.hasNext()) {
            val item = iter.next()
            // Copies keep the wrapped list from sharing items with searchOptions.
            list.add(item.copy())
        }
        wrappedOptions2.add(WrapSearchOptionBean("领域", "cateId", list))
    }

    override fun createSelectedOption(includeAll: Boolean): WrapSelectedOptionBean? {
        val selectedList = mutableListOf<SelectedOptionBean>()
        for (item in wrappedOptions2) {
            // A missing key counts as index 0, which is skipped unless includeAll is set.
            val pos = checkedIndexes.getOrElse(item.key) { 0 }
            if (pos <= 0 && !includeAll) continue
            val opt = item.list[pos]
            selectedList.add(SelectedOptionBean(item.key, opt.id, opt.name))
        }
        return if (selectedList.isEmpty()) null else WrapSelectedOptionBean(selectedList)
    }

    fun clearSelection(key: String?) {
        if (!key.isNullOrEmpty()) {
            checkedIndexes.remove(key)
        }
        else {
            checkedIndexes.clear()
            wrappedOptions2.forEach { it.checkedIndex = 0 }
        }
    }
}

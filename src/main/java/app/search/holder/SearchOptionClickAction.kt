/*
 * On invoke, passes list[index] to the holder's onChangeOptionCallback; the index must be within
 * the list then, or it throws.
 */
package app.search.holder

import com.milera.community.ui.search.bean.SearchOptionBean
import com.milera.community.ui.search.holder.SearchFiltrateItemHolder

class SearchOptionClickAction(private val holder: SearchFiltrateItemHolder, private val list: List<SearchOptionBean>, private val index: Int) : () ->Unit{

    override fun invoke() {
        holder.onChangeOptionCallback(list[index])
    }
}

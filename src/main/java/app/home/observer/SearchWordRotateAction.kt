/*
 * Shows a randomly chosen search word in the home search box text, and stores the chosen
 * SearchWord bean as that view's tag.
 */
package app.home.observer

import android.widget.TextView
import com.milera.community.R
import com.milera.community.bean.SearchWord
import com.milera.community.ui.home.view.HomeFragment
import kotlin.random.Random

class SearchWordRotateAction(
    private val searchWordList: List<SearchWord>,
    private val base: HomeFragment
) : () -> Unit {
    override fun invoke() {
        // nextInt throws when the list is empty, so callers must pass at least one word.
        val index = Random.nextInt(searchWordList.size)
        var wordBean = searchWordList[index]
        base.let {

                // The !! throws if the search text view cannot be found.
                with((it.findCachedView(R.id.mKongKimSearchText) as TextView?)!!) {
                    text = wordBean.adTitle
                    setTag(wordBean)
            }
        }
    }
}

/*
 * Passes a tapped hot word to the fragment's onTabSelected with the value 2. Empty words are
 * ignored, and the Boolean argument is not used.
 */
package app.search.listener

import android.text.TextUtils
import com.milera.community.ui.search.view.ResultBoxFragment

class HotWordClickReference(
    private val receiver: ResultBoxFragment
) : (String, Boolean) -> Unit {

    override fun invoke(word: String, tapped: Boolean) {
        if (!TextUtils.isEmpty(word)) receiver.onTabSelected(word, 2)
    }

}

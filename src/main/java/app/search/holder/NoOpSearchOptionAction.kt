/*
 * Singleton callback that ignores the SearchOptionBean it is given.
 */
package app.search.holder

import com.milera.community.ui.search.bean.SearchOptionBean

object NoOpSearchOptionAction : (SearchOptionBean) ->Unit {

    override fun invoke(it: SearchOptionBean) {

    }
}

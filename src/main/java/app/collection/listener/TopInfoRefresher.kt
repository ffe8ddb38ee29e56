/*
 * Reloads the collection details once top info arrives: a non-null TopInfo calls loadDetails(1,
 * true), and null, which is posted on failure, is ignored.
 */
package app.collection.listener

import com.milera.community.ui.collection.bean.TopInfo
import com.milera.community.ui.collection.view.CollectionDetailsActivity
import com.milera.community.ui.collection.vm.CollectionDetailsViewModel

class TopInfoRefresher(val activity: CollectionDetailsActivity): Function1<TopInfo?, Unit>{
    override fun invoke(it: TopInfo?) {
        if(it!=null){
            val viewModel = activity.viewModel as CollectionDetailsViewModel
            viewModel.loadDetails(1, true)
        }
    }
}

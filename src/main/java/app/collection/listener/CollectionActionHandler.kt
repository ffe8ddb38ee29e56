/*
 * Dispatches an integer action code from the collection detail screen: 1 shares the collection, 2
 * sends a silent delete request, and any other code does nothing.
 */
package app.collection.listener

import app.collection.callback.CollectionDetailsStatusCallback
import app.collection.request.DeleteCollectionRequest
import com.milera.community.ui.collection.view.CollectionDetailsActivity
import com.milera.community.ui.collection.vm.CollectionDetailsViewModel

class CollectionActionHandler(val activity: CollectionDetailsActivity): Function1<Int, Unit>{
    override fun invoke(it: Int) {
        when (it) {
            1 -> {
                activity.shareCollection()
            }
            2 -> {
                val viewModel = activity.viewModel as CollectionDetailsViewModel
                // The request uses the view model's sortOrder and pageSize, and its result reaches
                // flagLiveData through CollectionDetailsStatusCallback.
                viewModel.fetchDataSilent(DeleteCollectionRequest(viewModel.sortOrder, viewModel.pageSize), CollectionDetailsStatusCallback(viewModel))
            }
        }
    }
}

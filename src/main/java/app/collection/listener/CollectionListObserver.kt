/*
 * Merges a newly observed collection list into the dialog's items, so each entry that is already
 * shown keeps its current status.
 */
package app.collection.listener

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.GsonUtils
import com.milera.community.ui.collection.bean.CollectionListEntity
import com.milera.community.ui.collection.view.CollectionListDialogFragment

class CollectionListObserver(val fragment: CollectionListDialogFragment): Observer<Any>{
    override fun onChanged(t: Any?) {
        // The cast throws if the value is not an ArrayList. The JSON snapshot is taken before any
        // status is changed.
        var list = t as ArrayList<CollectionListEntity>
        fragment.originDataStr = GsonUtils.toJson(list)

        // New entries start with status 1, but the loop below overwrites that value whenever the
        // same id is already shown.
        list?.forEach {
            if(it.isNew){
                it.status = 1
            }
        }

        for(i in fragment.items.indices){
            val item = fragment.items[i]
            if(item is CollectionListEntity){
                list?.forEach { listItem ->
                    if((fragment.items[i] as CollectionListEntity).id == listItem.id){
                        listItem.status = (fragment.items[i] as CollectionListEntity).status
                    }
                }
            }
        }


        // Replacing all items and calling notifyDataSetChanged redraws the whole list.
        fragment.items.clear()
        fragment.items.addAll(list)
        fragment.adapter.notifyDataSetChanged()
    }
}

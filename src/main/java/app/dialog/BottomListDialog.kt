/*
 * Bottom dialog showing a vertical list of ListItem rows above a cancel button. The items list is
 * handed to the adapter when the content view is created, and updateItems mutates that same list,
 * so data added before or after creation shows once the view exists. The callback given to each
 * row holder dismisses the dialog without calling onCancel; only the cancel button calls it.
 */
package app.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milera.common.R
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.widget.dialog.decor.BottomListItemDecoration
import com.milera.common.widget.dialog.holder.BottomListItemHolder
import com.milera.common.widget.dialog.holder.ListItem

class BottomListDialog(context: Context) : BottomDialog(context) {

    private val adapter = MultiTypeAdapter()
    private val items = Items()

    /**
     * Called after dismiss, only when a cancel click gets past the repeat-click check.
     */
    var onCancel: () -> Unit = {}

    /**
     * clear=true replaces the list and false appends to it; either way the whole list is redrawn.
     */
    fun updateItems(data: List<Any>, clear: Boolean = true) {
        if (clear) {
            items.clear()
        }
        items.addAll(data)
        adapter.notifyDataSetChanged()
    }

    private var recyclerView: RecyclerView? = null

    private var cancelView2: AppCompatTextView? = null

    override fun onContentViewCreated(view: View) {
        recyclerView = view.findViewById(R.id.rl_dialog_content_view)
        recyclerView?.apply {
            addDecoration(BottomListItemDecoration())
            this@BottomListDialog.adapter.register(ListItem::class.java,
                BottomListItemHolder(view.context) {
                    dismiss()
                })
            this@BottomListDialog.adapter.items = items
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@BottomListDialog.adapter
        }

        cancelView2 = view.findViewById(R.id.mListDialogCancel)
        cancelView2?.let { cancelView ->
            cancelView.setOnClickListener {
                // Ignore repeated clicks within 1000 ms
                val lastClickTime = cancelView.getTag(R.id.common_tag_id_view_clicked_current_time)
                // With no tag yet, the first click passes. Example: clicks at t=0 and t=400 ms,
                // the second is ignored and leaves the tag at 0; a click at t=1200 passes and
                // stores its own time.
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                cancelView.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
                dismiss()
                onCancel()
            }
        }
    }

    override fun getBackgroundRes() = R.drawable.shape_transparent
    override fun getLayoutRes() = R.layout.dialog_list_bottom
}

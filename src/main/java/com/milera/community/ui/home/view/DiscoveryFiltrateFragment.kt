/*
 * Shows a drag-to-close dialog where the user picks one option for each filter preset in
 * SearchOptionPresets, then reports the outcome to onChangeListener. initView copies the saved
 * indices from SearchOptionPresets.optionCache into each preset's checkedIndex and lists the
 * presets; the item holder reports each change to onChangeOptionCallback for tracking. Reset
 * zeroes every checkedIndex, cancel closes without saving, and confirm writes the indices back to
 * optionCache before notifying the listener and closing. The presets are shared objects edited in
 * place, so between openings the committed choice lives in the cache, not in the presets.
 */
package com.milera.community.ui.home.view

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.util.ViewUtils
import community.cache.SearchOptionPresets
import com.blankj.utilcode.util.LogUtils
import com.milera.community.R
import com.milera.common.R as CommonR
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.search.bean.SearchOptionBean
import com.milera.community.ui.search.bean.WrapSearchOptionBean
import com.milera.community.ui.search.decor.SearchFiltrateItemDecoration
import com.milera.community.ui.search.holder.SearchFiltrateItemHolder
import java.lang.ref.WeakReference

class DiscoveryFiltrateFragment : DragCloseDialogFragment<CommonVM>() {

    private var recyclerView: RecyclerView? = null
    private var resetView: View? = null
    private var cancelView: View? = null
    private var confirmView: View? = null

    /**
     * Called only by confirm, with the holder's enableClick flag; dismiss sets it back to null.
     */
    var onChangeListener: ((Boolean) -> Unit)? = null

    private var adapter: MultiTypeAdapter? = MultiTypeAdapter()
    private val items = Items()

    override fun getDialogTag(): String = "DiscoveryFiltrateFragment_TAG"

    override fun getContentLayoutRes(): Int = R.layout.dialog_search_filtrate

    override fun getHeightRatio(): Float = 0.6f

    @SuppressLint("NotifyDataSetChanged")
    override fun initView(view: View) {
        super.initView(view)

        ViewUtils.trackEvent("discover_fit_expose")
        val weakContext = WeakReference(requireContext())

        recyclerView = view.findViewById(R.id.rv_filtrate_dialog_list)
        // With no item animator, the full-list refresh after a reset redraws the rows without
        // change animations.
        recyclerView?.itemAnimator = null
        resetView = view.findViewById(R.id.tv_filtrate_dialog_reset)
        cancelView = view.findViewById(R.id.tv_filtrate_dialog_cancel)
        confirmView = view.findViewById(R.id.tv_filtrate_dialog_confirm)

        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.addDecoration(SearchFiltrateItemDecoration())
        val holder = SearchFiltrateItemHolder(weakContext.get(), ::onChangeOptionCallback)
        adapter?.register(WrapSearchOptionBean::class.java, holder)

        // restore each option's saved selection
        SearchOptionPresets.presets.forEach {
            // An empty key, or a key with no cached entry, restores index 0. For example, a preset
            // whose key maps to 2 in the cache reopens with its third option checked.
            it.checkedIndex = (if (it.key.isEmpty()) null else SearchOptionPresets.optionCache[it.key]) ?: 0
        }
        items.addAll(SearchOptionPresets.presets)

        adapter?.items = items
        recyclerView?.adapter = adapter

        // Each listener keeps its own last-click time in its button's view tag, so the three
        // buttons debounce independently of each other.
        resetView?.setOnClickListener(ResetClickListener(resetView!!, 1000, holder, this))
        cancelView?.setOnClickListener(CancelClickListener(cancelView!!, 1000, this))
        confirmView?.setOnClickListener(ConfirmClickListener(confirmView!!, 1000, this, holder))
    }

    /**
     * Logs a click event for a single changed option. The one-element list makes lastOrNull return
     * data itself, and button_type is left empty here, unlike in the reset, cancel and confirm
     * events.
     */
    private fun onChangeOptionCallback(data: SearchOptionBean) {
        val map = HashMap<String, Any>()
        map["button_type"] = ""
        var levelName = ""
        val list = listOf(data)
        try {
            levelName = list.lastOrNull()?.name ?: ""
        } catch (_: Exception) {}
        map["level_name"] = levelName
        ViewUtils.trackEventParams("discover_fit_click", map)
    }

    /**
     * Reset only changes the shared presets and sets holder.enableClick to true. optionCache is
     * untouched, so closing with cancel afterwards leaves the saved choices as they were.
     */
    class ResetClickListener(
        private val button: View,
        interval: Int,
        private val holder: SearchFiltrateItemHolder,
        private val fragment: DiscoveryFiltrateFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // ignore clicks within one second of the previous one
            val lastClickTime = button.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return
            }
            // The stamp is written only for accepted clicks, so the window counts from the last
            // accepted one. For example, after a click accepted at 5000 ms, a tap at 5600 is
            // dropped and one at 6100 passes. A missing tag is not a Long, so the first click
            // always passes.
            button.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            holder.enableClick = true
            SearchOptionPresets.presets.forEach{
                it.checkedIndex = 0
            }
            fragment.adapter?.notifyDataSetChanged()
            val map = HashMap<String, Any>()
            map["button_type"] = "reset"
            map["level_name"] = ""
            ViewUtils.trackEventParams("discover_fit_click", map)
        }
    }

    /**
     * Because cancel closes without writing optionCache, any edits made in the dialog are replaced
     * by the cached indices the next time initView runs.
     */
    class CancelClickListener(
        private val button: View,
        interval: Int,
        private val fragment: DiscoveryFiltrateFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // ignore clicks within one second of the previous one
            val lastClickTime = button.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return
            }
            button.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            val map = HashMap<String, Any>()
            map["button_type"] = "cancel"
            map["level_name"] = ""
            ViewUtils.trackEventParams("discover_fit_click", map)
            fragment.dismiss()
        }
    }

    class ConfirmClickListener(
        private val button: View,
        interval: Int,
        private val fragment: DiscoveryFiltrateFragment,
        private val holder: SearchFiltrateItemHolder
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // ignore clicks within one second of the previous one
            val lastClickTime = button.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return
            }
            button.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            SearchOptionPresets.presets.forEach {
                // Saves every preset's current index under its key, so the next opening restores
                // it.
                SearchOptionPresets.optionCache[it.key] = it.checkedIndex
            }
            val list = ArrayList<SearchOptionBean>()
            SearchOptionPresets.presets.forEach {
                try {
                    // The index is read back from the cache just written, with the same fallback
                    // to 0 for an empty key or missing entry as in initView. An index outside the
                    // preset's list throws; the error is logged and that preset is left out of the
                    // tracked list.
                    val option = it.list[(if (it.key.isEmpty()) null else SearchOptionPresets.optionCache[it.key]) ?: 0]
                    list.add(option)
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
            val map = HashMap<String, Any>()
            map["button_type"] = "confirm"
            var levelName = ""
            try {
                // level_name is the name of the selected option of the last preset that resolved,
                // or empty when none did.
                levelName = list.lastOrNull()?.name ?: ""
            } catch (_: Exception) {
            }
            map["level_name"] = levelName
            ViewUtils.trackEventParams("discover_fit_click", map)
            // Reset sets this flag to true; otherwise it carries whatever value the holder has.
            val enableClick = holder.enableClick
            fragment.onChangeListener?.invoke(enableClick)
            fragment.dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing after super.dismiss releases the item list, recycler view, adapter and listener
        // that this fragment holds.
        items.clear()
        recyclerView = null
        adapter = null
        onChangeListener = null
    }

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }
}

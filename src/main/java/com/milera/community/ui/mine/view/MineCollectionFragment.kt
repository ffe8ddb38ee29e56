/*
 * Hosts a create tab and a follow tab in a horizontal RecyclerView and shows one
 * MineDetailsFragment per tab in a child container. The tab index comes from the "pos" argument or
 * from onItemRangeChanged code 1001. updateSelectedType marks that item checked, creates the
 * matching child on first use and hands it to switchFragment, which hides the current child and
 * shows or adds the new one. Each child reports a count through a listener that rewrites the
 * total-number title and stores the count, so a later switch can rebuild the title from the stored
 * value.
 */
package com.milera.community.ui.mine.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.ui.collection.view.CreateCollectionDialogFragment
import com.milera.community.ui.mine.bean.MineCompositionTypeEntity
import com.milera.community.ui.mine.binder.MineCompositionTypeViewBinder
import app.adapter.AdapterRangeListener
import app.config.AppConfig
import app.outline.StringFormatter
import app.base.util.ViewUtils

class MineCollectionFragment : CommonBaseFragment<CommonVM>(), AdapterRangeListener {

    var currentFragment: Fragment? = null
    var createFragment: MineDetailsFragment? = null
    var followFragment: MineDetailsFragment? = null
    /**
     * Tab index: 0 picks the create tab, and any other value picks the follow tab in
     * updateSelectedType.
     */
    var selectedType = 0

    /**
     * These are the last counts reported by each child, used by switchFragment for the title; each
     * stays 0 until its child reports.
     */
    var createCount = 0
    var followCount = 0

    var collectionId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, collectionId and selectedType stay 0, so the create tab is shown
        // first.
        arguments?.let {
            collectionId = requireArguments().getInt("id")
            selectedType = requireArguments().getInt("pos")
        }
        // Item order matters: index 0 is create and index 1 is follow, matching the selectedType
        // values, and create starts checked.
        items.add(MineCompositionTypeEntity(ViewUtils.getStringRes(R.string.text_collection_create), true))
        items.add(MineCompositionTypeEntity(ViewUtils.getStringRes(R.string.text_collection_follow), false))
        // The binder receives this fragment as its AdapterRangeListener.
        adapter.register(MineCompositionTypeEntity::class.java, MineCompositionTypeViewBinder(this))
    }

    var viewCache52 = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache52.clear()
    }

    /**
     * adapter and items are property initializers, so they already exist when onCreate runs even
     * though they are declared below it.
     */
    val adapter = MultiTypeAdapter()
    var items = Items()

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    var selectedTypeListener: (Int) -> Unit = {}

    override fun getLayoutId(): Int = R.layout.fragment_mine_composition_type

    override fun initView(view: View?) {
        if (collectionId == AppConfig.buildType) {
            // 自己
            ViewUtils.show(findCachedView(R.id.mTvAddCollection) as ImageView)
        } else {
            ViewUtils.hide(findCachedView(R.id.mTvAddCollection) as ImageView)
        }
        ViewUtils.show(findCachedView(R.id.mRlCollection) as RelativeLayout)

        (findCachedView(R.id.mRvMineCompositionType) as RecyclerView).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        adapter.items = items
        (findCachedView(R.id.mRvMineCompositionType) as RecyclerView).adapter = adapter
        // This runs after the adapter is attached, so the check marks and the first child appear
        // together with the view.
        updateSelectedType()
        // ignores a second click within 1000 ms
        val addCollection = findCachedView(R.id.mTvAddCollection) as ImageView
        addCollection.setOnClickListener {
            val lastClickTime = addCollection.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) return@setOnClickListener
            StringFormatter.recordClickTime(addCollection, com.milera.common.R.id.common_tag_id_view_clicked_current_time, it, "it")
            // The dialog's callback reloads the create child with type 2, while
            // selectedTypeListener(2) is called as soon as the dialog is shown.
            CreateCollectionDialogFragment.newInstance(1) {
                createFragment?.loadByType(2)
            }.showIfActivity(requireActivity())
            selectedTypeListener(2)
        }
    }

    fun updateSelectedType() {
        // Check marks change only when selectedType indexes an item. An out-of-range value such as
        // 5 leaves them as they were but still shows the follow child, because it is not 0.
        if (items.isNotEmpty() && items.size > selectedType) {
            for (i in 0 until items.size) {
                (items[i] as MineCompositionTypeEntity).isCheck = false
            }
            (items[selectedType] as MineCompositionTypeEntity).isCheck = true
        }
        adapter.notifyDataSetChanged()
        if (selectedType == 0) {
            // Each child is created once and kept, so switching back reuses the same instance.
            if (createFragment == null) {
                createFragment = MineDetailsFragment().apply {
                    // Example: a report of 7 sets the title from text_collection_num_tips with the
                    // create label followed by 7, and stores 7 in createCount.
                    listener = {
                        val title = String.format(ViewUtils.getStringRes(R.string.text_collection_num_tips), ViewUtils.getStringRes(R.string.text_collection_create) + it)
                        (this@MineCollectionFragment.findCachedView(R.id.mTvTotalNum) as TextView).text = title
                        this@MineCollectionFragment.createCount = it
                    }
                    // The create child gets type 2 and the follow child type 3, each together with
                    // the collection id.
                    arguments = Bundle().apply {
                        putInt("type", 2)
                        putInt("id", collectionId)
                    }
                }
            }
            switchFragment(createFragment!!, selectedType)
            selectedTypeListener(0)
        } else {
            if (followFragment == null) {
                followFragment = MineDetailsFragment().apply {
                    listener = {
                        val title = String.format(ViewUtils.getStringRes(R.string.text_collection_num_tips), ViewUtils.getStringRes(R.string.text_collection_follow) + it)
                        (this@MineCollectionFragment.findCachedView(R.id.mTvTotalNum) as TextView).text = title
                        this@MineCollectionFragment.followCount = it
                    }
                    arguments = Bundle().apply {
                        putInt("type", 3)
                        putInt("id", collectionId)
                    }
                }
            }
            switchFragment(followFragment!!, selectedType)
            selectedTypeListener(1)
        }

    }

    fun switchFragment(fragment: Fragment, type: Int) {
        // The transaction is begun before the same-fragment check, so a repeated selection returns
        // without committing anything.
        val transaction = childFragmentManager.beginTransaction()
        if (fragment == currentFragment) return
        if (currentFragment != fragment) {
            currentFragment?.also {
                transaction.hide(it)
            }
            // The first show adds the child to mFlMineComposition; later shows only unhide the
            // already added child.
            if (!fragment.isAdded) {
                transaction.add(R.id.mFlMineComposition, fragment, fragment.javaClass.simpleName)
            } else {
                transaction.show(fragment)
            }
            // commitAllowingStateLoss does not throw once state has been saved, but this change
            // may then be lost on restore.
            transaction.commitAllowingStateLoss()
            currentFragment = fragment
            selectedType = type
            // The title uses the stored count, e.g. followCount 3 gives the follow label plus 3,
            // until the child's listener reports a new value.
            if (type == 0) {
                val title = String.format(ViewUtils.getStringRes(R.string.text_collection_num_tips), ViewUtils.getStringRes(R.string.text_collection_create) + createCount)
                (findCachedView(R.id.mTvTotalNum) as TextView).text = title
            } else {
                val title = String.format(ViewUtils.getStringRes(R.string.text_collection_num_tips), ViewUtils.getStringRes(R.string.text_collection_follow) + followCount)
                (findCachedView(R.id.mTvTotalNum) as TextView).text = title
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache52.clear()
    }

    fun findCachedView(id: Int): View? {
        return viewCache52[id] ?: view?.findViewById<View>(id)?.also { viewCache52[id] = it }
    }

    override fun onItemRangeChanged(code: Int, type: Int, items: Any?) {
        // Only code 1001 is handled: its type becomes the new tab index, and other codes are
        // ignored.
        when (code) {
            1001 -> {
                selectedType = type
                updateSelectedType()
            }
        }
    }

}

/*
 * Shows a drag-to-close list dialog where the user picks one entry from a list passed in
 * arguments. A page type from 0 to 7 sets the title, the entry class and the height. setUpContent
 * reads the type and list, fills the shared items list and registers one row binder per entry
 * class, each with this fragment as listener, so taps come back through onItemRangeChanged. A
 * final pick checks only the matching entry, closes the dialog and passes the entry and idStack to
 * the callback from newInstance. On a cascade step the dialog instead moves into the tapped
 * entry's children, saving each level in cityStack, until an entry without children ends the pick.
 */
package com.milera.community.ui.registerinfo.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.publish.bean.PublishAuthorizationEntity
import com.milera.community.ui.publish.bean.PublishIndustryEntity
import com.milera.community.ui.publish.bean.PublishOnlineActivitiesEntity
import com.milera.community.ui.registerinfo.bean.CityEntity
import com.milera.community.ui.registerinfo.binder.ChooseAuthorizationViewBinder
import com.milera.community.ui.registerinfo.binder.ChooseCityViewBinder
import com.milera.community.ui.registerinfo.binder.ChooseIndustryViewBinder
import com.milera.community.ui.registerinfo.binder.ChooseOnlineActivitiesViewBinder
import app.adapter.AdapterRangeListener
import app.register.info.callbacks.BackClickListener
import app.base.util.ViewUtils
import app.base.util.hide
import app.base.util.show
import kotlinx.android.synthetic.main.fragment_choosing_work.*

class ChoosingWorkFragment : DragCloseDialogFragment<CommonVM>(), AdapterRangeListener {

    companion object {
        @JvmStatic
        fun newInstance(
          pageType: Int,
          list: ArrayList<*>,
          block: ((Any?, ArrayList<Int>) -> Unit)?
        ): ChoosingWorkFragment {
            // The type and list go into the arguments Bundle, where setUpContent reads them back;
            // the callback is held only in the field, not in the Bundle.
            return ChoosingWorkFragment().apply {
                callback = block
                val arguments = Bundle()
                arguments.putInt("page_type", pageType)
                arguments.putSerializable("page_data", list)
                setArguments(arguments)
            }
        }
    }

    // For the industry, authorization and online-activity picks, idStack is passed as it stands;
    // only cascade steps change it.
    var callback: ((Any?, ArrayList<Int>) -> Unit)? = null

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_choosing_work
    }

    override fun getDialogTag(): String {
        return "ChoosingWorkFragment"
    }

    override fun initView(view: View) {
        super.initView(view)
        // The base adds the content layout on a post; the content is set up on the next one.
        ViewUtils.postSafely { setUpContent() }
    }

    // Runs on every initView, so a reused instance comes through here again. dataLoaded stops
    // items from being filled twice, while the title, binders, adapter and return button are set
    // up each time.
    private fun setUpContent() {
        pageType = requireArguments().getInt("page_type")

        when (pageType) {
            0 -> {
                mTvTitle.text = getString(R.string.text_choose_occupation)
            }
            1 -> {
                mTvTitle.text = getString(R.string.text_choose_city)
            }
            2 -> {
                mTvTitle.text = getString(R.string.text_choose_work_category)
            }
            3 -> {
                mTvTitle.text = getString(R.string.text_choose_work_profession)
            }
            4 -> {
                mTvTitle.text = getString(R.string.text_authorization)
            }
            5 -> {
                mTvTitle.text = getString(R.string.text_creative_statement)
            }
            6 -> {
                mTvTitle.text = getString(R.string.text_choose_gender)
            }
            7 -> {
                mTvTitle.text = getString(R.string.text_activity_online)
            }
        }

        if (!dataLoaded) {
            when (pageType) {
                1,
                0,
                2,
                6 -> {
                    // Only these city-type pages keep their list in pageData, which a cascade step
                    // later swaps for a children list; an empty list leaves items empty.
                    pageData = requireArguments().getSerializable("page_data") as ArrayList<CityEntity>
                    pageData?.let {
                        if (it.isNotEmpty()) {
                            items.addAll(it)
                        }
                    }
                }
                // The remaining types add their list straight into items and leave pageData as it
                // was.
                3 -> {
                    requireArguments().getSerializable("page_data")
                      .let { items.addAll(it as ArrayList<PublishIndustryEntity>) }
                }
                5,
                4 -> {
                    requireArguments().getSerializable("page_data").let {
                        val elements = it as ArrayList<PublishAuthorizationEntity>
                        items.addAll(elements)
                    }
                }
                7 -> {
                    requireArguments().getSerializable("page_data").let {
                        val elements = it as ArrayList<PublishOnlineActivitiesEntity>
                        items.addAll(elements)
                    }
                }
            }
        }

        // Only the city binder is told the page type.
        adapter.register(CityEntity::class.java, ChooseCityViewBinder(requireActivity(),
          pageType, this))
        adapter.register(PublishAuthorizationEntity::class.java,
          ChooseAuthorizationViewBinder(requireActivity(), this))
        adapter.register(PublishIndustryEntity::class.java,
          ChooseIndustryViewBinder(requireActivity(), this))
        adapter.register(PublishOnlineActivitiesEntity::class.java,
          ChooseOnlineActivitiesViewBinder(requireActivity(), this))

        mRvWork.layoutManager = LinearLayoutManager(requireActivity(),
          RecyclerView.VERTICAL,
          false)
        // The adapter shares the items object that onItemRangeChanged clears and refills, so a
        // notify is enough to show a new level.
        adapter.items = items
        mRvWork.adapter = adapter
        adapter.notifyDataSetChanged()

        // The return button is only shown while a parent level is on the stack
        if (cityStack.isEmpty()) {
            mIvReturn.hide()
        } else {
            mIvReturn.show()
        }
        mIvReturn.setOnClickListener(BackClickListener(mIvReturn, 1000, this))

        // Set last, so a reused instance keeps the level the user had reached instead of reloading
        // the list from the arguments.
        dataLoaded = true
    }

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    @JvmField val adapter: MultiTypeAdapter = MultiTypeAdapter()
    @JvmField var items: Items = Items()
    var pageType: Int = 0
    // The level now shown in a city cascade, replaced by the tapped entry's children on each step
    // down.
    var pageData: ArrayList<CityEntity>? = ArrayList()
    // Parent levels keyed by depth 0, 1 and so on; its size is the number of levels above the one
    // shown, which the idStack trimming relies on.
    @JvmField var cityStack: HashMap<Int, ArrayList<CityEntity>?> = HashMap()
    // Depth of the last saved level; -1 means none is saved, so the first save goes to key 0.
    @JvmField var stackIndex = -1
    // Ids along the cascade path, one per level, ending with the picked leaf.
    var idStack = arrayListOf<Int>()
    var dataLoaded = false
    // The last leaf picked; its check mark is cleared before a new leaf takes its place, even when
    // it sits in a level no longer in items.
    var selectedCity: CityEntity? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Each event code is matched with the payload class it expects: 1020 city-type, 1021 cascade
    // step, 1023 industry, 1024 authorization, 1025 online activity. A payload of another class
    // only closes the dialog.
    override fun onItemRangeChanged(event: Int, position: Int, payload: Any?) {
        when (event) {
            1020 -> {
                // The dialog closes first; the check marks changed after this show when the same
                // instance is shown again.
                dismiss()
                if (payload is CityEntity) {
                    items.forEach {
                        if (it is CityEntity) {
                            it.isChecked = false
                            // Only the entry whose id equals the payload's ends up checked; items
                            // of other classes keep their flag.
                            it.isChecked = payload.id == it.id
                        }
                    }
                    adapter.notifyDataSetChanged()
                    payload.isChecked = true
                    selectedCity = payload
                    callback?.invoke(payload, idStack)
                }
            }
            1021 -> {
                if (payload is CityEntity) {
                    // An entry without children is a leaf, so the cascade ends here.
                    if (payload.children.isNullOrEmpty()) {
                        // 结束级联选择
                        dismiss()
                        // Drops ids at or past the current depth, so a new pick at a level
                        // replaces the one made there before. Example: idStack [10, 20] with one
                        // saved level (size 1) loses 20, and leaf 21 then gives [10, 21].
                        var lastId = idStack.lastIndex
                        while (lastId >= cityStack.size) {
                            idStack.removeAt(lastId--)
                        }
                        idStack.add(payload.id)
                        selectedCity?.isChecked = false
                        selectedCity = payload
                        items.forEach {
                            if (it is CityEntity) {
                                it.isChecked = false
                                it.isChecked = payload.id == it.id
                            }
                        }
                        adapter.notifyDataSetChanged()
                        callback?.invoke(payload, idStack)
                    } else {
                        // 继续级联选择区域
                        requireView().findViewById<ImageView>(R.id.mIvReturn).show()
                        // recordStack
                        var lastId = idStack.lastIndex
                        // Same trim as for a leaf, so the new parent id takes the place of any
                        // earlier pick at this depth.
                        while (lastId >= cityStack.size) {
                            idStack.removeAt(lastId--)
                        }
                        idStack.add(payload.id)
                        // The shown level is saved under the next depth before pageData moves
                        // down. Example: from the top list, tapping id 10 gives cityStack {0: top
                        // list}, stackIndex 0 and idStack [10].
                        cityStack[++stackIndex] = pageData
                        pageData = payload.children
                        items.clear()
                        items.addAll(pageData ?: emptyList<CityEntity>())
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    dismiss()
                }
            }
            1023 -> {
                dismiss()
                if (payload is PublishIndustryEntity) {
                    items.forEach {
                        if (it is PublishIndustryEntity) {
                            it.isChecked = false
                            it.isChecked = payload.id == it.id
                        }
                    }
                    adapter.notifyDataSetChanged()
                    payload.isChecked = true
                    callback?.invoke(payload, idStack)
                }
            }
            1024 -> {
                dismiss()
                if (payload is PublishAuthorizationEntity) {
                    items.forEach {
                        if (it is PublishAuthorizationEntity) {
                            it.isChecked = false
                            it.isChecked = payload.id == it.id
                        }
                    }
                    adapter.notifyDataSetChanged()
                    payload.isChecked = true
                    callback?.invoke(payload, idStack)
                }
            }
            1025 -> {
                dismiss()
                if (payload is PublishOnlineActivitiesEntity) {
                    items.forEach {
                        if (it is PublishOnlineActivitiesEntity) {
                            it.isChecked = false
                            it.isChecked = payload.id == it.id
                        }
                    }
                    adapter.notifyDataSetChanged()
                    payload.isChecked = true
                    callback?.invoke(payload, idStack)
                }
            }
        }
    }

    // pageType is only set in setUpContent, so a read before that gets the default 0 and returns
    // 0.9.
    override fun getHeightRatio(): Float {
        return when (pageType) {
            4 -> {
                0.7f
            }
            5,
            6 -> {
                0.4f
            }
            7 -> {
                0.7f
            }
            else -> 0.9f
        }
    }
}

/*
 * Shows one of two registration steps, chosen by the "page_type" argument: type 1 shows a
 * three-column grid of interest categories, and any other value shows a vertical list of
 * recommended users. initView registers item binders, sets the layout and texts, and asks the view
 * model for data once. The observers attached in observeStatus deliver the results. Item toggles
 * come back through onItemRangeChanged, which updates checked state and restyles the next button.
 * Buttons report 1 (next) or 2 (previous) to the host listener, or finish the activity.
 */
package com.milera.community.ui.registerinfo.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.util.ViewUtils
import app.adapter.AdapterRangeListener
import app.status.StatusViewConfig
import app.register.info.callbacks.CategoryListObserver
import app.register.info.callbacks.CategoryResultObserver
import app.register.info.callbacks.FollowCoolFriendAction
import app.registerinfo.request.CoolFriendCallback
import app.registerinfo.request.InterestsCategoryCallback
import app.registerinfo.request.attentionCategory
import com.blankj.utilcode.util.BarUtils
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.dialog.decor.CoolForRecommendItemDecoration
import com.milera.community.ui.dialog.holder.CoolFriendInterestItemHolder
import com.milera.community.ui.registerinfo.bean.InterestsCategoryEntity
import com.milera.community.ui.registerinfo.binder.ChooseCategoryViewBinder
import com.milera.community.ui.registerinfo.vm.ChooseCategoryViewModel
import kotlinx.android.synthetic.main.fragment_choose_category.*
import com.milera.common.R as CommonR

/**
 * 选择注册之后的分类
 */
class ChooseCategoryFragment : CommonBaseFragment<CommonVM>(), AdapterRangeListener {

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * The index is stored in the arguments under "page_type" and read back in initView. The
         * listener is kept only on this instance.
         */
        fun newInstance(index: Int, clickListener: (Int) -> Unit) = ChooseCategoryFragment().also {
            it.onActionListener = clickListener
            val bundle = Bundle()
            bundle.putInt("page_type", index)
            it.arguments = bundle
        }
    }

    /**
     * Set after the first initView, so a recreated view on the same instance does not fetch again
     * and keeps the items already loaded.
     */
    private var dataRequested = false
    private var onActionListener: (Int) -> Unit = {}
    /**
     * Placeholder until initView reads the real value from the arguments.
     */
    private var pageType = 1

    /**
     * Both are plain public fields. In initView, adapter.items is pointed at this same list, so
     * changes to items appear once the adapter is notified.
     */
    @JvmField val adapter = MultiTypeAdapter()
    @JvmField var items = Items()

    /**
     * Built only on first access.
     */
    val emptyDataView: StatusViewConfig by lazy {
        StatusViewConfig(
            -1, R.mipmap.common_no_data, ViewUtils.getString(R.string.common_text_empty), "", -1, -13
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_choose_category

    override fun getPageName(): String = "register_page"

    override fun initView(view: View?) {
        BarUtils.setStatusBarLightMode(requireActivity(), true)
        // requireArguments throws if no arguments were set; newInstance always sets them.
        pageType = requireArguments().getInt("page_type")

        adapter.register(InterestsCategoryEntity::class.java, ChooseCategoryViewBinder(requireActivity(), this))
        adapter.register(
            CoolFriendBean::class.java, CoolFriendInterestItemHolder(
                requireActivity(),
                false,
                true,
                null,
                FollowCoolFriendAction(this),
                12
            )
        )

        // The divider decoration is added only in the list branch, so the category grid has none.
        mRvCategory.layoutManager = if (pageType == 1) {
            GridLayoutManager(requireActivity(), 3)
        } else {
            mRvCategory.addDecoration(CoolForRecommendItemDecoration())
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        }
        adapter.items = items
        mRvCategory.adapter = adapter
        adapter.notifyDataSetChanged()

        if (pageType == 1) {
            ViewUtils.gone(mTvPre)
            mTvTitle.text = ViewUtils.getString(R.string.text_choose_the_category_of_interest)
            mTvDesc.text = ViewUtils.getString(R.string.text_generate_content_that_interests_you)
            mTvNext.text = ViewUtils.getString(R.string.text_next)
            ViewUtils.visible(mTvSkip)
            if (!dataRequested) {
                (viewModel as ChooseCategoryViewModel).run {
                    // Categories are loaded through the repository, while recommended users
                    // (below) are loaded through api. Each callback wraps this view model.
                    fetchListData(repository, resultCallback = InterestsCategoryCallback(this))
                }
            }
        } else {
            ViewUtils.visible(mTvPre)
            mTvTitle.text = ViewUtils.getString(R.string.text_choose_designer_interests_you)
            mTvDesc.text = ViewUtils.getString(R.string.text_view_their_updates_on_the_following_page)

            mTvNext.text = ViewUtils.getString(R.string.text_go_main)
            mTvNext.setTextColor(ViewUtils.getColor(R.color.color_ffffff))
            mTvNext.setBackgroundResource(R.drawable.shape_round_24_color_ff5e3b)

            if (!dataRequested) {
                (viewModel as ChooseCategoryViewModel).run {
                    fetchListData(api, resultCallback = CoolFriendCallback(this))
                }
            }
            // The list page clears horizontal margins so the rows span the full width.
            mRvCategory.layoutParams = (mRvCategory.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = 0
                rightMargin = 0
            }
        }
        // Set after either branch, so both page types request data at most once per instance.
        dataRequested = true
        mTvNext.onLimitClick {
            if (pageType == 1) {
                // Collects ids of checked categories in list order.
                val listId: ArrayList<Int> = arrayListOf()
                items.forEach {
                    if (it is InterestsCategoryEntity && it.isChecked) {
                        listId.add(it.id)
                    }
                }
                // With nothing checked, the click does nothing and the page does not advance.
                if (listId.isNotEmpty()) {
                    //有选择，上传已选中的兴趣
                    (viewModel as ChooseCategoryViewModel).run {
                        attentionCategory(listId)
                    }
                    // Called straight after the upload is started, without waiting for its result.
                    onActionListener.invoke(1)
                }
            } else {
                //直接去首页
                requireActivity().finish()
            }
        }
        mTvPre.onLimitClick {
            onActionListener.invoke(2)
        }
        mTvSkip.onLimitClick {
            //直接去首页
            requireActivity().finish()
        }
    }

    /**
     * Ignores clicks that come within [time] ms of the last accepted click on this view.
     */
    private inline fun View.onLimitClick(time: Int = 1000, crossinline block: (View) -> Unit) {
        setOnClickListener {
            val lastClickTime = getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            // With the default time of 1000, a click at 5000 ms is accepted and stored. A click at
            // 5600 is dropped (a gap of 600) and leaves the stored time unchanged. A click at 6100
            // is accepted.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < time) {
                return@setOnClickListener
            }
            setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            block(it)
        }
    }

    /**
     * The casts to ChooseCategoryViewModel elsewhere in this class rely on this factory returning
     * that type.
     */
    override fun createViewModel(): CommonVM = ViewModelProviders.of(this).get(ChooseCategoryViewModel::class.java)

    override fun observeStatus() {
        super.observeStatus()
        (viewModel as ChooseCategoryViewModel).run {
            // Bound to the view's lifecycle, so the observers stop when the view is destroyed and
            // are added again with the next view.
            interestsLiveData.observe(viewLifecycleOwner, CategoryListObserver(this@ChooseCategoryFragment))
            coolFriendsLiveData.observe(viewLifecycleOwner, CategoryResultObserver(this@ChooseCategoryFragment))
        }
    }

    override fun onItemRangeChanged(type: Int, position: Int, payload: Any?) {
        // Only this event type is handled; all others are ignored.
        if (type == 1022) {
            if (payload is InterestsCategoryEntity) {
                var checkCount = 0
                for (any in items) {
                    if (any is InterestsCategoryEntity && any.id == payload.id) {
                        // The first item with a matching id gets the opposite of the payload's
                        // state, and the loop then stops. If the payload is that same object, this
                        // flips it.
                        any.isChecked = !payload.isChecked
                        adapter.notifyItemChanged(position)
                        break
                    }
                }
                // Recounts across all items rather than tracking the change, so the count stays
                // correct whatever state came before.
                items.forEach {
                    if (it is InterestsCategoryEntity && it.isChecked) {
                        checkCount += 1
                    }
                }
                // At least one checked category gives the active style. Zero checked categories
                // gives the greyed style.
                if (checkCount > 0) {
                    mTvNext.setTextColor(ViewUtils.getColor(R.color.color_ffffff))
                    mTvNext.setBackgroundResource(R.drawable.shape_round_24_color_ff5e3b)
                } else {
                    mTvNext.setTextColor(ViewUtils.getColor(R.color.color_bababa))
                    mTvNext.setBackgroundResource(R.drawable.shape_round_24_color_ededed)
                }
            }
        }
    }

}

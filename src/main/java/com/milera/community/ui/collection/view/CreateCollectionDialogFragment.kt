/*
 * Shows a bottom dialog for creating or editing a collection. newInstance packs its parameters
 * into the arguments Bundle and keeps the result callback on the instance. initView copies those
 * arguments into CreateCollectionViewModel, sets the title, type row, public switch and back icon
 * by createType, and attaches input filters and click listeners. onBeforeShow ties two LiveData
 * streams in that view model to observers for the fragment's view lifetime. Every view lookup goes
 * through findCachedViewById, whose viewCache is emptied whenever the view is destroyed, and the
 * dialog only opens once LoginHelper reports a bound phone.
 */
package com.milera.community.ui.collection.view

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import app.base.util.ViewUtils
import app.collection.listener.CollectionContentTextWatcher
import app.collection.listener.CollectionNameTextWatcher
import app.collection.listener.CompositionTypeClickListener
import app.collection.listener.CreateCollectionCancelClickListener
import app.collection.listener.CreateCollectionCloseClickListener
import app.collection.listener.CreateCollectionResultObserver
import app.collection.listener.CreateCollectionMessageObserver
import app.collection.listener.CreateCollectionSubmitClickListener
import app.collection.listener.CreateCollectionSwitchListener
import app.collection.listener.SingleImageTypeClickListener
import app.community.util.LoginHelper

import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.collection.bean.TopInfo
import com.milera.community.ui.collection.vm.CreateCollectionViewModel
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.widgets.SwitchView

class CreateCollectionDialogFragment : DragCloseDialogFragment<CommonVM>() {

    companion object {

        /**
         * @param title 收藏夹名称
         * @param desc 收藏夹描述
         * @param type 收藏夹类型
         * @param isPublic 收藏夹是否公开，1为公开
         * @param createType 创建还是修改收藏夹 1、3创建，2修改
         */
        fun newInstance(
            createType: Int,
            title: String = "",
            desc: String = "",
            type: Int = 28,
            isPublic: Int = 1,
            showBack: Boolean = false,
            idStr: String = "",
            createSuccessActionListener: (TopInfo?) -> Unit
        ): CreateCollectionDialogFragment {
            // The callback is set as a field, not put in the Bundle, so a fragment rebuilt from
            // its arguments alone keeps the EmptyTopInfoAction default.
            return CreateCollectionDialogFragment().apply {
                this.createSuccessActionListener = createSuccessActionListener
                arguments = Bundle().apply {
                    putInt("create_type", createType)
                    putString("title", title)
                    putString("desc", desc)
                    putString("id", idStr)
                    putInt("isPublic", isPublic)
                    putInt("type", type)
                    putBoolean("show_back", showBack)
                }
            }
        }
    }

    /**
     * Defaults to a no-op object so the callback can be invoked without a null check.
     */
    @JvmField var createSuccessActionListener: (TopInfo?) -> Unit = EmptyTopInfoAction

    override fun initView(view: View) {
        super.initView(view)
        // The cast holds because createViewModel returns a CreateCollectionViewModel.
        val viewModel = this.viewModel as CreateCollectionViewModel
        viewModel.coverType = requireArguments().getInt("create_type")
        viewModel.title = requireArguments().getString("title", "")
        viewModel.description = requireArguments().getString("desc", "")
        viewModel.coverUrl = requireArguments().getString("id", "")
        // The "type" argument goes into privacy and "isPublic" into categoryId, and the checks
        // below read them that way: newInstance(2, type = 29, isPublic = 0) leaves the switch
        // unchecked and marks single image as not modifiable.
        viewModel.privacy = requireArguments().getInt("type")
        viewModel.categoryId = requireArguments().getInt("isPublic")
        viewModel.enabled = requireArguments().getBoolean("show_back")

        // Prefills only non-empty values, so an empty title leaves the field as the layout defines
        // it.
        if (viewModel.title.isNotEmpty()){
            (findCachedViewById(R.id.mTvName) as EditText).setText(viewModel.title)
        }

        if (viewModel.description.isNotEmpty()){
            (findCachedViewById(R.id.mTvContent) as EditText).setText(viewModel.description)
        }

        // The back icon's visibility follows enabled, which comes from the "show_back" argument.
        if (viewModel.enabled){
            ViewUtils.showView(findCachedViewById(R.id.mIvBack) as ImageView)
        }else{
            ViewUtils.hideView(findCachedViewById(R.id.mIvBack) as ImageView)
        }

        // Mode 2 edits an existing collection: it shows the type row, sets the switch from
        // categoryId == 1, and greys both type options. A privacy of 28 marks composition as not
        // modifiable and 29 marks single image, while any other privacy leaves the icons as the
        // layout has them.
        if (viewModel.coverType == 2){
            (findCachedViewById(R.id.mTvTitle) as TextView).text = ViewUtils.getStringRes(R.string.text_collection_modify)
            ViewUtils.showView(findCachedViewById(R.id.mRlType) as RelativeLayout)
            (findCachedViewById(R.id.mSvPublic) as SwitchView).setChecked(viewModel.categoryId == 1)
            if (viewModel.privacy == 28){
                (findCachedViewById(R.id.mTvComposition) as TextView).setTextColor(ViewUtils.getColorRes(R.color.color_bababa))
                (findCachedViewById(R.id.mIvComposition) as ImageView).setImageResource(R.drawable.ic_svg_collection_type_not_modifiable)

                (findCachedViewById(R.id.mTvSingleImage) as TextView).setTextColor(ViewUtils.getColorRes(R.color.color_bababa))
                (findCachedViewById(R.id.mIvSingleImage) as ImageView).setImageResource(R.drawable.ic_svg_collection_type_unselect)
            }else if (viewModel.privacy == 29){
                (findCachedViewById(R.id.mTvComposition) as TextView).setTextColor(ViewUtils.getColorRes(R.color.color_bababa))
                (findCachedViewById(R.id.mIvComposition) as ImageView).setImageResource(R.drawable.ic_svg_collection_type_unselect)

                (findCachedViewById(R.id.mTvSingleImage) as TextView).setTextColor(ViewUtils.getColorRes(R.color.color_bababa))
                (findCachedViewById(R.id.mIvSingleImage) as ImageView).setImageResource(R.drawable.ic_svg_collection_type_not_modifiable)
            }
        }else if (viewModel.coverType == 1){
            (findCachedViewById(R.id.mSvPublic) as SwitchView).setChecked(true)
            // Create modes 1 and 3 differ only in the type row, which mode 1 shows and mode 3
            // hides. Any other createType skips this whole block, leaving title, switch and type
            // row as laid out.
            ViewUtils.showView(findCachedViewById(R.id.mRlType) as RelativeLayout)
            (findCachedViewById(R.id.mTvTitle) as TextView).text = ViewUtils.getStringRes(R.string.text_collection_new_favorite)
        }else if (viewModel.coverType == 3){
            (findCachedViewById(R.id.mSvPublic) as SwitchView).setChecked(true)
            ViewUtils.hideView(findCachedViewById(R.id.mRlType) as RelativeLayout)
            (findCachedViewById(R.id.mTvTitle) as TextView).text = ViewUtils.getStringRes(R.string.text_collection_new_favorite)
        }

        (findCachedViewById(R.id.mTvName) as EditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(25))
        (findCachedViewById(R.id.mTvName) as EditText).addTextChangedListener(CollectionNameTextWatcher(this))

        (findCachedViewById(R.id.mTvContent) as EditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        (findCachedViewById(R.id.mTvContent) as EditText).addTextChangedListener(CollectionContentTextWatcher(this))

        (findCachedViewById(R.id.mIvSingleImage) as ImageView).setOnClickListener(SingleImageTypeClickListener(findCachedViewById(R.id.mIvSingleImage) as ImageView, 1000, this))

        (findCachedViewById(R.id.mIvComposition) as ImageView).setOnClickListener(CompositionTypeClickListener(findCachedViewById(R.id.mIvComposition) as ImageView, 1000, this))

        (findCachedViewById(R.id.mSvPublic) as SwitchView).setOnCheckedChangeListener(CreateCollectionSwitchListener(this))

        (findCachedViewById(R.id.mTvCancel) as TextView).setOnClickListener(CreateCollectionCancelClickListener(findCachedViewById(R.id.mTvCancel) as TextView, 1000, this))

        (findCachedViewById(R.id.mIvBack) as ImageView).setOnClickListener(CreateCollectionCloseClickListener(findCachedViewById(R.id.mIvBack) as ImageView, 1000, this))

        (findCachedViewById(R.id.mTvCommit) as TextView).setOnClickListener(CreateCollectionSubmitClickListener(findCachedViewById(R.id.mTvCommit) as TextView, 1000, this))
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_create_collection_dialog
    }

    override fun getHeightRatio(): Float {
        return 0.9F
    }

    /**
     * The instance is scoped to this fragment, and initView and onBeforeShow cast it back to
     * CreateCollectionViewModel.
     */
    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(CreateCollectionViewModel::class.java)
    }

    /**
     * Without a bound phone the dialog is never shown. The login prompt appears only when the
     * context is a live AppCompatActivity, and otherwise the call just returns.
     */
    override fun showIfActivity(context: Context) {
        if (!LoginHelper.hasBoundPhone()) {
            if (context is AppCompatActivity && ViewUtils.isActivityAlive(context)) {
                LoginHelper.showLoginIfNeeded(context, true)
            }
            return
        }
        super.showIfActivity(context)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Clearing the cache after the view is destroyed stops lookups from returning views of the old
     * hierarchy once the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Observers use viewLifecycleOwner, so they detach with the view rather than with the
     * fragment: nameLiveData feeds the message observer and topInfoLiveData the result observer.
     */
    override fun onBeforeShow() {
        (viewModel as CreateCollectionViewModel).nameLiveData.observe(viewLifecycleOwner,CreateCollectionMessageObserver(this))
        (viewModel as CreateCollectionViewModel).topInfoLiveData.observe(viewLifecycleOwner,CreateCollectionResultObserver(this))

    }

    override fun getDialogTag(): String {
        return "CreateCollectionDialogFragment"
    }

    /**
     * On a cache miss it searches the fragment's root view and stores the hit. It returns null,
     * without caching, when there is no root view yet or the id is absent, so a later call tries
     * again. Callers cast with "as", which throws on that null.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }


    object EmptyTopInfoAction : (TopInfo?) -> Unit {
        override fun invoke(info: TopInfo?) {
        }
    }
}

/*
 * Shows the user's followed discovery categories and lets them add, edit, cancel or save them.
 * initViews wires the buttons and the recycler, then calls loadTypes; results come back through
 * the view model's typeListLive and titleLive, which observeData hands to observer classes. The
 * `items` list backs the adapter, and focusHolder.editMode is the screen's mode flag, which
 * updateEditMode flips. Clicks are debounced through a view tag and blocked by checkIdleOrToast
 * while either repository is loading. Saving sends the chosen sub-category ids to typeRepository
 * and reports an analytics event.
 */
package com.milera.community.ui.home.view

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.bean.DiscoveryTypeBean
import com.milera.community.ui.dialog.view.InterestedTypeDialog
import com.milera.community.ui.home.holder.DiscoverySetMyFocusTypeViewHolder
import com.milera.community.ui.home.viewmodel.DiscoverSettingViewModel
import app.common.ToastUtil
import home.viewmodel.callback.DiscoverSettingCallback
import app.home.observer.DiscoverySettingListObserver
import app.home.observer.DiscoverySettingObserver
import app.base.util.bindDynamicDataAndParams
import app.base.util.bindDynamicDataWithParam
import app.base.util.getT
import app.base.util.gone
import app.base.util.visible
import kotlinx.android.synthetic.main.activity_discovery_setting.*

class DiscoverySettingActivity : CommonBaseActivity<CommonVM>() {
    companion object {
        @JvmField
        val DEFAULT_FLAG: Int = 0
    }

    @JvmField val adapter = MultiTypeAdapter()
    @JvmField val items = Items()

    // Lazy, so one holder instance is registered with the adapter and keeps the editMode flag and
    // the committed copy of the focus types.
    val focusHolder: DiscoverySetMyFocusTypeViewHolder by lazy { DiscoverySetMyFocusTypeViewHolder(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_discovery_setting
    }

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(DiscoverSettingViewModel::class.java)
    }

    override fun getPageTag(): String {
        return "discover_set"
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun observeData() {
        // Each cast to DiscoverSettingViewModel in this class holds because createViewModel
        // returns that type.
        super.observeData()
        (this.viewModel as DiscoverSettingViewModel).typeListLive.observe(
            this,
            DiscoverySettingListObserver(this)
        )
        (this.viewModel as DiscoverSettingViewModel).titleLive.observe(
            this,
            DiscoverySettingObserver(this)
        )
    }

    override fun initViews() {
        val title = R.string.text_discovery_setting.getT()
        titleView?.visibility = View.VISIBLE
        titleView?.setTitleText(title)
        titleView?.visibility = View.VISIBLE
        titleView?.setBackIcon(R.drawable.ic_svg_return_dark)

        mAddTypeButtonView?.setOnClickListener { v ->
            if (isGoodViewToAction(v) && checkIdleOrToast()) {
                InterestedTypeDialog().apply {
                    // When the dialog closes, ReloadAction shows loading and reloads the types, so
                    // additions made in the dialog appear in the list.
                    dismissCallback = ReloadAction(this@DiscoverySettingActivity)
                }.showIfActivity(this@DiscoverySettingActivity)


                // Level names are sent empty because this event is for the button, not for a
                // category.
                val params = HashMap<String, Any?>()
                params["button_type"] = "add_type"
                params["level_1_name"] = ""
                params["level_2_name"] = ""
                bindDynamicDataAndParams("discover_set_click", params)
            }
        }
        // The same button means "manage" outside edit mode and "save" inside it. Its label is
        // switched in updateEditMode.
        mManagerControlView?.setOnClickListener { v ->
            //防抖
            if (isGoodViewToAction(v)) {
                if (focusHolder.editMode) {
                    if (!checkIdleOrToast()) {
                        return@setOnClickListener
                    }

                    val params = HashMap<String, Any?>()
                    params["button_type"] = "save"
                    params["level_1_name"] = ""
                    params["level_2_name"] = ""
                    bindDynamicDataAndParams("discover_set_click", params)
                    if (items != focusHolder.copyFocusTypes()) {
                        showLoading()
                        val viewModel = (this.viewModel as DiscoverSettingViewModel)
                        val savedTypeList = items
                        // While the type repository is busy, an empty title is posted and the
                        // click ends without sending.
                        if (viewModel.typeRepository.loading) {
                            viewModel.titleLive.postValue("")
                            return@setOnClickListener
                        }
                        try {
                            val builder: StringBuilder = StringBuilder()
                            // Only sub-category ids are collected. A top-level type with a null
                            // subCateList adds nothing.
                            savedTypeList.forEach {
                                if (it is DiscoveryTypeBean) {
                                    it.subCateList?.forEach { subCate ->
                                        builder.append(subCate.id)
                                        builder.append(",")
                                    }
                                }
                            }
                            // Drops the trailing comma, e.g. ids 3 and 7 give "3,7," then "3,7".
                            // With no sub-categories the builder stays empty and queryFields is
                            // set to an empty string.
                            if (builder.isNotEmpty()) {
                                builder.deleteCharAt(builder.length - 1)
                            }
                            viewModel.typeRepository.queryFields =
                                builder.toString()
                        } catch (e: Exception) {
                            LogUtils.e(e)
                        }
                        // The return below skips updateEditMode, so the screen stays in edit mode
                        // after this request is sent.
                        viewModel.fetchDataSilent(
                            viewModel.typeRepository,
                            DiscoverSettingCallback(viewModel)
                        )
                        return@setOnClickListener
                    }
                } else {
                    val params = HashMap<String, Any?>()
                    params["button_type"] = "set"
                    params["level_1_name"] = ""
                    params["level_2_name"] = ""
                    bindDynamicDataAndParams("discover_set_click", params)
                }
                updateEditMode()
            }
        }
        // Cancel calls updateEditMode with the default false, which discards edits by refilling
        // items from the holder's copy.
        mCancelControlView?.setOnClickListener { v ->
            if (isGoodViewToAction(v) && checkIdleOrToast()) {
                val params = HashMap<String, Any?>()
                params["button_type"] = "cancel"
                params["level_1_name"] = ""
                params["level_2_name"] = ""
                bindDynamicDataAndParams("discover_set_click", params)
                updateEditMode()
            }
        }

        mFocusedRecyclerView?.apply {
            // The holder is registered for DiscoveryTypeBean before the adapter is attached, so
            // the first bind finds a view holder.
            this@DiscoverySettingActivity.adapter.register(DiscoveryTypeBean::class.java, focusHolder)
            this@DiscoverySettingActivity.adapter.items = items
            layoutManager = LinearLayoutManager(
                this@DiscoverySettingActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            this.adapter = this@DiscoverySettingActivity.adapter
        }

        // First load when the screen opens. checkIdleOrToast reports "loading" while it runs.
        showLoading()
        (this.viewModel as DiscoverSettingViewModel).loadTypes()
    }

    // Ignores clicks that come within 1000 ms of the last accepted click on the view
    private fun isGoodViewToAction(view: View): Boolean {
        val tagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time
        val lastClickTime = view.getTag(tagId)
        if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
            return false
        }
        // The timestamp is stored only for accepted clicks. Clicks at 0, 600 and 1200 ms give
        // accept, reject, accept, because 1200 − 0 ≥ 1000.
        view.setTag(tagId, System.currentTimeMillis())
        return true
    }

    // The type repository is checked first and shows the "saving" message. The setting repository
    // shows the "loading" message. Either one blocks the action.
    private fun checkIdleOrToast(): Boolean {
        if ((this.viewModel as DiscoverSettingViewModel).typeRepository.loading) {
            ToastUtil.showToast(
                R.string.text_saving_type_and_please_wait_a_moment.getT()
            )
            return false
        }

        if ((this.viewModel as DiscoverSettingViewModel).settingRepository.loading) {
            ToastUtil.showToast(
                R.string.text_loading_type_and_please_wait_a_moment.getT()
            )
            return false
        }
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateEditMode(savedTypeListEditMode: Boolean = false) {
        //切换状态前先保存
        if (focusHolder.editMode) {
            mCancelControlView?.gone()
            mManagerControlView?.text = R.string.text_manager.getT()
            if (savedTypeListEditMode) {
                // The filter keeps only DiscoveryTypeBean rows, so any other row type in items is
                // left out of what gets saved.
                val savedTypeList = items.filterIsInstance<DiscoveryTypeBean>()
                focusHolder.setFocusTypes(savedTypeList)
                //有可能删光了
                if (savedTypeList.isEmpty()) {
                    // With every type removed, the manage button is hidden and the types are
                    // refreshed from the view model.
                    mManagerControlView?.gone()
                    (this.viewModel as DiscoverSettingViewModel).refreshTypes()
                }
                // The analytics report for the saved list runs on the IO pool, off the main
                // thread.
                ThreadUtils.getIoPool().execute { SaveTypesTask(savedTypeList).invoke() }
            } else {
                items.clear()
                items.addAll(focusHolder.copyFocusTypes())
            }
        } else {
            mCancelControlView?.visible()
            mManagerControlView?.text = R.string.text_save.getT()
        }
        // The flag is flipped on every call, and the holder's adapter is fully rebound so each row
        // redraws for the new mode.
        val newEditMode = !focusHolder.editMode
        if (focusHolder.editMode != newEditMode) {
            focusHolder.editMode = newEditMode
            focusHolder.adapter.notifyDataSetChanged()
        }
    }

    // Shows loading and requests the types again through the view model.
    override fun onAfterDestroy() {
        showLoading()
        (this.viewModel as DiscoverSettingViewModel).loadTypes()
    }

    // A function object, so it can be given to the dialog as its dismissCallback.
    class ReloadAction(private val activity: DiscoverySettingActivity) :
        () -> Unit {
        override fun invoke() {
            activity.showLoading()
            (activity.viewModel as DiscoverSettingViewModel).loadTypes()
        }
    }

    // Builds a bracketed list of "level1_level2" names for the "discover_set_save" event.
    class SaveTypesTask(private val savedTypeList: List<DiscoveryTypeBean>) :
        () -> Unit {

        override fun invoke() {
            val builder = StringBuilder()
            builder.append("[")
            savedTypeList.forEach { type ->
                val level1 = type.name
                type.subCateList?.forEach { level2 ->
                    builder.append("${level1}_${level2.name}")
                    builder.append(",")
                }
            }
            try {
                // A length of 1 means only "[" was written, as for an empty list or no
                // sub-categories, so nothing is trimmed and the result is "[]".
                if (builder.length > 1) {
                    builder.deleteCharAt(builder.length - 1)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            val params = builder.append("]").toString()

            bindDynamicDataWithParam("discover_set_save", "type_name", params)
        }
    }

}

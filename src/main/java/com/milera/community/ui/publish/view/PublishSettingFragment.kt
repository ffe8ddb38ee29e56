/*
 * Configures a post before it is published, using the shared draft in
 * PublishDraftManager.draftEntity as the single source of state. initView fills every label from
 * the draft and from the fragment arguments, and fills defaults into the draft where it has none.
 * It attaches click listeners that are handed this fragment and calls back into it. It also starts
 * view model loads whose LiveData results are delivered to observer objects that likewise receive
 * this fragment. submitPublish freezes the draft into an upload entity, logs a tracking event and
 * returns to MainActivity.
 */
package com.milera.community.ui.publish.view

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.base.util.ViewUtils
import app.ui2.GlideLoaderKt
import app.common.ActivityStageUtil
import app.media.pushfile.MediaUploadUtils
import app.album.selection.PublishDraftManager
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.community.util.LoginHelper
import app.publish.setting.AddTagClickListener
import app.publish.setting.AllowSaveSwitchListener
import app.publish.setting.CallbackClickListener
import app.publish.setting.ChangeVisibilityClickListener
import app.publish.setting.ChooseActivityClickListener
import app.publish.setting.ChooseOptionClickListener
import app.publish.setting.ChooseSubWorkClickListener
import app.publish.setting.ChooseWorkClickListener
import app.publish.setting.ChooseStatementClickListener
import app.publish.setting.CoverPickClickListener
import app.publish.setting.PublishClickListener
import app.publish.setting.PublishTimeClickListener
import app.publish.setting.PendingListObserver
import app.publish.setting.ResponseAppendObserver
import app.publish.setting.AuthorizationListObserver
import app.publish.setting.WorkListObserver
import app.publish.setting.ProfileStatusObserver
import app.publish.setting.PublishSettingStateObserver
import app.publish.setting.PublishResultObserver
import com.blankj.utilcode.util.SPUtils
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.album.config.model.PictureType
import com.milera.community.ui.main.view.MainActivity
import com.milera.community.ui.publish.bean.PublishAuthorizationEntity
import com.milera.community.ui.publish.bean.PublishOnlineActivitiesEntity
import com.milera.community.ui.publish.bean.PublishUploadEntity
import com.milera.community.ui.publish.vm.PublishSettingViewModel
import com.milera.community.ui.registerinfo.view.ChoosingWorkFragment
import kotlinx.android.synthetic.main.fragment_publish_setting.*

class PublishSettingFragment : CommonBaseFragment<CommonVM>() {

    // This class never assigns these pickers, so they start null and stay so until something else
    // sets them.
    var professionPicker: ChoosingWorkFragment? = null
    var statementPicker: ChoosingWorkFragment? = null
    var authorizationPicker: ChoosingWorkFragment? = null
    var visibilityPicker: ChoosingWorkFragment? = null
    var categoryPicker: ChoosingWorkFragment? = null
    // Filled only from the arguments in initView. Bundle.getInt returns 0 for a missing key, so
    // with arguments but no "type" this becomes 0, not null.
    var type: Int? = null //type 1大赛 2线上活动 3话题
    var activityId: String? = null //活动id
    var activityTitle: String? = null //活动名称
    // Defaults to an empty lambda, so invoking it before it is replaced does nothing.
    var onCancelAction: () -> Unit = { }

    companion object {
        /**
         * Position in the statement list that is pre-selected when the draft carries no statement
         * yet.
         */
        private const val DEFAULT_INDEX = 0

        /**
         * Lives in the companion so the listeners can reach it with only a fragment reference. A
         * null or empty time shows the not-set text, but the value is still written to the draft
         * as given, so "" is stored as "" and not as null.
         */
        fun updatePublishTime(fragment: PublishSettingFragment, time: String?) {
            fragment.mTvPublishTime?.text = if (!TextUtils.isEmpty(time)) time else ViewUtils.getString(
                R.string.text_non_setting
            )
            PublishDraftManager.draftEntity.publishTime = time
        }
    }

    override fun initView(v: View?) {
        // Every listener below is built from its view, 1000 and this fragment, and calls back into
        // this fragment's public members.
        mIvReturn.let { it.setOnClickListener(CallbackClickListener(it, 1000, this)) }
        mTvPublish.let { it.setOnClickListener(PublishClickListener(it, 1000, this)) }
        mRlPublishTimeStatement?.let { it.setOnClickListener(PublishTimeClickListener(it, 1000, this)) }
        mRlWorkCategory.let { it.setOnClickListener(ChooseWorkClickListener(it, 1000, this)) }
        mRlWorkProfession.let { it.setOnClickListener(ChooseSubWorkClickListener(it, 1000, this)) }
        mRlCreativeStatement.let { it.setOnClickListener(ChooseStatementClickListener(it, 1000, this)) }
        mRlAuthorization.let { it.setOnClickListener(ChooseOptionClickListener(it, 1000, this)) }
        mRlOnlineActivities.let { it.setOnClickListener(ChooseActivityClickListener(it, 1000, this)) }
        // The switch gets a shared instance that holds no fragment reference.
        mSvSavingImages.setOnCheckedChangeListener(AllowSaveSwitchListener.INSTANCE)
        mRlAddTags.let { it.setOnClickListener(AddTagClickListener(it, 1000, this)) }
        mRlWorkPickCover.let { it.setOnClickListener(CoverPickClickListener(it, 1000, this)) }
        mRlVisibleRange.let { it.setOnClickListener(ChangeVisibilityClickListener(it, 1000, this)) }
        (viewModel as PublishSettingViewModel).loadCities()
        (viewModel as PublishSettingViewModel).loadAuthorizations()
        (viewModel as PublishSettingViewModel).loadIndustries()
        (viewModel as PublishSettingViewModel).loadOnlineActivities()
        // The ViewModel outlives view recreation, so this guard builds the three statement entries
        // only once per ViewModel and keeps them from being appended again.
        if ((viewModel as PublishSettingViewModel).authorizationHistory.isEmpty()) {
            val strings = arrayOf(
                ViewUtils.getString(R.string.text_publish_original),
                ViewUtils.getString(R.string.text_publish_copy),
                ViewUtils.getString(R.string.text_publish_ai_create)
            )
            for (index in strings.indices) {
                // Ids are index + 1, so the entries become original = 1, copy = 2 and AI-created =
                // 3.
                val entity = PublishAuthorizationEntity(index + 1, strings[index], false)
                if (PublishDraftManager.draftEntity.statementEntity != null) {
                    // A draft statement with id 3 checks only the third entry.
                    if (PublishDraftManager.draftEntity.statementEntity!!.id == entity.id) {
                        entity.isChecked = true  //默认与草稿保持一致
                    }
                }
                // With no draft statement, entry id 1 is checked and also written into the draft.
                // Later iterations then see a non-null statement and match it by id, which leaves
                // exactly one entry checked.
                if (PublishDraftManager.draftEntity.statementEntity == null && index == DEFAULT_INDEX) {
                    entity.isChecked = true //如果没有草稿 默认为第一个作品声明
                    PublishDraftManager.draftEntity.statementEntity = entity
                }
                (viewModel as PublishSettingViewModel).authorizationHistory.add(entity)
            }
            // Set here so the label appears right away; it is set again from the draft further
            // down.
            mTvCreativeStatement.text = PublishDraftManager.draftEntity.statementEntity?.name
        }
        // Same display rule as updatePublishTime, but read-only: the draft is not rewritten here.
        val publishTime = PublishDraftManager.draftEntity.publishTime
        mTvPublishTime?.text = if (!TextUtils.isEmpty(publishTime)) publishTime else ViewUtils.getString(
            R.string.text_non_setting
        )
        // The cover is derived from the first media item only. An empty or null list leaves
        // coverPath as it was.
        val imageList = PublishDraftManager.draftEntity.imgList
        if (!imageList.isNullOrEmpty()) {
            if (imageList[0].type == PictureType.VIDEO) {
                // Extracting a video frame completes through a callback, so the cover is set and
                // redrawn later, not within this call.
                MediaUploadUtils.saveFirstFrame(requireActivity(), imageList[0].path) { str ->
                    PublishDraftManager.draftEntity.coverPath = str
                    refreshCover()
                }
            } else {
                PublishDraftManager.draftEntity.coverPath = imageList[0].path
                refreshCover()
            }
        }

        // Read after the statement setup; only the online-activity block below depends on these
        // values.
        if (arguments != null) {
            type = arguments?.getInt("type")
            activityId = arguments?.getString("id")
            activityTitle = arguments?.getString("title")
        }
        mTvWorkCategory.text = PublishDraftManager.draftEntity.categoryEntity?.name
        mTvWorkProfession.text =
            PublishDraftManager.draftEntity.publishIndustryEntity?.name
        mTvCreativeStatement.text = PublishDraftManager.draftEntity.statementEntity?.name
        mTvAuthorization.text = PublishDraftManager.draftEntity.authorizationEntity?.name
        // The preference and the draft use opposite meanings: allowed saving (true) is stored as
        // allowRightClick 0, and disallowed as 1.
        val isAllowSave =
            SPUtils.getInstance().getBoolean("is_allow_save_key")
        if (isAllowSave) {
            PublishDraftManager.draftEntity.allowRightClick = 0
            mSvSavingImages.setChecked(true)
        } else {
            PublishDraftManager.draftEntity.allowRightClick = 1
            mSvSavingImages.setChecked(false)
        }
        // Values outside 0–3 match no branch and leave the label as it is in the layout.
        when (PublishDraftManager.draftEntity.showRange) {
            0 -> mTvVisibleRange.text =
                ViewUtils.getString(R.string.text_composition_public)   //0-所有人
            1 -> mTvVisibleRange.text =
                ViewUtils.getString(R.string.text_composition_only_visible_to_fans)    //1-仅粉丝可见
            2 -> mTvVisibleRange.text =
                ViewUtils.getString(R.string.text_composition_only_visible_to_oneself)   //2-仅个人可见
            3 -> mTvVisibleRange.text =
                ViewUtils.getString(R.string.text_view_by_password)  //3-密码访问
        }
        // Arguments carrying both an id and a title take priority. They replace the draft's
        // activity with one built from them and hide the arrow, so the choice appears fixed.
        if (activityTitle?.isNotEmpty() == true && activityId?.isNotEmpty() == true) {
            // Non-empty id and title imply the arguments existed, so type is non-null here. If
            // "type" was missing it is 0, which matches no branch, and the title label keeps its
            // layout text.
            when (type) {
                1 -> mTvOnlineActivitiesTitle.text = ViewUtils.getString(R.string.text_mega_game)
                2 -> mTvOnlineActivitiesTitle.text = ViewUtils.getString(R.string.text_activity_online)
                3 -> mTvOnlineActivitiesTitle.text = ViewUtils.getString(R.string.text_the_topic)
            }
            mTvOnlineActivities.text = activityTitle
            mIvOnlineActivitiesArrow.setVisibility(View.INVISIBLE)
            PublishDraftManager.draftEntity.onlineActivitiesEntity =
                PublishOnlineActivitiesEntity(activityId!!, type!!, activityTitle!!, true, true)
        } else if (PublishDraftManager.draftEntity.onlineActivitiesEntity?.isFromRouter == true) {
            when (PublishDraftManager.draftEntity.onlineActivitiesEntity?.type) {
                1 -> mTvOnlineActivitiesTitle.text = ViewUtils.getString(R.string.text_mega_game)
                2 -> mTvOnlineActivitiesTitle.text = ViewUtils.getString(R.string.text_activity_online)
                3 -> mTvOnlineActivitiesTitle.text = ViewUtils.getString(R.string.text_the_topic)
            }
            mTvOnlineActivities.text = PublishDraftManager.draftEntity.onlineActivitiesEntity?.name
            mIvOnlineActivitiesArrow.setVisibility(View.INVISIBLE)
        } else {
            mTvOnlineActivitiesTitle.text = ViewUtils.getString(R.string.text_activity_online)
            mTvOnlineActivities.text = PublishDraftManager.draftEntity.onlineActivitiesEntity?.name
            mIvOnlineActivitiesArrow.setVisibility(View.VISIBLE)
        }
    }

    // Returns a PublishSettingViewModel, so every cast of viewModel in this class holds.
    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(PublishSettingViewModel::class.java)
    }

    // The upload entity is taken from the draft before any navigation, so the draft's current
    // values are what gets uploaded and tracked.
    fun submitPublish() {
        val entity = PublishUploadEntity.createFromDraft()
        PublishDraftManager.uploadEntity = entity
        val mainActivity = ActivityStageUtil.findActivity(MainActivity::class.java)
        if (mainActivity is MainActivity) {
            mainActivity.switchTab(3)
        }
        PublishDraftManager.postProgress(-100)
        val jsonObject = HashMap<String, Any>()
        jsonObject["click_type"] = "publish"
        jsonObject["article_type_1"] = entity.cate.toString()
        jsonObject["article_type_2"] = entity.subcate.toString()
        jsonObject["article_trade"] = entity.industry.toString()
        // The mapping is inverted back for tracking: allowRightClick 0 is reported as "1".
        jsonObject["allow_save"] = if (entity.allowrightclick == 0) "1" else "0"
        // Type 2 is reported as "original", 3 as "ai" and any other value as "imitate".
        jsonObject["declaration"] = if (entity.type == 2) "original" else if (entity.type == 3) "ai" else "imitate"
        ViewUtils.trackEventWithParams("publish_work_click", jsonObject)
        // Runs last, after the tab switch, the progress post and the tracking event.
        ActivityStageUtil.finishToActivity(MainActivity::class.java, false)
    }

    fun showVipGuide(msg: String?, entrance: String?, confirm: () -> Unit, cancel: () -> Unit) {
        // While a login is running it returns before tracking, so no exposure event is logged and
        // no dialog is shown.
        if (LoginHelper.loginInProgress) {
            return
        }
        ViewUtils.trackEventWithParam("vip_guide_expose", "entrance", entrance)
        // A null message is shown as an empty string. The confirm and cancel lambdas go to the
        // dialog unchanged.
        ZallaDorConfirmDialog(
            requireActivity(),
            ViewUtils.getString(R.string.text_buy_member_tips_title),
            msg ?: "",
            ViewUtils.getString(R.string.text_already_buy),
            ViewUtils.getString(R.string.text_cancel), 1,
            confirm,
            cancel
        ).show()
    }

    fun refreshCover() {
        // Returns without loading anything until a cover path exists in the draft.
        val path = PublishDraftManager.draftEntity.coverPath ?: return
        val options = GlideLoaderKt.fromFile(mIvCover, path)
        // Caching is turned off for this load, so the image is read from the file each time it
        // refreshes.
        options.enableCache = false
        GlideLoaderKt.load(options)
    }

    override fun observeStatus() {
        // All seven observers are tied to the view lifecycle.
        super.observeStatus()
        (viewModel as PublishSettingViewModel).cityListLiveData.observe(viewLifecycleOwner,
            PendingListObserver(this)
        )
        (viewModel as PublishSettingViewModel).industryListLiveData.observe(viewLifecycleOwner,
            ResponseAppendObserver(this)
        )
        (viewModel as PublishSettingViewModel).authorizationListLiveData.observe(viewLifecycleOwner,
            AuthorizationListObserver(this)
        )
        (viewModel as PublishSettingViewModel).activityListLiveData.observe(viewLifecycleOwner,
            WorkListObserver(this)
        )
        (viewModel as PublishSettingViewModel).profileLiveData
            .observe(viewLifecycleOwner, ProfileStatusObserver(this))
        (viewModel as PublishSettingViewModel).checkResultLiveData
            .observe(viewLifecycleOwner, PublishSettingStateObserver(this))
        (viewModel as PublishSettingViewModel).stateLiveData
            .observe(viewLifecycleOwner, PublishResultObserver(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_publish_setting
    }

    override fun getPageName(): String? {
        return "publish_edit_page"
    }

    // Redraws the cover each time the fragment resumes, so changes made to the draft's coverPath
    // while it was paused are shown.
    override fun onResume() {
        super.onResume()
        refreshCover()
    }
}

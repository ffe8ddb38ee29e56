package com.milera.community.ui.mine.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.util.ViewUtils
import app.adapter.AdapterRangeListener
import app.imageloader.core.ImageLoaderRequest
import app.media.pushfile.MediaUploadUtils
import app.community.util.LoginHelper
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.mine.callbacks.CompositionCountCallback
import app.mine.listener.CompositionTypeValueObserver
import app.mine.listener.DraftClickListener
import app.mine.listener.MemberPurchaseObserver
import app.mine.listener.ProfileResponseObserver
import app.mine.listener.PublishClickListener
import app.mine.listener.PublishResultObserver
import app.mine.listener.PublishTimeObserver
import app.mine.listener.UploadStatusObserver
import app.community.mine.request.IdStrRequest
import app.album.selection.PublishDraftManager
import app.album.selection.PuffInitCallback
import app.config.AppConfig
import com.blankj.utilcode.util.GsonUtils
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.image.ImageLoaderView
import com.milera.community.R
import com.milera.community.ui.mine.bean.MineCompositionTypeEntity
import com.milera.community.ui.mine.binder.MineCompositionTypeViewBinder
import com.milera.community.ui.mine.vm.MineCompositionViewModel
import com.milera.community.ui.publish.bean.PublishUploadEntity

class MineCompositionTypeFragment : CommonBaseFragment<CommonVM>(), AdapterRangeListener {
    val adapter: MultiTypeAdapter = MultiTypeAdapter()
    var listener: (Int) -> Unit = {}
    var fragment: Fragment? = null
    var otherFragment: MineDetailsFragment? = null
    var representativeFragment: MineDetailsFragment? = null
    var selectedPosition = DEFAULT_TYPE
    var userId = 0
    var isRefresh = false
    var items = Items()

    override fun initView(view: View?) {
        ViewUtils.hide(requireView().findViewById<RelativeLayout>(R.id.mRlCollection))
        requireView().findViewById<RecyclerView>(R.id.mRvMineCompositionType).layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        // The adapter holds this same Items instance, so changes to items show after
        // notifyDataSetChanged.
        adapter.items = items
        requireView().findViewById<RecyclerView>(R.id.mRvMineCompositionType).adapter = adapter
        // This also attaches the child fragment for selectedPosition, before the draft bar is set
        // up.
        refreshSelectedType()


        requireView().findViewById<ImageView>(R.id.mIvDraftAction1)
            .setOnClickListener(DraftClickListener(requireView().findViewById<ImageView>(R.id.mIvDraftAction1), 1000, this))
        requireView().findViewById<ImageView>(R.id.mIvDraftAction2)
            .setOnClickListener(PublishClickListener(requireView().findViewById<ImageView>(R.id.mIvDraftAction2), 1000, this))

        // Draft state is handled only under this condition. Otherwise mRlDraft keeps the
        // visibility the layout gives it.
        if (userId == AppConfig.buildType || AppConfig.buildType == 0) {
            val publishManager = PublishDraftManager
            val status = publishManager.publishStatus
            if (status == 1 || status == 2 || status == 3) {
                // The draft is restored before any branch reads draftEntity fields for the title,
                // cover and image count.
                publishManager.restoreDraft()
                when (status) {
                    // upload failed
                    2 -> {
                        // Clearing publishing here lets the status-3 path, or a reload, start the
                        // upload again.
                        PublishDraftManager.publishing = false
                        ViewUtils.show(requireView().findViewById<RelativeLayout>(R.id.mRlDraft))
                        ViewUtils.show(requireView().findViewById<ImageLoaderView>(R.id.mIvDraftCover))
                        ViewUtils.hide(requireView().findViewById<TextView>(R.id.mTvDraftProgress))
                        ViewUtils.show(requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar))
                        ViewUtils.show(requireView().findViewById<ImageView>(R.id.mIvDraftAction1))
                        ViewUtils.show(requireView().findViewById<ImageView>(R.id.mIvDraftAction2))
                        requireView().findViewById<ImageView>(R.id.mIvDraftAction1).setImageResource(R.drawable.ic_svg_publish_draft_delete)
                        requireView().findViewById<ImageView>(R.id.mIvDraftAction2).setImageResource(R.drawable.ic_svg_publish_draft_reload)
                        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar)
                            .progressDrawable = ViewUtils.getResDrawable(R.drawable.progress_bar_drawable_error)
                        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar)
                            .max =
                            (if (PublishDraftManager.draftEntity.imgList.isNullOrEmpty()) 0 else PublishDraftManager.draftEntity.imgList?.size!!)
                        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar).progress = 0

                        requireView().findViewById<TextView>(R.id.mTvDraftName)
                            .text = (PublishDraftManager.draftEntity.title)
                        ImageLoaderRequest(requireActivity()).apply { url = PublishDraftManager.draftEntity.coverPath }
                            .into(requireView().findViewById(R.id.mIvDraftCover))
                    }
                    // upload in progress
                    3 -> {
                        // When no upload is marked as running, the upload entity is rebuilt from
                        // the JSON that onSaveInstanceState stored, and the upload is restarted.
                        if (!PublishDraftManager.publishing) {
                            val sharedPreferences = AppConfig.application.applicationContext.getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
                            val entityJson: String = sharedPreferences?.getString("publish_upload_entity", "") ?: ""
                            // An empty or missing JSON string, or a null parse result, falls back
                            // to PublishUploadEntity.empty(), so uploadEntity is never null.
                            PublishDraftManager.uploadEntity = (if (entityJson.isNotEmpty()) GsonUtils.fromJson(entityJson, PublishUploadEntity::class.java) else null) ?: PublishUploadEntity()
                            showDraftUploadProgress()
                        }
                        ViewUtils.show(requireView().findViewById<ImageLoaderView>(R.id.mIvDraftCover))
                        ViewUtils.show(requireView().findViewById<RelativeLayout>(R.id.mRlDraft))
                        ViewUtils.show(requireView().findViewById<TextView>(R.id.mTvDraftProgress))


                        ViewUtils.show(requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar))
                        ViewUtils.hide(requireView().findViewById<ImageView>(R.id.mIvDraftAction1))
                        ViewUtils.hide(requireView().findViewById<ImageView>(R.id.mIvDraftAction2))
                        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar)
                            .progressDrawable = ViewUtils.getResDrawable(R.drawable.progress_bar_drawable_normal)
                        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar)
                            .max = PublishDraftManager.totalCount.get()
                        // Uploaded count is scaled by 0.96 before display. With 5 of 10 uploaded
                        // the bar gets 4 (4.8 truncated) out of a max of 10.
                        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar)
                            .progress =
                            (PublishDraftManager.uploadedCount.get() * 0.96).toInt()

                        ImageLoaderRequest(requireActivity()).apply { url = PublishDraftManager.draftEntity.coverPath }
                            .into(requireView().findViewById(R.id.mIvDraftCover))
                        requireView().findViewById<TextView>(R.id.mTvDraftName)
                            .text = (PublishDraftManager.uploadEntity.title)
                        requireView().findViewById<TextView>(R.id.mTvDraftProgress)
                            .text = ((PublishDraftManager.uploadedCount.get() * 0.96).formatProgress(PublishDraftManager.totalCount.get()))

                    }
                    // saved draft
                    1 -> {
                        ViewUtils.show(requireView().findViewById<RelativeLayout>(R.id.mRlDraft))
                        ViewUtils.hide(requireView().findViewById<ImageLoaderView>(R.id.mIvDraftCover))
                        ViewUtils.hide(requireView().findViewById<TextView>(R.id.mTvDraftProgress))
                        ViewUtils.hide(requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar))
                        ViewUtils.show(requireView().findViewById<ImageView>(R.id.mIvDraftAction1))
                        ViewUtils.show(requireView().findViewById<ImageView>(R.id.mIvDraftAction2))
                        requireView().findViewById<ImageView>(R.id.mIvDraftAction1).setImageResource(R.drawable.ic_svg_publish_draft_edit)
                        requireView().findViewById<ImageView>(R.id.mIvDraftAction2).setImageResource(R.drawable.ic_svg_publish_draft_delete)
                        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar)
                            .progressDrawable = ViewUtils.getResDrawable(R.drawable.progress_bar_drawable_error)
                        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar)
                            .max =
                            (if (PublishDraftManager.draftEntity.imgList.isNullOrEmpty()) 0 else PublishDraftManager.draftEntity.imgList?.size!!)
                        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar).progress = 0
                        requireView().findViewById<TextView>(R.id.mTvDraftName)
                            .text = ViewUtils.getResString(R.string.text_draft) + PublishDraftManager.draftEntity.title
                    }
                    else -> {
                        ViewUtils.hide(requireView().findViewById<RelativeLayout>(R.id.mRlDraft))
                        PublishDraftManager.publishing = false
                    }
                }
            }
        }

        // Composition counts are fetched only on a normal load and skipped when the is_refresh
        // argument is true.
        if (!isRefresh) {
            val model = viewModel as MineCompositionViewModel
            model.fetchDataSilent(IdStrRequest(ViewUtils.encodeId(userId)), CompositionCountCallback(model))
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both entities are written on every state save. initView reads "publish_upload_entity"
        // back for status 3. apply() writes asynchronously.
        val json = GsonUtils.toJson(PublishDraftManager.draftEntity)
        val sharedPreferences = AppConfig.application.applicationContext.getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
        sharedPreferences?.edit()?.putString("publish_entity", json)?.apply()

        val uploadEntityJson = GsonUtils.toJson(PublishDraftManager.uploadEntity)
        val sharedPreferences1 = AppConfig.application.applicationContext.getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)

        sharedPreferences1?.edit()?.putString("publish_upload_entity", uploadEntityJson)?.apply()
    }

    override fun observeStatus() {
        super.observeStatus()
        (viewModel as MineCompositionViewModel).integerResultLiveData.observe(viewLifecycleOwner, CompositionTypeValueObserver(this))
        (viewModel as MineCompositionViewModel).objectResultLiveData.observe(viewLifecycleOwner, PublishResultObserver(this))
        PublishDraftManager.progressLiveData.observe(viewLifecycleOwner, UploadStatusObserver(this))
        (viewModel as MineCompositionViewModel).profileLiveData.observe(viewLifecycleOwner, ProfileResponseObserver.instance)
        (viewModel as MineCompositionViewModel).checkResultLiveData.observe(viewLifecycleOwner, MemberPurchaseObserver(this))
        (viewModel as MineCompositionViewModel).stateLiveData.observe(viewLifecycleOwner, PublishTimeObserver(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_composition_type
    }

    override fun createViewModel(): CommonVM? {
        return ViewModelProviders.of(this).get(MineCompositionViewModel::class.java)
    }

    fun Double.formatProgress(totalCount: Int): String {
        // The zero check matters because Double division would not throw. 0.0 / 0 is NaN and toInt
        // gives 0, while 4.8 / 0 is Infinity and toInt gives Int.MAX_VALUE.
        val percent = (if (totalCount == 0) 0 else ((this / totalCount) * 100).toInt()).toString()
        return "$percent%"
    }

    fun showBuyMemberDialog(content: String?, onConfirm: () -> Unit, onCancel: (() -> Unit)? = {}) {
        // Members see nothing, and neither callback is invoked for them.
        if (!LoginHelper.loginInProgress) {
            val activity = requireActivity()
            ZallaDorConfirmDialog(
                activity,
                ViewUtils.getResString(R.string.text_buy_member_tips_title),
                content ?: "",
                ViewUtils.getResString(R.string.text_already_buy),
                ViewUtils.getResString(R.string.text_cancel),
                1,
                onConfirm,
                onCancel ?: {}
            ).show()
        }
    }

    fun showDraftUploadProgress() {
        PublishDraftManager.let {
            // The upload is marked running and not cancelled before the draft is saved and the
            // cover upload starts.
            PublishDraftManager.publishing = true
            PublishDraftManager.cancelled = false
            it.saveDraft(1)
        }
        // totalCount is only updated when images exist. With none it keeps its previous value.
        if (!PublishDraftManager.draftEntity.imgList.isNullOrEmpty()) {
            PublishDraftManager.totalCount.set(PublishDraftManager.draftEntity.imgList!!.size)
        }

        // The cover upload starts only when a cover path is present.
        if (!PublishDraftManager.draftEntity.coverPath.isNullOrEmpty()) {
            MediaUploadUtils.uploadMedia(PublishDraftManager.draftEntity.coverPath!!, MediaUploadUtils.communityFileType, PuffInitCallback)
        }

        ViewUtils.show(requireView().findViewById<ImageLoaderView>(R.id.mIvDraftCover))
        ViewUtils.show(requireView().findViewById<RelativeLayout>(R.id.mRlDraft))
        ViewUtils.show(requireView().findViewById<TextView>(R.id.mTvDraftProgress))
        ViewUtils.show(requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar))
        ViewUtils.hide(requireView().findViewById<ImageView>(R.id.mIvDraftAction1))
        ViewUtils.hide(requireView().findViewById<ImageView>(R.id.mIvDraftAction2))
        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar).progressDrawable = ViewUtils.getResDrawable(R.drawable.progress_bar_drawable_normal)
        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar).max = PublishDraftManager.totalCount.get()
        requireView().findViewById<ProgressBar>(R.id.mDraftProgressBar).progress = PublishDraftManager.uploadedCount.get()
        ImageLoaderRequest(requireActivity()).apply { url = PublishDraftManager.draftEntity.coverPath }.into(requireView().findViewById(R.id.mIvDraftCover))
        requireView().findViewById<TextView>(R.id.mTvDraftName).text = (PublishDraftManager.uploadEntity.title)
        requireView().findViewById<TextView>(R.id.mTvDraftProgress).text = ((PublishDraftManager.uploadedCount.get() * 0.96).formatProgress(PublishDraftManager.totalCount.get()))
    }

    fun refreshSelectedType() {
        // Check flags change only when selectedPosition is a valid index. Otherwise the flags stay
        // as they were, but the adapter is still refreshed and a child is still shown.
        if (!items.isNullOrEmpty() && items.size > selectedPosition) {
            for (i in 0 until items.size) {
                (items[i] as MineCompositionTypeEntity).isCheck = false
            }
            (items[selectedPosition] as MineCompositionTypeEntity).isCheck = true
        }
        adapter.notifyDataSetChanged()
        // Every position other than DEFAULT_TYPE maps to otherFragment, which is created with type
        // 1.
        when (selectedPosition) {
            DEFAULT_TYPE -> {
                // Each child is created once and reused. The id is read from userId at creation,
                // so a later change to userId does not reach an existing child.
                if (representativeFragment == null) {
                    val id = userId
                    val detailsFragment = MineDetailsFragment()
                    // representativeFragment is read when the callback fires, not captured here,
                    // so it works even though the field is assigned a few lines below.
                    detailsFragment.listener = {
                        representativeFragment?.loadByType(DEFAULT_TYPE)
                    }
                    val bundle = Bundle()
                    bundle.putInt("type", DEFAULT_TYPE)
                    bundle.putInt("id", id)
                    detailsFragment.arguments = bundle
                    representativeFragment = detailsFragment
                }
                switchFragment(representativeFragment!!, selectedPosition)
                // The listener receives the type (0 or 1), not the raw list position.
                listener(DEFAULT_TYPE)
            }
            else -> {
                if (otherFragment == null) {
                    val id = userId
                    val detailsFragment = MineDetailsFragment()
                    detailsFragment.listener = {
                        representativeFragment?.loadByType(DEFAULT_TYPE)
                    }
                    val bundle = Bundle()
                    bundle.putInt("type", 1)
                    bundle.putInt("id", id)
                    detailsFragment.arguments = bundle
                    otherFragment = detailsFragment
                }
                switchFragment(otherFragment!!, selectedPosition)
                listener(1)
            }
        }
    }

    fun switchFragment(currentFragment: Fragment, pos: Int) {
        val beginTransaction = childFragmentManager.beginTransaction()
        // Reselecting the fragment already on screen does nothing, so the transaction is never
        // committed and tapping the current tab twice stacks no duplicate child.
        if (currentFragment == fragment) {
            return
        }
        if (fragment != currentFragment) {
            val from = fragment
            if (from != null) {
                // The old child is hidden, not removed, so its view and loaded data stay put and
                // switching back needs no reload.
                beginTransaction.hide(from)
            }
            if (!currentFragment.isAdded) {
                beginTransaction.add(R.id.mFlMineComposition, currentFragment, currentFragment::class.java.simpleName)
            } else {
                beginTransaction.show(currentFragment)
            }
            // commitAllowingStateLoss does not throw if the switch comes after
            // onSaveInstanceState, but such a switch may be lost if the fragment state is later
            // restored.
            beginTransaction.commitAllowingStateLoss()
            fragment = currentFragment
            selectedPosition = pos
        }
    }

    override fun onItemRangeChanged(what: Int, positionStart: Int, data: Any?) {
        // 1001: an item of the type list was clicked
        if (what == 1001) {
            // positionStart is used directly as the index of the chosen type entry.
            selectedPosition = positionStart
            refreshSelectedType()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys read as 0 or false, so by default the representative list is shown for user
        // id 0.
        arguments?.let {
            userId = it.getInt("id")
            selectedPosition = it.getInt("pos")
            isRefresh = it.getBoolean("is_refresh")
        }
        items.clear()
        // Order matters: index 0 must be the representative entry to match DEFAULT_TYPE.
        items.add(MineCompositionTypeEntity("代表作", true))
        items.add(MineCompositionTypeEntity(ViewUtils.getResString(R.string.text_mine_other_composition), false))
        // The binder is registered here so it exists before initView attaches the adapter.
        adapter.register(MineCompositionTypeEntity::class.java, MineCompositionTypeViewBinder(this))
    }

    companion object {
        /**
         * Both the index of the first type entry and the type passed to the representative child.
         */
        const val DEFAULT_TYPE = 0
    }
}

/*
 * Lets the user fill a three-column grid with photos and videos, type a title and a description,
 * and go on to a next step, keeping unfinished work in the shared PublishDraftManager draft.
 * initViews builds the grid adapter, input limits and click listeners. When the intent has no
 * "type" extra it restores the draft; when it has one and a draft is pending, it shows a confirm
 * dialog instead. Images come from the draft, the album picker callback or the annotation screen
 * result, and each path ends in appendImages, which redraws the grid and calls refreshNextButton
 * to recompute canPublish. Back press either finishes at once or offers to save or discard the
 * draft before finishing.
 */
package com.milera.community.ui.publish.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.text.InputFilter
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.base.util.ViewUtils
import app.common.PermissionRequester
import app.dialog.BottomListDialog
import album.fetch.AlbumLauncher
import album.fetch.cache.PictureCacheManager
import app.album.selection.PublishDraftManager
import app.publish.setting.PublishDescWatcher
import app.publish.setting.PublishExitClickListener
import app.publish.setting.PublishNextStepClickListener
import app.publish.setting.PublishTitleWatcher
import app.publish.setting.PublishWorkToggleCallback
import app.publish.setting.RemovePublishSettingAction
import app.publish.setting.ResetWorkIntentAction
import app.publish.imageholder.actions.PublishImageAdapterListener
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.dialog3.ClickThrottle
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.dialog.holder.ListItem
import com.milera.community.R
import com.milera.community.ui.album.config.model.AlbumType
import com.milera.community.ui.album.config.model.LocalPhoto
import com.milera.community.ui.album.config.model.Photo
import com.milera.community.ui.album.config.model.Picture
import com.milera.community.ui.album.config.model.PictureType
import com.milera.community.ui.publish.adapter.DragSortRecyclerViewAdapter
import com.milera.community.ui.publish.bean.PublishImageEntity
import com.milera.community.ui.publish.vm.PublishWorkViewModel
import kotlinx.android.synthetic.main.activity_publish_work.*

class PublishWorkActivity : CommonBaseActivity<CommonVM>(), PublishImageAdapterListener {

    // Request code for AddAnnotationActivity. onActivityResult matches on it to replace the grid
    // contents with the returned list.
    private val imagePickRequestCode = 10000
    // Items for the bottom dialog shown by onBackPressed. The first copies the current title,
    // description and adapter images into PublishDraftManager.draftEntity before saveDraft(1). The
    // second resets the draft. Both post progress -95 and finish. The adapter!! here relies on
    // initViews having run.
    val backDialogItems = listOf(
        ListItem(ViewUtils.getString(R.string.text_save_and_quit)) {
            //save
            PublishDraftManager.draftEntity.title = mTvTitle.text.toString()
            PublishDraftManager.draftEntity.desc = mTvDesc.text.toString()
            PublishDraftManager.draftEntity.imgList = adapter!!.images
            PublishDraftManager.saveDraft(1)
            finish()
            PublishDraftManager.postProgress(-95)
        },
        ListItem(ViewUtils.getString(R.string.text_quit), R.color.color_ff1925,{
            PublishDraftManager.reset()
            PublishDraftManager.postProgress(-95)
            //exit
            finish()
        })
    )

    // Created in initViews. appendImages, openAlbumPicker and onBackPressed reach it through safe
    // calls, while other methods assert it with !!.
    var adapter: DragSortRecyclerViewAdapter? = null
    // Holds the grid size from just before the annotation result replaced the images, and stays 0
    // until then. appendImages compares it with the incoming list size to decide whether to
    // scroll.
    private var previousImageCount = 0
    // Created on first use, either by onCoverClick below API 33 or when a permission result is
    // forwarded.
    private val permissionHelper by lazy {
        PermissionRequester(this)
    }
    // Set only by refreshNextButton.
    var canPublish = false
    var settingFragment: PublishSettingFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_work
    }

    override fun getPageTag(): String {
        return "publish_import_page"
    }

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(PublishWorkViewModel::class.java)
    }

    // The "type" extra decides the start state. Without it the draft is restored directly. With it
    // and a draft in status 1 or 2, a dialog offers RemovePublishSettingAction and
    // ResetWorkIntentAction, and nothing is restored here.
    override fun initViews() {
        mRvSelectPhoto.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        adapter = DragSortRecyclerViewAdapter(
            this,
            mRvSelectPhoto,
            100,
            true,
            true,
            {
                // Tapping an item opens AddAnnotationActivity with the whole image list and the
                // tapped position. An empty list opens nothing. The result comes back under
                // imagePickRequestCode.
                val pos = it
                val adapter = adapter!!
                val intent = Intent(this, AddAnnotationActivity::class.java)
                if (adapter.images.isNotEmpty()) {
                    intent.putExtra("INTENT_KEY_IMAGE_LIST", adapter.images)
                    intent.putExtra("INTENT_KEY_POSITION",pos)
                    startActivityForResult(intent, imagePickRequestCode)
                }
            }
        )
        mRvSelectPhoto.adapter = adapter

        // Title input is capped at 25 characters and description input at 1000. The watchers
        // receive the activity itself.
        mTvTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(25))
        mTvTitle.addTextChangedListener(PublishTitleWatcher(this))

        mTvDesc.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000))
        mTvDesc.addTextChangedListener(PublishDescWatcher(this))

        mTvNext.setOnClickListener(PublishNextStepClickListener(mTvNext, 1000,this))
        mIvReturn.setOnClickListener(PublishExitClickListener(mIvReturn, 1000,this))

        if(intent.hasExtra("type")){
            if(PublishDraftManager.publishStatus == 1 || PublishDraftManager.publishStatus == 2){
                val content = ViewUtils.getString(R.string.text_draft_has_not_been_published)
                val confirmText = ViewUtils.getString(R.string.text_draft_new_create)
                val cancelText = ViewUtils.getString(R.string.text_edit_draft)
                val neutralItem = RemovePublishSettingAction(this)
                val extraItem = ResetWorkIntentAction(this)
                ZallaDorConfirmDialog(this, null, content, confirmText, cancelText, 0, neutralItem, extraItem).show()
            }
        }else{
            restoreDraft()
        }
    }

    fun restoreDraft(){
        // Only statuses 1 and 2 hold a draft to restore. The title is set only when it is
        // non-null, the description in every case, and images only when the list has items.
        if(PublishDraftManager.publishStatus != 1 && PublishDraftManager.publishStatus != 2)return

        if(PublishDraftManager.draftEntity.title !=null)mTvTitle.setText(PublishDraftManager.draftEntity.title)
        mTvDesc.setText(PublishDraftManager.draftEntity.desc)
        if(!PublishDraftManager.draftEntity.imgList.isNullOrEmpty()) appendImages(PublishDraftManager.draftEntity.imgList!!)
        refreshNextButton()
    }

    // Adds to the end of the adapter list and does not replace it, so onActivityResult clears the
    // list first. touchCallback is given the same list so drag sorting sees the new items. Nothing
    // happens when adapter is null. Example: previousImageCount 3 with 5 incoming scrolls to the
    // new end, while 5 with 2 incoming does not scroll.
    fun appendImages(imageList: ArrayList<PublishImageEntity>) {
        adapter?.let {
            it.images.addAll(imageList)
            it.touchCallback?.images = it.images
            it.updateRecyclerViewHeight()
            it.notifyDataSetChanged()

            if(previousImageCount < imageList.size){
                mRvSelectPhoto.smoothScrollToPosition(adapter?.images?.size ?: 0)
            }
            refreshNextButton()
        }
    }

    // Keeps the grid at no more than 100 items: 85 existing items give maxSelect 15, while 80 or
    // fewer leave it at 20. maxVideoCount goes down by one for each video already in the grid.
    fun openAlbumPicker(){
        val imageList = adapter?.images
        var maxSelect = 20
        var maxVideoCount = 3
        if (!imageList.isNullOrEmpty()) {
            val count = imageList.size
            if (count > 80) {
                maxSelect = 100 - count
            }

            for (media in imageList) {
                if (media.type == PictureType.VIDEO) {
                    maxVideoCount -= 1
                }
            }
        }

        ViewUtils.trackEvent("publish_import_click", "click_type", "import_click")
        // The activity's hash code is the request id. Its album cache is made a lifecycle observer
        // unless the id equals -1 or -9999.
        val requestId = hashCode()
        // bind the album cache of this request to the page lifecycle
        if (requestId != -1 && requestId != -9999) {
            lifecycle.addObserver(PictureCacheManager.getInstance().getOrCreateCache(requestId))
        }
        // Mask 0x4C4: default page size, empty title, index -1 and 3 columns. The album has no
        // separate photo and video limits, so maxVideoCount is not passed on.
        AlbumLauncher.openAlbum(
            AlbumLauncher.instance,
            this,
            AlbumType.PHOTO_VIDEO,
            0,
            requestId,
            0L,
            ({ photoList: List<Photo>? ->
                if (!photoList.isNullOrEmpty()) {
                    // Only LocalPhoto entries that carry a picture become PublishImageEntity, and
                    // other entries are dropped. A null or empty result adds nothing and records
                    // no success event.
                    val list = arrayListOf<PublishImageEntity>()
                    photoList.forEach {
                        val picture = (it as? LocalPhoto)?.picture
                        if (picture != null) {
                            list.add(PublishImageEntity(picture.width, picture.height, picture.path, type = picture.type))
                        }
                    }
                    appendImages(list)
                    ViewUtils.trackEvent("publish_import_click","click_type","import_success")
                }

            } as Function1<Any?, Any?>),
            null, 0, "publish", maxSelect, 0, 0x4C4
        )
    }

    // hasPic needs at least one PHOTO, so a grid of videos alone keeps the button grey and
    // canPublish false. The text check uses the view model's workText after trimming, so
    // whitespace alone does not count.
    fun refreshNextButton(){
        var hasPic = false
        if(adapter!=null && !adapter!!.images.isNullOrEmpty()){
            hasPic = adapter!!.images.firstOrNull { it.type == PictureType.PHOTO } != null
        }
        if ((viewModel as PublishWorkViewModel).workText.trim().length > 0 && hasPic) {
            mTvNext.setTextColor(getColor(R.color.color_ffffff))
            mTvNext.background = ViewUtils.getDrawable(R.drawable.shape_round_24_color_ff5e3b)
            canPublish = true
        } else {
            mTvNext.setTextColor(getColor(R.color.color_bababa))
            mTvNext.background = ViewUtils.getDrawable(R.drawable.shape_round_24_color_ededed)
            canPublish = false
        }
    }

    // Adding clips children to the parent, while previewing lets them draw outside it.
    override fun onAddClick() {
        mRlParent.clipChildren = true
    }

    override fun onPreviewClick(){
        mRlParent.clipChildren = false
    }

    override fun onCoverClick() {
        // From API 33 on, the album opens without asking for READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openAlbumPicker()
        } else {
            // restart() runs before the callback is registered. PublishWorkToggleCallback runs
            // once every requested permission is granted.
            permissionHelper.apply {
                addPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ViewUtils.getString(R.string.text_photo_choose_pic))
                restart()
                onAllGranted(PublishWorkToggleCallback(this@PublishWorkActivity))
            }
        }
    }

    // A deletion may remove the last photo, so the button state is recomputed.
    override fun onDeleteClick() {
        refreshNextButton()
    }

    override fun onImagesChanged(list: ArrayList<PublishImageEntity>) {
    }

    override fun onItemMoved(state: Int, position: Int) {
        // ignore events repeated within 500 ms
        val now = SystemClock.elapsedRealtime()
        // The timestamp lives in ClickThrottle rather than in the activity, and only events that
        // pass update it. Example: events at 0, 400 and 800 ms pass, drop and pass, since 800 - 0
        // is at least 500.
        val isFastClick = now - ClickThrottle.lastClickTime < 500
        if (!isFastClick) ClickThrottle.lastClickTime = now
        if(isFastClick)return
        // A move in state 0 is dropped. A move in state 2 turns child clipping off, the same as a
        // preview click.
        if(state == 0){
            return
        }else if(state == 2){
            onPreviewClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK, and null data, leave the grid untouched.
        if(resultCode != Activity.RESULT_OK) return
        if(data==null) return
        when (requestCode) {
            imagePickRequestCode -> {
                // Entries that are not PublishImageEntity are skipped. The old size is saved
                // before clearing, so the returned list replaces the grid and does not add to it.
                val imageList = data.getSerializableExtra("INTENT_KEY_IMAGE_LIST")
                if (imageList is ArrayList<*>) {
                    val list = ArrayList<PublishImageEntity>()
                    imageList.forEach {
                        if (it is PublishImageEntity) {
                            list.add(it)
                        }
                    }
                    previousImageCount = adapter?.images?.size ?: 0
                    adapter?.images?.clear()
                    appendImages(list)
                }
            }
        }
    }

    override fun onBackPressed() {
        // A description alone does not bring up the dialog. Only a blank title together with an
        // empty or absent image list finishes directly.
        if (mTvTitle.text.trim().isEmpty() && adapter?.images.isNullOrEmpty()) {
            finish()
        } else {
            val dialog = BottomListDialog(this)
            dialog.updateItems(backDialogItems)
            dialog.show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the results to permissionHelper, where onCoverClick registered its granted
        // callback.
        permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    companion object{
        /**
         * Extras are added only for non-default arguments: type -1, an empty id or an empty title
         * are left out, and initViews branches on whether "type" is present. A context that is not
         * an Activity needs FLAG_ACTIVITY_NEW_TASK to start the page.
         */
        @JvmStatic
        fun start(context: Context, type:Int = -1,id:String="",title:String = "") {
            val intent = Intent(context, PublishWorkActivity::class.java)
            if(type != -1){
                intent.putExtra("type",type)
            }
            if(id.length > 0){
                intent.putExtra("id",id)
            }
            if(title.length > 0){
                intent.putExtra("title",title)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}

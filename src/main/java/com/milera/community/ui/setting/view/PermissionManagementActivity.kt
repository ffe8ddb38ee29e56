/*
 * Shows whether file storage, camera, notification and audio-recording access are granted, and
 * sends taps on those rows to the system's app-details settings page for this app. initViews
 * restores the clipboard switch from SPUtils and attaches one click listener per row. onResume
 * rechecks every status each time the screen returns to the foreground, so coming back from the
 * settings page refreshes the labels. Each listener first drops taps that land within 1000 ms of
 * the previous accepted tap, then runs its own action.
 */
package com.milera.community.ui.setting.view

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

import androidx.lifecycle.ViewModelProviders

import app.base.util.ViewUtils
import app.outline.StringFormatter
import app.common.PermissionRequester
import app.net.url.UrlBuilder
import app.setting.listener.PermissionSwitchListener
import app.script.ActivityLauncher

import com.blankj.utilcode.util.SPUtils
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R

import kotlinx.android.synthetic.main.activity_permission_management.*

/**
 * 权限管理界面
 */
class PermissionManagementActivity: CommonBaseActivity<DefaultViewModel>() {

    // Created on the first onResume and reused after that; the null check there keeps it from
    // being rebuilt on every resume.
    var permissionChecker: PermissionRequester? = null

    // ViewModelProviders.of(this) scopes the DefaultViewModel to this activity, so it outlives
    // configuration changes such as rotation.
    override fun createViewModel(): DefaultViewModel {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    override fun initViews() {
        // A missing key reads as true, so the switch starts on until a false value is stored.
        mSvClip.setChecked(SPUtils.getInstance().getBoolean("is_allow_read_clip", true))
        mLlPermissionDesc.setOnClickListener(PermissionListClickListener(mLlPermissionDesc, 1000, this))
        mLlPermissionFile.setOnClickListener(PermissionFileClickListener(mLlPermissionFile, 1000, this))
        mLlPermissionCamera.setOnClickListener(PermissionCameraClickListener(mLlPermissionCamera, 1000, this))
        mLlPermissionNotification.setOnClickListener(PermissionNotificationClickListener(mLlPermissionNotification, 1000, this))
        mLlPermissionRecord.setOnClickListener(PermissionRecordClickListener(mLlPermissionRecord, 1000, this))
        mIvReturn.setOnClickListener(ReturnClickListener(mIvReturn, 1000, this))
        // This screen only reads the preference, at init; any write on toggle is left to the
        // shared PermissionSwitchListener instance.
        mSvClip.setOnCheckedChangeListener(PermissionSwitchListener.INSTANCE)
    }

    override fun getLayoutId(): Int = R.layout.activity_permission_management

    // Labels are only refreshed here, not in initViews, so status changes made in system settings
    // show up once the user navigates back.
    override fun onResume() {
        super.onResume()
        if(permissionChecker == null){
            permissionChecker = PermissionRequester(this)
        }
        // The file row counts as allowed only when both read and write storage are granted; one
        // denied shows the go-to-settings text. The "== true" comparison also treats a null
        // checker as not granted.
        if(permissionChecker?.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) == true && permissionChecker?.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) == true){
            mTvPermissionFileStatus.text = getString(R.string.text_has_allow)
        } else {
            mTvPermissionFileStatus.text = getString(R.string.text_go_setting)
        }

        if(permissionChecker?.isPermissionGranted(Manifest.permission.CAMERA) == true){
            mTvPermissionCameraStatus.text = getString(R.string.text_has_allow)
        } else {
            mTvPermissionCameraStatus.text = getString(R.string.text_go_setting)
        }

        // Notifications have no runtime permission here, so the app-level switch from
        // NotificationManager is checked instead.
        if(((this@PermissionManagementActivity.getSystemService(NOTIFICATION_SERVICE)) as NotificationManager).areNotificationsEnabled()){
            mTvPermissionNotificationStatus.text = getString(R.string.text_has_allow)
        } else {
            mTvPermissionNotificationStatus.text = getString(R.string.text_go_setting)
        }

        if(permissionChecker?.isPermissionGranted(Manifest.permission.RECORD_AUDIO) == true){
            mTvPermissionRecordStatus.text = getString(R.string.text_has_allow)
        } else {
            mTvPermissionRecordStatus.text = getString(R.string.text_go_setting)
        }
    }

    // Opens the permission list page in a web view; the interval check below is the same one every
    // listener in this activity repeats.
    class PermissionListClickListener(
        private val clickedView: View,
        private val clickTime: Int,
        private val activity: PermissionManagementActivity,
    ): View.OnClickListener {

        override fun onClick(it: View) {
            val tagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time
            // The tag holds the time of the last accepted tap; before the first tap it is not a
            // Long, so the check is skipped and the tap proceeds.
            val lastClickTime = clickedView.getTag(tagId)
            // 间隔时间内的重复点击不处理
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < clickTime) {
                // Example with clickTime 1000: last tap at 5000 and now 5600 gives 600, under
                // 1000, so the tap is ignored; now 6200 gives 1200, so it proceeds.
                return
            }
            // The interval check only blocks repeats if a Long is stored under tagId, so this call
            // must stay before the action.
            StringFormatter.recordClickTime(clickedView, tagId, it, "it")
            // The URL is built from UrlBuilder.mobileHost plus "/permissionList", and the title is
            // the permission management string.
            ActivityLauncher.Companion.openWebView(activity, UrlBuilder.mobileHost + "/permissionList", true, ViewUtils.getResString(R.string.text_permission_management), false, false, true, false, false, true, null)
        }

    }

    // The file, camera, notification and record listeners differ only in their row; all four open
    // the same app-details settings page.
    class PermissionFileClickListener(
        private val clickedView: View,
        private val clickTime: Int,
        private val activity: PermissionManagementActivity,
    ): View.OnClickListener {

        override fun onClick(it: View) {
            val tagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time
            val lastClickTime = clickedView.getTag(tagId)
            // 间隔时间内的重复点击不处理
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < clickTime) {
                return
            }
            StringFormatter.recordClickTime(clickedView, tagId, it, "it")
            openAppSettings(activity)
        }

    }

    class PermissionCameraClickListener(
        private val clickedView: View,
        private val clickTime: Int,
        private val activity: PermissionManagementActivity,
    ): View.OnClickListener {

        override fun onClick(it: View) {
            val tagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time
            val lastClickTime = clickedView.getTag(tagId)
            // 间隔时间内的重复点击不处理
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < clickTime) {
                return
            }
            StringFormatter.recordClickTime(clickedView, tagId, it, "it")
            openAppSettings(activity)
        }

    }

    class PermissionNotificationClickListener(
        private val clickedView: View,
        private val clickTime: Int,
        private val activity: PermissionManagementActivity,
    ): View.OnClickListener {

        override fun onClick(it: View) {
            val tagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time
            val lastClickTime = clickedView.getTag(tagId)
            // 间隔时间内的重复点击不处理
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < clickTime) {
                return
            }
            StringFormatter.recordClickTime(clickedView, tagId, it, "it")
            openAppSettings(activity)
        }

    }

    class PermissionRecordClickListener(
        private val clickedView: View,
        private val clickTime: Int,
        private val activity: PermissionManagementActivity,
    ): View.OnClickListener {

        override fun onClick(it: View) {
            val tagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time
            val lastClickTime = clickedView.getTag(tagId)
            // 间隔时间内的重复点击不处理
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < clickTime) {
                return
            }
            StringFormatter.recordClickTime(clickedView, tagId, it, "it")
            openAppSettings(activity)
        }

    }


    // Closes the screen, with the same interval check so a double tap cannot run finish twice.
    class ReturnClickListener(
        private val clickedView: View,
        private val clickTime: Int,
        private val activity: PermissionManagementActivity,
    ): View.OnClickListener {

        override fun onClick(it: View) {
            val tagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time
            val lastClickTime = clickedView.getTag(tagId)
            // 间隔时间内的重复点击不处理
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < clickTime) {
                return
            }
            StringFormatter.recordClickTime(clickedView, tagId, it, "it")
            activity.finish()
        }

    }

    companion object {

        /**
         * A "package" URI for this app's own package name targets its detail page rather than the
         * general app list; onResume then refreshes the labels when the user returns.
         */
        fun openAppSettings(activity: PermissionManagementActivity) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }

    }

}

package kotlinx.android.synthetic.main.activity_permission_management

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milera.community.R
import com.milera.community.widgets.SwitchView

// View accessors of layout activity_permission_management for the Activity that shows it.

val Activity.mIvReturn: ImageView get() = findViewById(R.id.mIvReturn)
val Activity.mLlPermissionDesc: LinearLayout get() = findViewById(R.id.mLlPermissionDesc)
val Activity.mLlPermissionCamera: LinearLayout get() = findViewById(R.id.mLlPermissionCamera)
val Activity.mLlPermissionFile: LinearLayout get() = findViewById(R.id.mLlPermissionFile)
val Activity.mLlPermissionNotification: LinearLayout get() = findViewById(R.id.mLlPermissionNotification)
val Activity.mLlPermissionRecord: LinearLayout get() = findViewById(R.id.mLlPermissionRecord)
val Activity.mTvPermissionCameraStatus: TextView get() = findViewById(R.id.mTvPermissionCameraStatus)
val Activity.mTvPermissionFileStatus: TextView get() = findViewById(R.id.mTvPermissionFileStatus)
val Activity.mTvPermissionNotificationStatus: TextView get() = findViewById(R.id.mTvPermissionNotificationStatus)
val Activity.mTvPermissionRecordStatus: TextView get() = findViewById(R.id.mTvPermissionRecordStatus)
val Activity.mSvClip: SwitchView get() = findViewById(R.id.mSvClip)

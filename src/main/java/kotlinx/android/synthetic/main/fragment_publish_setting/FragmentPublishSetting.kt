package kotlinx.android.synthetic.main.fragment_publish_setting

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.milera.community.R
import com.milera.community.widgets.SwitchView

// View accessors of layout fragment_publish_setting for the Fragment that shows it (after its view
// exists).

val Fragment.mIvCover: ImageView get() = requireView().findViewById(R.id.mIvCover)
val Fragment.mIvOnlineActivitiesArrow: ImageView get() = requireView().findViewById(R.id.mIvOnlineActivitiesArrow)
val Fragment.mIvReturn: ImageView get() = requireView().findViewById(R.id.mIvReturn)
val Fragment.mRlAddTags: RelativeLayout get() = requireView().findViewById(R.id.mRlAddTags)
val Fragment.mRlAuthorization: RelativeLayout get() = requireView().findViewById(R.id.mRlAuthorization)
val Fragment.mRlCreativeStatement: RelativeLayout get() = requireView().findViewById(R.id.mRlCreativeStatement)
val Fragment.mRlOnlineActivities: RelativeLayout get() = requireView().findViewById(R.id.mRlOnlineActivities)
val Fragment.mRlPublishTimeStatement: RelativeLayout get() = requireView().findViewById(R.id.mRlPublishTimeStatement)
val Fragment.mRlVisibleRange: RelativeLayout get() = requireView().findViewById(R.id.mRlVisibleRange)
val Fragment.mRlWorkCategory: RelativeLayout get() = requireView().findViewById(R.id.mRlWorkCategory)
val Fragment.mRlWorkPickCover: RelativeLayout get() = requireView().findViewById(R.id.mRlWorkPickCover)
val Fragment.mRlWorkProfession: RelativeLayout get() = requireView().findViewById(R.id.mRlWorkProfession)
val Fragment.mSvSavingImages: SwitchView get() = requireView().findViewById(R.id.mSvSavingImages)
val Fragment.mTvAuthorization: TextView get() = requireView().findViewById(R.id.mTvAuthorization)
val Fragment.mTvCreativeStatement: TextView get() = requireView().findViewById(R.id.mTvCreativeStatement)
val Fragment.mTvOnlineActivities: TextView get() = requireView().findViewById(R.id.mTvOnlineActivities)
val Fragment.mTvOnlineActivitiesTitle: TextView get() = requireView().findViewById(R.id.mTvOnlineActivitiesTitle)
val Fragment.mTvPublish: TextView get() = requireView().findViewById(R.id.mTvPublish)
val Fragment.mTvPublishTime: TextView get() = requireView().findViewById(R.id.mTvPublishTime)
val Fragment.mTvVisibleRange: TextView get() = requireView().findViewById(R.id.mTvVisibleRange)
val Fragment.mTvWorkCategory: TextView get() = requireView().findViewById(R.id.mTvWorkCategory)
val Fragment.mTvWorkProfession: TextView get() = requireView().findViewById(R.id.mTvWorkProfession)

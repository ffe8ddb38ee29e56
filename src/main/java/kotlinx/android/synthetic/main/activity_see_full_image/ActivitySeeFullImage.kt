package kotlinx.android.synthetic.main.activity_see_full_image

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import com.milera.community.R
import com.milera.community.widgets.CircleNumberView

// View accessors of layout activity_see_full_image for the Activity that shows it.

val Activity.mIvClose: AppCompatImageView get() = findViewById(R.id.mIvClose)
val Activity.mRlChooseNum: RelativeLayout get() = findViewById(R.id.mRlChooseNum)
val Activity.mTvFinishNum: CircleNumberView get() = findViewById(R.id.mTvFinishNum)
val Activity.mTvNext: TextView get() = findViewById(R.id.mTvNext)
val Activity.mVpFullImage: ViewPager2 get() = findViewById(R.id.mVpFullImage)

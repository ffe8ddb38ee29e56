package kotlinx.android.synthetic.main.view_share_work_poster.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milera.common.widget.image.ImageLoaderView
import com.milera.community.R
import com.milera.community.widgets.ImageGroupView
import com.milera.community.widgets.ShareCommonBottomView

// View accessors of layout view_share_work_poster for the view it is inflated into.

val View.mTvTitle: TextView get() = findViewById(R.id.mTvTitle)
val View.mIvHeadView: ImageLoaderView get() = findViewById(R.id.mIvHeadView)
val View.mIvCover: ImageLoaderView get() = findViewById(R.id.mIvCover)
val View.mTvNickName: TextView get() = findViewById(R.id.mTvNickName)
val View.mIvMedal: ImageGroupView get() = findViewById(R.id.mIvMedal)
val View.mLlPrice: LinearLayout get() = findViewById(R.id.mLlPrice)
val View.mTvServiceNum: TextView get() = findViewById(R.id.mTvServiceNum)
val View.mTvPrice: TextView get() = findViewById(R.id.mTvPrice)
val View.mIvJoin: ImageView get() = findViewById(R.id.mIvJoin)
val View.mViewWorkBottom: ShareCommonBottomView get() = findViewById(R.id.mViewWorkBottom)

package kotlinx.android.synthetic.main.activity_collection_details

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.milera.community.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// View accessors of layout activity_collection_details for the Activity that shows it.

val Activity.mLlTop: LinearLayout get() = findViewById(R.id.mLlTop)
val Activity.mIvReturn: ImageView get() = findViewById(R.id.mIvReturn)
val Activity.mTvTitle: TextView get() = findViewById(R.id.mTvTitle)
val Activity.mTvTopFollow: TextView get() = findViewById(R.id.mTvTopFollow)
val Activity.mIvShare: ImageView get() = findViewById(R.id.mIvShare)
val Activity.mSrlCollectionDetails: SmartRefreshLayout get() = findViewById(R.id.mSrlCollectionDetails)
val Activity.mNcvCollection: NestedScrollView get() = findViewById(R.id.mNcvCollection)
val Activity.mTvCollectionTitle: TextView get() = findViewById(R.id.mTvCollectionTitle)
val Activity.mIvPrivate: ImageView get() = findViewById(R.id.mIvPrivate)
val Activity.mIvHeadView: ImageView get() = findViewById(R.id.mIvHeadView)
val Activity.mTvOwnerName: TextView get() = findViewById(R.id.mTvOwnerName)
val Activity.mTvDesc: TextView get() = findViewById(R.id.mTvDesc)
val Activity.mTvContentCount: TextView get() = findViewById(R.id.mTvContentCount)
val Activity.mTvFollowCount: TextView get() = findViewById(R.id.mTvFollowCount)
val Activity.mTvFollow: TextView get() = findViewById(R.id.mTvFollow)
val Activity.mFlContent: FrameLayout get() = findViewById(R.id.mFlContent)

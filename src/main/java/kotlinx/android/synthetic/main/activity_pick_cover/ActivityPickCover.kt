package kotlinx.android.synthetic.main.activity_pick_cover

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R

// View accessors of layout activity_pick_cover for the Activity that shows it.

val Activity.mCloseIconView: AppCompatImageView get() = findViewById(R.id.mCloseIconView)
val Activity.mCoverListView: RecyclerView get() = findViewById(R.id.mCoverListView)
val Activity.mElleVexTopTitleBoxView: ConstraintLayout get() = findViewById(R.id.mElleVexTopTitleBoxView)
val Activity.mFinishView: View get() = findViewById(R.id.mFinishView)
val Activity.mSeeImagesBoxView: FrameLayout get() = findViewById(R.id.mSeeImagesBoxView)

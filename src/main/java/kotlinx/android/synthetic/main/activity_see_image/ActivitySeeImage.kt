package kotlinx.android.synthetic.main.activity_see_image

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.milera.community.R

// View accessors of layout activity_see_image for the Activity that shows it.

val Activity.mElleVexTopTitleBoxView: View get() = findViewById(R.id.mElleVexTopTitleBoxView)
val Activity.mElleVexBottomBoxView: View get() = findViewById(R.id.mElleVexBottomBoxView)
val Activity.mElleVexPagerView: ViewPager2 get() = findViewById(R.id.mElleVexPagerView)
val Activity.mElleVexSizeView: TextView get() = findViewById(R.id.mElleVexSizeView)
val Activity.mElleVexCloseIconView: View get() = findViewById(R.id.mElleVexCloseIconView)
val Activity.mElleVexShareIconView: View get() = findViewById(R.id.mElleVexShareIconView)
val Activity.mElleVexClickDetailView: View get() = findViewById(R.id.mElleVexClickDetailView)
val Activity.mElleVexPicToPicView: View get() = findViewById(R.id.mElleVexPicToPicView)
val Activity.mElleVexPicAnnotations: View get() = findViewById(R.id.mElleVexPicAnnotations)
val Activity.mElleVexCollectionView: View get() = findViewById(R.id.mElleVexCollectionView)
val Activity.mElleVexCollectionCountView: TextView get() = findViewById(R.id.mElleVexCollectionCountView)

package kotlinx.android.synthetic.main.activity_cool_related

import android.app.Activity
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.milera.community.R
import net.lucode.hackware.magicindicator.MagicIndicator

// View accessors of layout activity_cool_related for the Activity that shows it.

val Activity.mCoolBackImage: ImageView get() = findViewById(R.id.mCoolBackImage)
val Activity.mCoolIndicatorView: MagicIndicator get() = findViewById(R.id.mCoolIndicatorView)
val Activity.mCoolItemViewPager: ViewPager2 get() = findViewById(R.id.mCoolItemViewPager)

package kotlinx.android.synthetic.main.activity_first_recommend

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// View accessors of layout activity_first_recommend for the Activity that shows it.

val Activity.mFirstRecommendFreshLayout: SmartRefreshLayout get() = findViewById(R.id.mFirstRecommendFreshLayout)
val Activity.mFirstRecommendRecycleView: RecyclerView get() = findViewById(R.id.mFirstRecommendRecycleView)
val Activity.mFirstRecommendTitleBack: ImageView get() = findViewById(R.id.mFirstRecommendTitleBack)
val Activity.mFirstRecommendTitleBoxView: View get() = findViewById(R.id.mFirstRecommendTitleBoxView)
val Activity.mFirstRecommendTitleSearch: ImageView get() = findViewById(R.id.mFirstRecommendTitleSearch)
val Activity.mFirstRecommendTitleText: TextView get() = findViewById(R.id.mFirstRecommendTitleText)

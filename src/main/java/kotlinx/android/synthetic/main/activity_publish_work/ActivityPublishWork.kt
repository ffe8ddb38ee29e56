package kotlinx.android.synthetic.main.activity_publish_work

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R

// View accessors of layout activity_publish_work for the Activity that shows it.

val Activity.mIvReturn: ImageView get() = findViewById(R.id.mIvReturn)
val Activity.mRlParent: RelativeLayout get() = findViewById(R.id.mRlParent)
val Activity.mRvSelectPhoto: RecyclerView get() = findViewById(R.id.mRvSelectPhoto)
val Activity.mTvDesc: EditText get() = findViewById(R.id.mTvDesc)
val Activity.mTvNext: TextView get() = findViewById(R.id.mTvNext)
val Activity.mTvTitle: EditText get() = findViewById(R.id.mTvTitle)

package kotlinx.android.synthetic.main.activity_discovery_setting

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R

// View accessors of layout activity_discovery_setting for the Activity that shows it.

val Activity.mAddTypeButtonView: View? get() = findViewById(R.id.mAddTypeButtonView)
val Activity.mCancelControlView: View? get() = findViewById(R.id.mCancelControlView)
val Activity.mFocusedRecyclerView: RecyclerView? get() = findViewById(R.id.mFocusedRecyclerView)
val Activity.mManagerControlView: AppCompatTextView? get() = findViewById(R.id.mManagerControlView)

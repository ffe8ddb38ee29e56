package kotlinx.android.synthetic.main.fragment_choosing_work

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R

// View accessors of layout fragment_choosing_work for the Fragment that shows it (after its
// content is inflated).

val Fragment.mTvTitle: TextView get() = requireView().findViewById(R.id.mTvTitle)
val Fragment.mRvWork: RecyclerView get() = requireView().findViewById(R.id.mRvWork)
val Fragment.mIvReturn: ImageView get() = requireView().findViewById(R.id.mIvReturn)

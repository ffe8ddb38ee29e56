package kotlinx.android.synthetic.main.fragment_choose_category

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R

// View accessors of layout fragment_choose_category for the Fragment that shows it (after its
// view exists).

val Fragment.mRvCategory: RecyclerView get() = requireView().findViewById(R.id.mRvCategory)
val Fragment.mTvPre: TextView get() = requireView().findViewById(R.id.mTvPre)
val Fragment.mTvTitle: TextView get() = requireView().findViewById(R.id.mTvTitle)
val Fragment.mTvDesc: TextView get() = requireView().findViewById(R.id.mTvDesc)
val Fragment.mTvNext: TextView get() = requireView().findViewById(R.id.mTvNext)
val Fragment.mTvSkip: TextView get() = requireView().findViewById(R.id.mTvSkip)

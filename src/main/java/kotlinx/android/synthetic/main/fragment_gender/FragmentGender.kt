package kotlinx.android.synthetic.main.fragment_gender

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.milera.community.R

// View accessors of layout fragment_gender for the Fragment that shows it (after its view exists).

val Fragment.mTvSkip: TextView get() = requireView().findViewById(R.id.mTvSkip)
val Fragment.mTvNext: TextView get() = requireView().findViewById(R.id.mTvNext)
val Fragment.mRlGender: View get() = requireView().findViewById(R.id.mRlGender)
val Fragment.mRlOccupation: View get() = requireView().findViewById(R.id.mRlOccupation)
val Fragment.mRlCity: View get() = requireView().findViewById(R.id.mRlCity)

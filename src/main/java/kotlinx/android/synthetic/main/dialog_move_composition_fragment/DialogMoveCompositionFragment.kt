package kotlinx.android.synthetic.main.dialog_move_composition_fragment

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.milera.community.R

// View accessors of layout dialog_move_composition_fragment for the dialog fragment that shows it
// (after its view exists).

val Fragment.mTvTitle: TextView get() = requireView().findViewById(R.id.mTvTitle)
val Fragment.mTvCancel: TextView get() = requireView().findViewById(R.id.mTvCancel)
val Fragment.mLlMove: LinearLayout get() = requireView().findViewById(R.id.mLlMove)

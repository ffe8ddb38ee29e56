package kotlinx.android.synthetic.main.fragment_chat_room_element

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// View accessors of layout fragment_chat_room_element for the Fragment that shows it (after its
// view exists).

val Fragment.mSrlElement: SmartRefreshLayout get() = requireView().findViewById(R.id.mSrlElement)
val Fragment.mRvElement: RecyclerView get() = requireView().findViewById(R.id.mRvElement)
val Fragment.mTvTimeScreen: TextView get() = requireView().findViewById(R.id.mTvTimeScreen)

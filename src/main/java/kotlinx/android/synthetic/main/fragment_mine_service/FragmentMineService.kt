package kotlinx.android.synthetic.main.fragment_mine_service

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// View accessors of layout fragment_mine_service for the Fragment that shows it (after its view
// exists).

val Fragment.mSrlProduct: SmartRefreshLayout get() = requireView().findViewById(R.id.mSrlProduct)
val Fragment.mRvProduct: RecyclerView get() = requireView().findViewById(R.id.mRvProduct)

package kotlinx.android.synthetic.main.fragment_search_centre

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R

// View accessors of layout fragment_search_centre for the Fragment that shows it (after its view
// exists).

val Fragment.mSearchCentreListView: RecyclerView get() = requireView().findViewById(R.id.mSearchCentreListView)

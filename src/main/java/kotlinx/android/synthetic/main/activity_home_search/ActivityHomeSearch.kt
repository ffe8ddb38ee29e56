package kotlinx.android.synthetic.main.activity_home_search

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R
import com.milera.community.ui.search.view.SearchView

// View accessors of layout activity_home_search for the Activity that shows it.

val Activity.mSearchView: SearchView get() = findViewById(R.id.mSearchView)
val Activity.mSearchAssociateCoverView: View get() = findViewById(R.id.mSearchAssociateCoverView)
val Activity.mSearchAssociateListView: RecyclerView get() = findViewById(R.id.mSearchAssociateListView)
val Activity.mSearchFragmentBox: FrameLayout get() = findViewById(R.id.mSearchFragmentBox)

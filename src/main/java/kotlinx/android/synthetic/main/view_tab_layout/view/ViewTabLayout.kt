package kotlinx.android.synthetic.main.view_tab_layout.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milera.community.R

// View accessors of layout view_tab_layout for the view that inflates it.

val View.mTabLayoutRecyclerView: RecyclerView get() = findViewById(R.id.mTabLayoutRecyclerView)

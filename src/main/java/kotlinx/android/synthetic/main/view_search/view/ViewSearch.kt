package kotlinx.android.synthetic.main.view_search.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.milera.community.R

// View accessors of layout view_search for the view that inflated it.

val View.mSearchEditText: AppCompatEditText get() = findViewById(R.id.mSearchEditText)
val View.mSearchClearContentView: ImageView get() = findViewById(R.id.mSearchClearContentView)
val View.mSearchImageView: ImageView get() = findViewById(R.id.mSearchImageView)
val View.mSearchCancel: TextView get() = findViewById(R.id.mSearchCancel)

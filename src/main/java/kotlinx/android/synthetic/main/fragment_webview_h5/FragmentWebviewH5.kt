package kotlinx.android.synthetic.main.fragment_webview_h5

import android.view.View
import androidx.fragment.app.Fragment
import com.milera.community.R

// View accessors of layout fragment_webview_h5 for the Fragment that shows it (null before its
// view exists).

val Fragment.commonWebView: View? get() = view?.findViewById(R.id.commonWebView)
val Fragment.webViewLoading: View? get() = view?.findViewById(R.id.webViewLoading)
val Fragment.webViewDefaultView: View? get() = view?.findViewById(R.id.webViewDefaultView)

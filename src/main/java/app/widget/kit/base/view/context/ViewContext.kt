package app.widget.kit.base.view.context

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/** The Activity this view was inflated for, unwrapping context wrappers; null if there is none. */
fun View.getViewActivity(): Activity? {
    var context = this.context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

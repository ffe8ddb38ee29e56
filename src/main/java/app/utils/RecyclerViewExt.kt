package app.utils

import androidx.recyclerview.widget.RecyclerView
import app.im.util.LayoutRetryRunnable

/** Runs [action] now, or once the list has finished computing its layout (dropped if it detaches). */
fun RecyclerView.setOnLayoutAction(action: () -> Unit) {
    LayoutRetryRunnable(this, action).run()
}

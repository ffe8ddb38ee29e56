/*
 * Loading dialog that cannot be dismissed by the back key or by a touch outside it. It inflates
 * account_loading_layout as its content and centers its window.
 */
package account.listeners

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.milera.account.R

class LoadingDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.account_dialog) : Dialog(context, themeResId) {

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.account_loading_layout, null)
        setContentView(view)
        val win = window!!
        val layoutParams = win.attributes
        // Because FLAG_DIM_BEHIND is added below, a zero dim amount leaves the content behind the
        // dialog undarkened.
        layoutParams.dimAmount = 0f
        val dm = context.applicationContext.resources.displayMetrics
        win.attributes = layoutParams
        win.setGravity(Gravity.CENTER)
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

}

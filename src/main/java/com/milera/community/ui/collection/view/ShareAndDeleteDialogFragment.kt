/*
 * Shows a bottom dialog with share, delete and cancel actions. Its buttons are wired one post
 * after initView, and findCachedViewById caches the lookups until onDestroyView. Each of the three
 * click listeners ignores a repeat click on its own view within 1000 ms, then dismisses the
 * dialog. Share and delete then report 1 and 2 through onItemSelectedListener, while cancel only
 * dismisses.
 */
package com.milera.community.ui.collection.view

import android.view.View
import app.base.util.ViewUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.milera.common.R as CommonR
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment

class ShareAndDeleteDialogFragment : DragCloseDialogFragment<CommonVM>() {


    /**
     * Receives 1 for share and 2 for delete and starts as a no-op, so the listeners can call it
     * without a null check.
     */
    @JvmField var onItemSelectedListener : (Int) -> Unit = EmptyIntAction

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_share_and_delete_dialog
    }

    override fun getHeightRatio(): Float {
        return 0.4F
    }

    override fun initView(view: View) {
        super.initView(view)
        // The base adds the content layout on a post; the buttons are wired on the next one.
        ViewUtils.postSafely { setUpButtons() }
    }

    /**
     * Each "as" cast throws if the view lookup returns null, so this must run only once the
     * content layout is attached.
     */
    private fun setUpButtons() {
        (findCachedViewById(R.id.mLlShare) as LinearLayout).setOnClickListener(ShareClickListener(findCachedViewById(R.id.mLlShare) as LinearLayout,1000,this))

        (findCachedViewById(R.id.mLlDelete) as LinearLayout).setOnClickListener(DeleteClickListener(findCachedViewById(R.id.mLlDelete) as LinearLayout,1000,this))

        (findCachedViewById(R.id.mTvCancel) as TextView).setOnClickListener(CancelClickListener(findCachedViewById(R.id.mTvCancel) as TextView,1000,this))
    }

    /**
     * The dialog keeps no state of its own, so a DefaultViewModel is enough.
     */
    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun getDialogTag(): String {
        return "ShareAndDeleteDialogFragment"
    }

    /**
     * Misses are searched in the root view and cached. A null result, when there is no view or the
     * id is absent, is not cached.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    // 分享：关闭弹窗并回调 1，1 秒内重复点击不处理
    class ShareClickListener(val targetView: View, interval: Int, val fragment: ShareAndDeleteDialogFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            // The last accepted click time is stored as a tag on the button. The first click finds
            // no Long and passes. After an accepted click at 5000 ms, a click at 5800 (800 < 1000)
            // is dropped, and one at 6100 passes. Dropped clicks do not reset the stored time.
            val tag = targetView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (tag is Long && System.currentTimeMillis() - tag < 1000) {
                return
            }
            targetView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // Dismisses before invoking the callback, so the listener runs after the dismiss call.
            fragment.dismiss()
            fragment.onItemSelectedListener.invoke(1)
        }
    }

    // 删除：关闭弹窗并回调 2，1 秒内重复点击不处理
    class DeleteClickListener(val targetView: View, interval: Int, val fragment: ShareAndDeleteDialogFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val tag = targetView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (tag is Long && System.currentTimeMillis() - tag < 1000) {
                return
            }
            targetView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            fragment.dismiss()
            fragment.onItemSelectedListener.invoke(2)
        }
    }

    // 取消：仅关闭弹窗，1 秒内重复点击不处理
    class CancelClickListener(val targetView: View, interval: Int, val fragment: ShareAndDeleteDialogFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val tag = targetView.getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (tag is Long && System.currentTimeMillis() - tag < 1000) {
                return
            }
            targetView.setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            fragment.dismiss()
        }
    }

    /**
     * A no-op object used as the default selection callback.
     */
    object EmptyIntAction : (Int) -> Unit {
        override fun invoke(int: Int) {
        }
    }
}

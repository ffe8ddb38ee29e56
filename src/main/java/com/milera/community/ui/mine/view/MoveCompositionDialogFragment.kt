/*
 * Shows a drag-to-close bottom dialog for moving a composition. initView reads the composition id,
 * title and type from the fragment arguments and puts the title in the header. Tapping cancel only
 * dismisses the dialog. Tapping the move row dismisses it and then passes the id and type to
 * onMoveListener. Both taps ignore repeats by keeping the last accepted click time in a view tag.
 */
package com.milera.community.ui.mine.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.base.util.getStringRes
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import kotlinx.android.synthetic.main.dialog_move_composition_fragment.*

/**
 * @description 移动合辑弹窗
 */
class MoveCompositionDialogFragment : DragCloseDialogFragment<CommonVM>() {
    private var compositionId: String = ""
    private var compositionTitle: String = ""
    private var compositionType: Int = 0
    // The default does nothing, so a caller must assign this before the move tap can have any
    // effect.
    var onMoveListener: ((compositionId: String, compositionType: Int) -> Unit) = { id, _ -> }

    override fun initView(view: View) {
        super.initView(view)
        // If the argument is absent, the id stays an empty string and is still passed to the
        // listener.
        compositionId = requireArguments().getString("composition_id","")
        // When no title argument is given, the move-to-other text from resources is shown instead.
        compositionTitle = requireArguments().getString(
            "composition_title",
            getStringRes(R.string.text_composition_move_other)
        )
        compositionType = requireArguments().getInt("composition_type", 0)
        mTvTitle.text = compositionTitle
        val tvDelete: TextView = mTvCancel
        tvDelete.setOnClickListener {
            // Ignore repeated clicks within 1000 ms
            val lastClickTime = tvDelete.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            // On the first tap the tag is null, not Long, so the tap goes through. For example,
            // with a tap accepted at 5000 ms, a tap at 5600 ms is dropped because 600 < 1000.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            // Only accepted taps store a time, so the 1000 ms window always runs from the last tap
            // that acted.
            tvDelete.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            dismiss()
        }
        val llDelete: LinearLayout = mLlMove
        llDelete.setOnClickListener {
            // Ignore repeated clicks within 1000 ms
            val lastClickTime = llDelete.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            llDelete.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            // The dialog is dismissed before the listener runs, and the listener gets the values
            // read in initView.
            dismiss()
            onMoveListener.invoke(compositionId, compositionType)
        }
    }

    override fun getHeightRatio(): Float = 0.3f

    override fun getContentLayoutRes() = R.layout.dialog_move_composition_fragment

    // DefaultViewModel is scoped to this fragment and returned as the CommonVM type the base class
    // expects.
    override fun createViewModel(): CommonVM = ViewModelProviders.of(this).get(DefaultViewModel::class.java)

    override fun getDialogTag(): String = "MoveCompositionDialogFragment"
}

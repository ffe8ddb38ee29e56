/*
 * A drag-to-close dialog that shows three WheelSelectView wheels and connects them to a
 * PublishTimeSelectViewModel scoped to this fragment. initView looks up the wheels and three
 * buttons, asks the view model to load its data, and attaches a click listener to each button that
 * receives the button and the fragment. onBeforeShow subscribes six observers, an items stream and
 * a selection stream per wheel, all tied to the view lifecycle. dismiss detaches the wheels'
 * scroll listeners before the dialog closes.
 */
package com.milera.community.ui.publish.view

import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.publish.setting.DismissClickListener
import app.publish.setting.TimeCancelClickListener
import app.publish.setting.TimeConfirmClickListener
import app.publish.setting.WheelItemsObserver
import app.publish.setting.WheelItemsObserverThree
import app.publish.setting.WheelItemsObserverTwo
import app.publish.setting.WheelSelectionObserver
import app.publish.setting.WheelSelectionObserverThree
import app.publish.setting.WheelSelectionObserverTwo
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.publish.vm.PublishTimeSelectViewModel
import com.milera.community.widgets.WheelSelectView

class PublishTimeSelectFragment : DragCloseDialogFragment<PublishTimeSelectViewModel>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getDialogTag() = "PublishTimeSelectFragment"//弹框标识
    override fun getContentLayoutRes() = R.layout.dialog_fragment_publish_time_select//弹框布局

    @JvmField var dataView: WheelSelectView? = null
    @JvmField var hourView: WheelSelectView? = null
    @JvmField var minuteView: WheelSelectView? = null

    /**
     * Result hook for the picked value, starting as the no-op DefaultCallback so invoking it
     * before a caller assigns one has no effect.
     */
    @JvmField var onSelected: (String) -> Unit = DefaultCallback


    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
     * configuration changes and is cleared when the fragment is finally destroyed.
     */
    override fun createViewModel() = ViewModelProviders.of(this).get(PublishTimeSelectViewModel::class.java)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBeforeShow() {
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not keep stale ones.
        viewModel.itemsLiveData.observe(viewLifecycleOwner, WheelItemsObserverTwo(this))
        viewModel.intLiveData.observe(viewLifecycleOwner, WheelSelectionObserverTwo(this))

        // The numeric suffixes on the observer classes do not follow the order of the streams, so
        // check this exact pairing before changing any of them.
        viewModel.hoursLiveData.observe(viewLifecycleOwner, WheelItemsObserver(this))
        viewModel.hourLiveData.observe(viewLifecycleOwner, WheelSelectionObserverThree(this))

        viewModel.minutesLiveData.observe(viewLifecycleOwner, WheelItemsObserverThree(this))
        viewModel.minuteLiveData.observe(viewLifecycleOwner, WheelSelectionObserver(this))

    }

    override fun initView(view: View) {
        super.initView(view)
        dataView = view.findViewById(R.id.wv_data_view)
        hourView = view.findViewById(R.id.wv_hour_view)
        minuteView = view.findViewById(R.id.wv_minute_view)

        // Return values are not used here; results reach the wheels only through the LiveData
        // streams observed in onBeforeShow.
        viewModel.fetchData()

        viewModel.fetchHoursOrMinutes(23)
        viewModel.fetchHoursOrMinutes(59)

        //关闭点击
        view.findViewById<View>(R.id.tv_publish_time_cancel)?.run {
            // Inside run, this is the found button and this@PublishTimeSelectFragment is the
            // dialog, and a button missing from the layout simply gets no listener.
            setOnClickListener(DismissClickListener(this, 1000, this@PublishTimeSelectFragment))
        }

        //完成点击
        view.findViewById<View>(R.id.tv_publish_time_finish)?.run {
            setOnClickListener(TimeConfirmClickListener(this, 1000, this@PublishTimeSelectFragment))
        }

        //取消点击
        view.findViewById<View>(R.id.tv_publish_time_no_setting)?.run {
            setOnClickListener(TimeCancelClickListener(this, 1000, this@PublishTimeSelectFragment))
        }
    }

    override fun dismiss() {
        //解除滚动侦听
        dataView?.unregisterScrollListener()
        hourView?.unregisterScrollListener()
        minuteView?.unregisterScrollListener()
        super.dismiss()
    }

}

/*
 * Runs the basic-info registration screen. On setup it starts two list fetches through
 * GenderViewModel, resets a fixed two-entry list and hands the skip, next and three row clicks to
 * listener objects that each receive this fragment. Fetched data comes back through
 * provinceLiveData and cityLiveData, observed for the lifetime of the view. Public fields hold up
 * to three ChoosingWorkFragment dialogs, a step counter, two string values and a pick callback for
 * other code to use.
 */
package com.milera.community.ui.registerinfo.view

import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.BarUtils
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.registerinfo.bean.CityEntity
import com.milera.community.ui.registerinfo.vm.GenderViewModel
import app.register.info.callbacks.SkillDialogClickListener
import app.register.info.callbacks.WorkDialogClickListener
import app.register.info.callbacks.GenderListObserver
import app.register.info.callbacks.NextClickListener
import app.register.info.callbacks.ExperienceDialogClickListener
import app.register.info.callbacks.ConfirmClickListener
import app.register.info.callbacks.WorkListObserver
import app.registerinfo.request.GenderCityCallback
import app.registerinfo.request.GenderCityListCallback
import kotlinx.android.synthetic.main.fragment_gender.*

class EssentialInfoFragment : CommonBaseFragment<CommonVM>() {

    companion object {
        const val DEFAULT_FLAG3 = 0
    }

    // Defaults to a lambda that ignores its arguments, so calling it before anything is assigned
    // does nothing.
    @JvmField var onItemPicked: (Int, String, String) -> Unit =
      { _: Int, _: String, _: String -> }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gender
    }

    override fun initView(root: View?) {
        BarUtils.setStatusBarLightMode(requireActivity(), false)
        (viewModel as GenderViewModel).run {
            // The casts hold because createViewModel returns a GenderViewModel. Both fetches run
            // without the loading animation, each with its own callback built on the view model.
            // districts is then cleared and given two fixed entries with ids 1 and 2 and empty
            // child lists, so running initView again does not add duplicates.
            fetchListData(cityRepository, loadingAnim = false,
              resultCallback = GenderCityListCallback(this))
        }
        (viewModel as GenderViewModel).run {
            fetchListData(professionRepository, loadingAnim = false,
              resultCallback = GenderCityCallback(this))
        }
        (viewModel as GenderViewModel).districts.clear()
        (viewModel as GenderViewModel).districts.add(CityEntity(1, "男", ArrayList<CityEntity>(), false))
        (viewModel as GenderViewModel).districts.add(CityEntity(2, "女", ArrayList<CityEntity>(), false))

        // Each listener gets its view, 1000 and this fragment, so what skip, next and the three
        // rows do on a click is decided in those listener classes.
        mTvSkip.setOnClickListener(ConfirmClickListener(mTvSkip, 1000, this))

        mTvNext.setOnClickListener(NextClickListener(mTvNext, 1000, this))

        mRlGender.setOnClickListener(WorkDialogClickListener(mRlGender, 1000, this))

        mRlOccupation.setOnClickListener(ExperienceDialogClickListener(mRlOccupation, 1000, this))

        mRlCity.setOnClickListener(SkillDialogClickListener(mRlCity, 1000, this))
    }

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(GenderViewModel::class.java)
    }

    // No code in this class assigns these three fields; onDestroyView clears all three.
    @JvmField var workChooserFragment: ChoosingWorkFragment? = null
    @JvmField var secondWorkChooser: ChoosingWorkFragment? = null
    @JvmField var thirdWorkChooser: ChoosingWorkFragment? = null

    // All three choosers are cleared here, so the fragment keeps no reference to those dialogs
    // after its view is gone.
    override fun onDestroyView() {
        workChooserFragment = null
        secondWorkChooser = null
        thirdWorkChooser = null
        super.onDestroyView()
    }

    override fun observeStatus() {
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again for a new view.
        super.observeStatus()
        (viewModel as GenderViewModel).provinceLiveData.observe(viewLifecycleOwner, WorkListObserver(this))
        (viewModel as GenderViewModel).cityLiveData.observe(viewLifecycleOwner, GenderListObserver
        (this))
    }

    @JvmField var currentStep = 1

    var selectedValue = ""
        get() = field
        set(value) {
            field = value
        }

    var pendingValue = ""
        get() = field
        set(value) {
            field = value
        }
}

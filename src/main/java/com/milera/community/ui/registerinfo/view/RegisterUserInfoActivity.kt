/*
 * Runs the user-info registration steps inside one container view, R.id.mFlGender, by swapping
 * fragments into it. initViews puts the essential-info fragment there, and its pick callback
 * writes gender, city and profession into the view model's request and sends it.
 * showChooseCategoryFragment then replaces the container with a category chooser, which can
 * replace itself with a second chooser. The submit result is observed through a
 * LoginStateObserver.
 */
package com.milera.community.ui.registerinfo.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.register.info.callbacks.LoginStateObserver
import app.register.info.callbacks.TabSelectCallback
import app.registerinfo.request.RegisterUserInfoCallback
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.registerinfo.vm.RegisterUserInfoViewModel

class RegisterUserInfoActivity : CommonBaseActivity<CommonVM>() {

    /**
     * Each fragment is created at most once and kept here, so repeated calls reuse the same
     * instance instead of building a new one.
     */
    private var essentialInfoFragment: EssentialInfoFragment? = null
    private var categoryFragment: ChooseCategoryFragment? = null
    private var interestFragment: ChooseCategoryFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_register_user_info

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this)[RegisterUserInfoViewModel::class.java]
    }

    companion object{
        const val defaultMode: Int = 0
    }

    override fun initViews() {
        if (essentialInfoFragment == null) {
            val frag = EssentialInfoFragment().apply {
                // The three picked values overwrite fields on the single request object held by
                // the view model, so a later pick replaces earlier values before it is sent again.
                onItemPicked = { gender, city, profession ->

                    (this@RegisterUserInfoActivity.viewModel as RegisterUserInfoViewModel).apply {
                        userInfo.gender = gender
                        userInfo.nowCity = city
                        userInfo.profession = profession
                        // Inside apply, this is the view model, so the callback gets the view
                        // model itself.
                        fetchDataSilent(userInfo, RegisterUserInfoCallback(this))
                    }
                }
            }
            frag.arguments = Bundle()
            essentialInfoFragment = frag
        }
        supportFragmentManager.beginTransaction().let { transaction ->
            essentialInfoFragment?.apply {
                // Adding a fragment that is already added throws, so an attached instance is only
                // shown.
                if (!isAdded) {
                    transaction.add(
                        R.id.mFlGender,
                        this,
                        EssentialInfoFragment::class.java.simpleName
                    )
                } else {
                    transaction.show(this)
                }
                // Allowing state loss lets the commit run after state is saved, but the change may
                // be lost if the activity is recreated.
                transaction.commitAllowingStateLoss()
            }
        }
    }


    fun showChooseCategoryFragment() {
        if (categoryFragment == null) {
            categoryFragment =
                ChooseCategoryFragment.newInstance(1, {
                    // Only a callback value of 1 moves on to the second chooser, built once with
                    // mode 0; any other value leaves the screen as it is.
                    if(it ==1){
                        if (interestFragment == null) {
                            interestFragment =
                                ChooseCategoryFragment.newInstance(0, TabSelectCallback(this))
                        }
                        supportFragmentManager.beginTransaction().let { transaction ->
                            interestFragment?.let { fragment ->
                                transaction.replace(
                                    R.id.mFlGender,
                                    fragment,
                                    ChooseCategoryFragment::class.java.simpleName
                                )
                                transaction.commitAllowingStateLoss()
                            }
                        }
                    }

                })
        }
        // Replace removes whatever sits in the container, so the essential-info fragment is taken
        // out here.
        supportFragmentManager.beginTransaction().let { transaction ->
            categoryFragment?.let { fragment ->
                transaction.replace(
                    R.id.mFlGender,
                    fragment,
                    ChooseCategoryFragment::class.java.simpleName
                )
                transaction.commitAllowingStateLoss()
            }
        }
    }


    /**
     * 观察提交结果
     */
    override fun observeData() {
        super.observeData()
        (viewModel as RegisterUserInfoViewModel).submitResult.observe(this, LoginStateObserver(this))
    }

    override fun onDestroy() {
        essentialInfoFragment = null
        categoryFragment = null
        interestFragment = null
        super.onDestroy()
    }

    /**
     * A view that is found is cached by id; a missing id stores nothing, so it is searched again
     * on each call.
     */
    override fun findViewCached(resId: Int): View? {
        return viewCache[resId] ?: findViewById<View>(resId)?.also {
                viewCache[resId] = it
        }
    }

}

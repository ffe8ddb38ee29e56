/*
 * Dispatches a MineFragment popup choice by its index. Choice 1 opens identity editing when the
 * host is a live AppCompatActivity. Choice 2 shows the institutional accreditation dialog. Choice
 * 3 either blocks with a toast or opens the product-create web page. Any other index does nothing.
 */
package app.mine.listener

import androidx.appcompat.app.AppCompatActivity
import lib.member.account.AccountSdk
import app.base.util.isAlive
import app.base.util.stringRes
import app.common.ToastUtil
import app.script.ActivityLauncher
import app.net.url.UrlBuilder
import com.milera.community.R
import com.milera.community.ui.mine.bean.RealNameResultEntity
import com.milera.community.ui.mine.view.MineFragment
import com.milera.community.ui.mine.vm.MineViewModel

class PopupMenuAction(private val fragment: MineFragment) : (Int) -> Unit {
  override fun invoke(which: Int) {
    when (which) {
      1 -> {
        val context = fragment.requireActivity()
        if (context is AppCompatActivity && context.isAlive()) {
          AccountSdk.openIdentityEdit(context)
        }
      }
      2 -> {
        InstitutionalAccreditationDialog(fragment.requireActivity()).show()
      }
      3 -> { //投稿服务
        (fragment.viewModel as MineViewModel).realNameResult = RealNameResultEntity(true)
        // realNameResult is first replaced with RealNameResultEntity(true). The flag turns true
        // only for a loaded profile whose data has statusId 4. A null value or null data leaves it
        // false, so the page opens and the click is tracked.
        var aBoolean = false
        (fragment.viewModel as MineViewModel).profileLiveData.value.run {
          if (null != this && null != data && data!!.statusId == 4) {
            aBoolean = true
          }
        }
        if (aBoolean) {
          ToastUtil.showToast(stringRes(R.string.text_unable_to_operate))
        } else {
          fragment.trackPersonalCenterClick("serve_tab")
          ActivityLauncher.Launcher.openWebView(fragment.requireActivity(), "${UrlBuilder.xiutuHost}/mobile/product-create")
        }
      }
    }
  }
}

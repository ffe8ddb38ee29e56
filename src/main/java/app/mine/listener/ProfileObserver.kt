/*
 * Refreshes MineFragment's profile header each time the observed LiveData emits a response. Every
 * emission first ends the loading state and the pull-to-refresh. It then either closes the screen
 * on error code 2201 or reads the profile held by MineViewModel, not the response body, and writes
 * it into the views. With a profile present, the steps run in a fixed order: login prompt, then
 * view-model and fragment fields, tab setup, badge and background visibility, owner or visitor
 * controls, counts, medals and avatars, colors, tab restore and click listeners. A missing profile
 * shows the retry error view instead.
 */
package app.mine.listener

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.BarUtils
import com.google.android.material.appbar.AppBarLayout
import com.milera.common.ext.GlideOptions
import com.milera.common.widget.image.ImageLoaderView
import com.milera.community.R
import com.milera.community.ui.mine.view.MineFragment
import com.milera.community.ui.mine.vm.MineViewModel
import com.milera.community.widgets.ImageGroupView
import com.milera.core.net.WrapResponse
import app.common.ToastUtil
import app.ui2.error2
import app.ui2.fromUrl
import app.ui2.load2
import app.community.util.CountFormatter
import app.community.util.LoginHelper
import app.imageloader.core.ImageLoaderRequest
import app.storage3.MmkvUtil
import app.base.util.hide
import app.base.util.isAlive
import app.base.util.resDimen
import app.base.util.runSafely
import app.base.util.show
import app.base.util.stringRes

class ProfileObserver(private val fragment: MineFragment) : Observer<Any?> {
  override fun onChanged(t: Any?) {
    // The value must be a WrapResponse. A null or any other type makes this cast throw before
    // anything else runs. Only errorCode and msg are read from it.
    val result = t as WrapResponse<*>
    val that = fragment
    // Loading and refresh end before the branch, so both the error path and the normal path stop
    // their indicators. refreshLayout is skipped when it is null.
    that.hideLoading()
    that.refreshLayout?.finishRefresh()
    if (result.errorCode == "2201") {
      ToastUtil.showToast(result.msg)
      // The toast shows the server message and the host activity is closed, so none of the header
      // code below runs.
      that.requireActivity().finish()
    } else {
      // The profile is read from the view model, so it must already be stored there when this
      // response is observed.
      val profile = (that.viewModel as MineViewModel).profile
      when (profile) {
        null -> { //如果数据为空，则显示错误View
          that.showDefaultView(buttonText = stringRes(R.string.common_text_error_view_retry))
        }
        else -> {
          // When no phone is bound, LoginHelper's prompt is shown only if the activity is still
          // alive. The cast requires the host to be an AppCompatActivity.
          if (!LoginHelper.hasBoundPhone()) {
            val activity = that.requireActivity()
            if (activity.isAlive()) {
              LoginHelper.showLoginIfNeeded(activity as AppCompatActivity, false)
            }
          }
          // These LoginHelper fields are copied only in pageMode 1. That is the same mode that
          // later shows the edit button in place of the follow and message controls.
          if (that.pageMode == 1) {
            LoginHelper.loginRequestCode = profile.statusId
            profile.buySubscribe
            LoginHelper.lastLoginPhone = profile.username
            LoginHelper.loginInProgress = profile.subMemberContributor
          }
          //状态栏灰白色图标
          BarUtils.setStatusBarLightMode(that.requireActivity(), !profile.isDark);
          (that.viewModel as MineViewModel).nickname = profile.username
          (that.viewModel as MineViewModel).avatarUrl = profile.signature
          (that.viewModel as MineViewModel).signature = profile.avatar
          (that.viewModel as MineViewModel).city = profile.pageUrl
          // followColor keeps lightColor on the fragment; the same color is applied below to the
          // texts and strokes.
          that.followColor = profile.lightColor
          // Stored as true only when teenagerStatus is exactly 1. Any other value writes false, so
          // each emission overwrites the previous setting.
          MmkvUtil.putSetting("key_is_teenager_mode", profile.teenagerStatus == 1)
          // Tab setup goes through runSafely before any header view is touched.
          // MineTabRestoreAction goes through the same wrapper near the end.
          runSafely(block = MineTabsSetup(that, profile))
          val mIvShare: ImageView = that.requireView().findViewById(R.id.mIvShare)
          // The share icon is made visible on each emission that reaches this branch; its image is
          // picked later by isDark.
          mIvShare.show()
          // The label shows only when zauth exists, its status is 1 and its type is 2 or 3. Every
          // other combination hides it; for example, status 1 with type 1 hides it.
          if (profile.zauth !== null && profile.zauth?.status == 1 && (profile.zauth?.type == 2 || profile.zauth?.type == 3)) { //如果紫账号有值
            val mTvMechanism: TextView = that.requireView().findViewById(R.id.mTvMechanism)
            mTvMechanism.show()
          } else {
            val mTvMechanism: TextView = that.requireView().findViewById(R.id.mTvMechanism)
            mTvMechanism.hide()
          }
          // The prohibition label shows only for statusId 4 with a non-empty silenceTimeStr, whose
          // text it then displays. statusId 4 with an empty or null string, or any other statusId,
          // hides it.
          if (profile.statusId == 4) {
            if (profile.silenceTimeStr !== null && profile.silenceTimeStr?.length != 0) {
              val mTvProhibition: TextView = that.requireView().findViewById(R.id.mTvProhibition)
              mTvProhibition.show()
              that.requireView().findViewById<TextView>(R.id.mTvProhibition).setText(profile.silenceTimeStr)
            } else {
              val mTvProhibition: TextView = that.requireView().findViewById(R.id.mTvProhibition)
              mTvProhibition.hide()
            }
          } else {
            val mTvProhibition: TextView = that.requireView().findViewById(R.id.mTvProhibition)
            mTvProhibition.hide()
          }
          // verifyStatus becomes 2 when the adapter already holds items, after redrawing them, and
          // 1 when the adapter is empty.
          if (!that.adapter.items.isEmpty()) {
            that.adapter.notifyDataSetChanged()
            (that.viewModel as MineViewModel).verifyStatus = 2
          } else {
            (that.viewModel as MineViewModel).verifyStatus = 1
          }
          // In this method the service label is shown only when it already has text and is never
          // hidden, so an empty label keeps its previous visibility.
          var mTvServiceNum: TextView = that.requireView().findViewById(R.id.mTvServiceNum)
          val text = mTvServiceNum.text
          if (text.length > 0) {
            mTvServiceNum.show()
          }
          // The member row follows buySubscribe: it is shown when true and hidden when false.
          if (profile.buySubscribe) {
            val mRlMember: RelativeLayout = that.requireView().findViewById(R.id.mRlMember)
            mRlMember.show()
          } else {
            val mRlMember: RelativeLayout = that.requireView().findViewById(R.id.mRlMember)
            mRlMember.hide()
          }
          // isStatusBarDark mirrors isDark, matching the status bar call above, which sets light
          // mode to !isDark.
          that.isStatusBarDark = profile.isDark
          val bgImgUrl = profile.bgImgUrl
          // A null or empty bgImgUrl falls back to profile.bgBitmap for both the slider and title
          // backgrounds. Otherwise both load the URL, and only the title image gets a transparent
          // error placeholder.
          val useDefaultBg = (bgImgUrl == null || bgImgUrl.isEmpty())
          val mIvSliderBg = that.requireView().findViewById<ImageLoaderView>(R.id.mIvSliderBg)
          if (useDefaultBg) {
            mIvSliderBg.setImageBitmap(profile.bgBitmap)
            that.requireView().findViewById<ImageView>(R.id.mIvTitleBg)
              .setImageBitmap(profile.bgBitmap)
          } else {
            mIvSliderBg.fromUrl(profile.bgImgUrl).load2()
            val titleBgOptions: GlideOptions =
              that.requireView().findViewById<ImageView>(R.id.mIvTitleBg).fromUrl(profile.bgImgUrl)
            titleBgOptions.error2(com.im.imui.R.color.transparent)
            titleBgOptions.load2()
          }
          // The cover bitmap and theme color are applied whichever background source was chosen.
          val mIvTitleBgCover = that.requireView().findViewById<ImageView>(R.id.mIvTitleBgCover)
          mIvTitleBgCover.setImageBitmap(profile.coverBitmap)
          val mViewTitleBg = that.requireView().findViewById<View>(R.id.mViewTitleBg)
          mViewTitleBg.setBackgroundColor(profile.themeColor)
          val mMineAppBar = that.requireView().findViewById<AppBarLayout>(R.id.mMineAppBar)
          mMineAppBar.setBackgroundColor(profile.themeColor)
          // pageMode 1 hides the top follow button, message box and follow button and shows edit
          // info. Any other mode does the reverse, and also toasts on every such emission when
          // statusId is 3.
          if (that.pageMode == 1) {
            val mTvTopFollow = that.requireView().findViewById<TextView>(R.id.mTvTopFollow)
            mTvTopFollow.hide()
            val mLlPrivateMessage = that.requireView().findViewById<LinearLayout>(R.id.mLlPrivateMessage)
            mLlPrivateMessage.hide()
            val mTvFollow = that.requireView().findViewById<TextView>(R.id.mTvFollow)
            mTvFollow.hide()
            val mTvEditInfo = that.requireView().findViewById<TextView>(R.id.mTvEditInfo)
            mTvEditInfo.show()
          } else {
            val mTvTopFollow = that.requireView().findViewById<TextView>(R.id.mTvTopFollow)
            mTvTopFollow.show()
            val mLlPrivateMessage = that.requireView().findViewById<LinearLayout>(R.id.mLlPrivateMessage)
            mLlPrivateMessage.show()
            val mTvFollow = that.requireView().findViewById<TextView>(R.id.mTvFollow)
            mTvFollow.show()
            val mTvEditInfo = that.requireView().findViewById<TextView>(R.id.mTvEditInfo)
            mTvEditInfo.hide()
            if (profile.statusId == 3) { //未实名认证
              ToastUtil.showToast(stringRes(R.string.text_mine_not_real_name))
            }
          }
          // Called in both modes, so focusStatus is passed to the fragment even when the follow
          // controls were just hidden.
          that.updateFollowButtons(profile.focusStatus)
          // The same username goes into the main, top-bar and slider nickname views.
          that.requireView().findViewById<TextView>(R.id.mTvNickName).setText(profile.username)
          that.requireView().findViewById<TextView>(R.id.mTvTopNickName).setText(profile.username)
          that.requireView().findViewById<TextView>(R.id.mTvSliderNickName).setText(profile.username)
          // Holds one image URL per honor, in memberHonors order. An empty list is still passed to
          // all three groups.
          val medalList = ArrayList<String>()
          for (memberHonorEntity in profile.memberHonors) {
            medalList.add(memberHonorEntity.image)
          }
          // The same list is drawn at three sizes: 12dp in the top bar, 20dp in the header and
          // 16dp in the slider.
          that.requireView().findViewById<ImageGroupView>(R.id.mIvTopMedal)
            .populateImages(medalList, (com.milera.core.R.dimen.dp_12).resDimen().toInt())
          that.requireView().findViewById<ImageGroupView>(R.id.mIvMedal)
            .populateImages(medalList, (R.dimen.dp_20).resDimen().toInt())
          that.requireView().findViewById<ImageGroupView>(R.id.mIvSliderMedal)
            .populateImages(medalList, (R.dimen.dp_16).resDimen().toInt())
          //头像
          ImageLoaderRequest(that.requireActivity()).apply {
            // Each avatar view gets its own ImageLoaderRequest built from profile.avatar.
            url = profile.avatar
          }.into(that.requireView().findViewById<ImageLoaderView>(R.id.mIvHeadView))

          ImageLoaderRequest(that.requireActivity()).apply {
            url = profile.avatar
          }.into(that.requireView().findViewById<ImageLoaderView>(R.id.mIvTopHeadView))

          ImageLoaderRequest(that.requireActivity()).apply {
            url = profile.avatar
          }.into(that.requireView().findViewById<ImageLoaderView>(R.id.mIvSliderHeader))

          // Joins city and profession with a fullwidth vertical bar between spaces; for example,
          // city A and profession B give A ｜ B.
          that.requireView().findViewById<TextView>(R.id.mTvAddress).text =
            "${profile.city} \uFF5C ${profile.profession}"

          // The four count captions are made visible on each emission that reaches this branch,
          // before their numbers are filled in.
          that.requireView().findViewById<TextView>(R.id.mTvFans).show()
          that.requireView().findViewById<TextView>(R.id.mTvLike).show()
          that.requireView().findViewById<TextView>(R.id.mTvFollowTotal).show()
          that.requireView().findViewById<TextView>(R.id.mTvPopularity).show()

          // Each count is split in two: CountFormatter fills the number view and formatFansCount
          // fills the matching unit view. recommendCount feeds the like views.
          that.requireView()
            .findViewById<TextView>(R.id.mTvFansNum)
            .text = CountFormatter.formatCount(profile.fansCount)
          that.requireView()
            .findViewById<TextView>(R.id.mTvFollowTotalNum)
            .text = CountFormatter.formatCount(profile.followingCount)
          that.requireView()
            .findViewById<TextView>(R.id.mTvLikeNum)
            .text = CountFormatter.formatCount(profile.recommendCount)
          that.requireView()
            .findViewById<TextView>(R.id.mTvPopularityNum)
            .text = CountFormatter.formatCount(profile.popularityCount)

          that.formatFansCount(profile.fansCount, that.requireView().findViewById(R.id.mTvFansUnit))
          that.formatFansCount(
            profile.followingCount,
            that.requireView().findViewById(R.id.mTvFollowTotalUnit)
          )
          that.formatFansCount(profile.recommendCount, that.requireView().findViewById(R.id.mTvLikeUnit))
          that.formatFansCount(
            profile.popularityCount,
            that.requireView().findViewById(R.id.mTvPopularityUnit)
          )

          //更改私信、返回、分享、更多图标、扫码图标颜色
          if (profile.isDark) {
            // Dark profiles get the light icon set and light profiles the dark set, consistent
            // with the status bar mode chosen earlier.
            that.requireView().findViewById<ImageView>(R.id.mIvPrivateMessage)
              .setImageResource(R.drawable.ic_svg_mine_private_message_white)
            that.requireView().findViewById<ImageView>(R.id.mIvReturn)
              .setImageResource(R.drawable.ic_svg_return_light)
            that.requireView().findViewById<ImageView>(R.id.mIvShare)
              .setImageResource(R.drawable.ic_svg_mine_share_light)
            that.requireView().findViewById<ImageView>(R.id.mIvMore)
              .setImageResource(R.drawable.ic_svg_mine_more_light)
            that.requireView().findViewById<ImageView>(R.id.mIvScan)
              .setImageResource(R.drawable.ic_svg_scan_code_light)
          } else {
            that.requireView().findViewById<ImageView>(R.id.mIvPrivateMessage)
              .setImageResource(R.drawable.ic_svg_mine_private_message_dark)
            that.requireView().findViewById<ImageView>(R.id.mIvReturn)
              .setImageResource(R.drawable.ic_svg_return_dark)
            that.requireView().findViewById<ImageView>(R.id.mIvShare)
              .setImageResource(R.drawable.ic_svg_mine_share_dark)
            that.requireView().findViewById<ImageView>(R.id.mIvMore)
              .setImageResource(R.drawable.ic_svg_mine_more_dark)
            that.requireView().findViewById<ImageView>(R.id.mIvScan)
              .setImageResource(R.drawable.ic_svg_scan_code_dark)
          }
          //根据颜色动态更改昵称、地址、头部导航栏昵称、关注、赞、粉丝、热度颜色
          that.requireView()
            .findViewById<TextView>(R.id.mTvTopNickName)
            .setTextColor(profile.lightColor)

          // lightColor also reaches the service count and every number, unit and caption view, not
          // just the names listed in the comment above.
          that.requireView().findViewById<TextView>(R.id.mTvNickName).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvAddress).setTextColor(profile.lightColor)

          that.requireView().findViewById<TextView>(R.id.mTvServiceNum).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvFansNum).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvFollowTotalNum).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvFollowTotalUnit).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvFansUnit).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvFans).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvFollowTotal).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvLikeNum).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvLikeUnit).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvLike).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvPopularityNum).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvPopularityUnit).setTextColor(profile.lightColor)
          that.requireView().findViewById<TextView>(R.id.mTvPopularity).setTextColor(profile.lightColor)

          val mTvEditInfo = that.requireView().findViewById<TextView>(R.id.mTvEditInfo)
          mTvEditInfo.setTextColor(profile.lightColor)
          // This background must be a GradientDrawable; a null or any other drawable makes the
          // cast throw. Its stroke is redrawn 1dp wide in lightColor.
          val tvEditInfoDrawable: Drawable? = mTvEditInfo.background
          (tvEditInfoDrawable as GradientDrawable).setStroke(
            (R.dimen.dp_1).resDimen().toInt(),
            profile.lightColor
          )

          // The same GradientDrawable requirement and 1dp lightColor stroke apply to the message
          // box background.
          val mLlPrivateMessage = that.requireView().findViewById<LinearLayout>(R.id.mLlPrivateMessage)
          val llPrivateMessageDrawable: Drawable? = mLlPrivateMessage.background
          (llPrivateMessageDrawable as GradientDrawable).setStroke(
            (R.dimen.dp_1).resDimen().toInt(),
            profile.lightColor
          )
          // Tab restore runs only after every header view has been filled.
          runSafely(block = MineTabRestoreAction(that))

          // 粉丝点击事件
          val mFansClickBoxView =
            that.requireView().findViewById<LinearLayout>(R.id.mFansClickBoxView)
          // Both listeners are replaced on each emission. The fans box listener receives the
          // current profile, while the follow-total listener gets only the view, 1000 and the
          // fragment.
          mFansClickBoxView.setOnClickListener(
            MineProfileClickListener(
              mFansClickBoxView, 1000, that, profile
            )
          )
          // 关注列表点击事件
          val mFollowTotalClickBoxView =
            that.requireView().findViewById<LinearLayout>(R.id.mFollowTotalClickBoxView)
          mFollowTotalClickBoxView.setOnClickListener(
            MineFragmentClickListener(
              mFollowTotalClickBoxView, 1000, that
            )
          )
        }
      }
    }
  }
}

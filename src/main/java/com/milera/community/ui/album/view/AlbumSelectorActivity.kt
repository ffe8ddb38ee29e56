/*
 * Hosts the photo picker screen: it makes the status bar transparent, hides the action bar, and
 * asks for READ_EXTERNAL_STORAGE through permissionHelper. Only once every permission is granted
 * does it create an AlbumFragment and place it in photo_container. The close button finishes
 * without a result. The next button goes through DebouncedClickListener, which reads
 * albumFragment's photos, reports them through the static selectCallback and then calls finish.
 * finish clears that callback, so a caller must set it again before each launch. Permission
 * results go to the helper and activity results go to the fragment.
 */
package com.milera.community.ui.album.view

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.commit
import app.base.ext.animateRotation
import app.base.ext.resString
import app.common.PermissionRequester
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.ui.album.config.model.Photo

class AlbumSelectorActivity : CommonBaseActivity<CommonVM>() {

    companion object {
        /**
         * Static so the launching code can set it before starting this screen;
         * DebouncedClickListener invokes it with -1, the chosen photos and a null exception.
         */
        var selectCallback: ((Int, List<Photo>?, Exception?) -> Unit)? = null
    }

    private val permissionHelper by lazy { PermissionRequester(this) }

    /**
     * Stays null until permissions are granted, so the next button and onActivityResult both treat
     * it as nullable.
     */
    var albumFragment: AlbumFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 透明状态栏
        with(window) {

            // The transparent statusBarColor only takes effect with the translucent flag cleared
            // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //沉浸
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
        }

    }

    override fun createViewModel(): CommonVM {
        return DefaultViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_album_selector
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without forwarding, the helper never learns of a grant, so onAllGranted never runs and
        // no album fragment is shown.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun initViews() {
        with(window) {
            // layoutInDisplayCutoutMode exists only from API 28, hence the version check;
            // SHORT_EDGES lets content extend into a notch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        supportActionBar?.hide()
        with(permissionHelper) {
            addPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                R.string.text_photo_choose_pic.resString
            )
            restart()
            // The fragment is created only here; replace with a class-name tag swaps out any
            // existing fragment instead of stacking a duplicate if this fires again.
            onAllGranted {

                // 所有权限已全部ok
                albumFragment = AlbumFragment()

                supportFragmentManager
                    .commit {
                        replace(R.id.photo_container, albumFragment!!, AlbumFragment::class.java.name)
                    }

            }
        }

        val toolbarView = findViewCached(R.id.toolbar_view) as ConstraintLayout
        toolbarView.setPadding(0, 0, 0, 0)

        (findViewCached(R.id.ivPhotoSelectorFinish) as AppCompatImageView)
            .setOnClickListener {
                finish()
            }

        val nextView = findViewCached(R.id.mTvNext) as TextView
        // Taps within 1000 ms of the last accepted tap are dropped.
        nextView.setOnClickListener(DebouncedClickListener(nextView, 1000, this))
    }

    /**
     * true turns the icon 0 to -180 and false turns it -180 back to 0, each over 200L, so the two
     * calls mirror each other.
     */
    fun rotateSelectorIcon(open_: Boolean) {
        if (open_) {
            (findViewCached(R.id.ivPhotoSelectorIcon) as ImageView).animateRotation(0, -180, 200L)
        } else {
            (findViewCached(R.id.ivPhotoSelectorIcon) as ImageView).animateRotation(-180, 0, 200L)
        }
    }

    override fun finish() {
        // Cleared on every exit path, including after a result was delivered, so the static field
        // does not keep the caller's lambda alive.
        selectCallback = null
        super.finish()
    }

    override fun findViewCached(id: Int): View? {
        // The inner return exits findViewCached without storing anything, so a missing id is
        // looked up again on the next call rather than cached.
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive before permissions are granted have no fragment to go to and are
        // dropped.
        albumFragment?.onActivityResult(requestCode, resultCode, data)
    }

}

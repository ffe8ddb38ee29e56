/*
 * Shows a camera preview, captures a frame, turns the picture bytes into a bitmap trimmed to the
 * card view's aspect ratio, and hands it to AccountCropActivity through BitmapHolder. The camera
 * is built lazily from an MTCamera.Builder wired to this activity's listeners and two plugins.
 * Lifecycle callbacks drive it: start in onStart, close in onPause, stop in onStop and release2 in
 * onDestroy. stateCallback sets cameraInfo and cameraReady, which takePicture, toggleFlash and
 * dispatchKeyEvent check before acting. A RESULT_OK from the crop screen is passed on to this
 * activity's caller.
 */
package com.milera.account.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import account.listeners.AccountPermissionBean
import account.listeners.CameraBackClickListener
import account.listeners.CameraStartClickListener
import account.listeners.CameraStateRefreshListener
import account.listeners.CameraStateToggleListener
import account.util.AgreementUtils
import app.camera.config.BitmapHolder
import app.camera.config.CameraConfig
import app.camera.preview.PluginCameraDispatcher
import app.camera.dispatch.LegacyCamera
import app.camera.dispatch.CameraParams
import app.camera.preview2.CameraPreview
import app.base.util.ViewUtils
import app.misc.util.AppUtils3
import com.milera.account.R
import com.milera.account.base.BaseBindingAccountActivity
import com.milera.account.bean.AccountSdkCropExtra
import com.milera.account.camera.library.MTCamera
import com.milera.account.camera.library.basecamera.StateCamera
import com.milera.account.camera.library.focusmanager.MTCameraFocusManager
import com.milera.account.databinding.AccountsdkCameraActivityBinding
import com.milera.account.utils.ZCoolAccountLogger
import java.io.ByteArrayInputStream

class AccountSdkCameraActivity :
  BaseBindingAccountActivity<AccountsdkCameraActivityBinding>() {

  /**
   * The block reads properties declared further down (stateCallback, pictureCallback, rawCallback,
   * gestureListener, focusListener, cardAction). It works only because lazy runs it after the
   * constructor has set them. CameraConfig takes cardAction at first access, so the camera must
   * not be touched before onCreate copies the intent extra.
   */
  private val cameraLazy = lazy {
    val builder = MTCamera.Builder(this@AccountSdkCameraActivity,
      SurfaceHolder::class.java,
      R.id.account_camera_layout
    ).apply {
      sessionListener = stateCallback
      captureListener = this@AccountSdkCameraActivity.pictureCallback
      pictureCallback = rawCallback
      gestureListener = this@AccountSdkCameraActivity.gestureListener
      paramsFactory = CameraConfig(cardAction)
      cameraListener = focusListener
      addSession(CameraPreview())
      // The focus view is a square, 80dp on each side.
      val size = AgreementUtils.dpToPx(this@AccountSdkCameraActivity, 80F)
      val config = MTCameraFocusManager.FocusConfig(size, size)
      config.containerId = R.id.account_camera_focus_view
      // During preview the camera only focuses and shows no focus view. A touch focuses and
      // meters, and does show the view.
      config.previewMode = MTCameraFocusManager.Action.FOCUS_ONLY
      config.showFocusViewOnPreview = false
      config.touchMode = MTCameraFocusManager.Action.FOCUS_AND_METERING
      config.showFocusViewOnTouch = true
      val focusManager = MTCameraFocusManager(config, null)
      addSession(focusManager)
    }
    // The dispatcher wraps a StateCamera around a LegacyCamera built from the builder's context,
    // and it becomes the value behind `camera`.
    val dispatcher = PluginCameraDispatcher(
      StateCamera(LegacyCamera(builder.handle.getContext2())), builder)
    // every added plugin works on the finished camera
    for (plugin in builder.sessions) {
      plugin.camera = dispatcher
    }
    dispatcher
  }

  internal val camera: MTCamera
    get() = cameraLazy.value

  private var cameraInfo: MTCamera.CameraSession? = null
  private var cameraReady: Boolean = false
  /**
   * Defaults to 1. onCreate replaces it with the ACCOUNT_CARD_ACTION extra.
   */
  private var cardAction: Int = 1
  /**
   * Cleared on the first onResume, so the permission dialog appears at most once per activity
   * instance, even if the user denies it.
   */
  private var needsPermissionCheck: Boolean = true

  /**
   * If the camera is not opened, nothing happens. If the session has not started, the call waits
   * in a coroutine that runs while resumed. Otherwise it shows loading, which onPictureCaptured
   * dismisses.
   */
  fun takePicture(mirrored: Boolean) {
    if (!camera.isOpened) {
      return
    }
    if (!cameraReady) {
      lifecycleScope.launchWhenResumed { waitForCamera(this@AccountSdkCameraActivity) }
      return
    }
    showLoading()
    camera.setMirrored(mirrored)
  }

  /**
   * onStopped does nothing, so cameraReady stays true after the first start.
   */
  internal val stateCallback = object : MTCamera.SessionListener() {

    override fun onStarted(camera: MTCamera, cameraInfo: MTCamera.CameraSession) {
      this@AccountSdkCameraActivity.cameraInfo = cameraInfo
      cameraReady = true
    }

    override fun onStopped(camera: MTCamera, cameraInfo: MTCamera.CameraSession) {
    }
  }

  /**
   * Returns the new torch state. TORCH becomes OFF and returns false, and any other mode becomes
   * TORCH and returns true. It returns false without a session, without flash support, or before
   * the session has started.
   */
  fun toggleFlash(): Boolean {
    val flashMode = (cameraInfo ?: return false) as CameraParams
    if (!flashMode.flashSupported) {
      return false
    }
    if (!cameraReady) {
      return false
    }
    return if (MTCamera.FlashMode.TORCH == flashMode.flashMode) {
      camera.setFlashMode(MTCamera.FlashMode.OFF)
      false
    } else {
      camera.setFlashMode(MTCamera.FlashMode.TORCH)
      true
    }
  }

  /**
   * This runs for any request code. The bitmap handed to the crop screen is cleared whether or not
   * the crop succeeded.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (RESULT_OK == resultCode) {
      setResult(resultCode, data)
      finish()
    }
    BitmapHolder.instance.bitmap = null
  }

  override fun onResume() {
    super.onResume()
    camera.pause()
    if (needsPermissionCheck) {
      needsPermissionCheck = false
      if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        val items = ArrayList<AccountPermissionBean>()
        val title = getString(R.string.account_camera_permission_title)
        // app name from the cached label resource, else from the package manager
        val info = applicationInfo
        // The label resource is cached in shared AgreementUtils state. If it is still 0, the label
        // is read from the package manager.
        if (AgreementUtils.mAppNameId == 0) {
          AgreementUtils.mAppNameId = info.labelRes
        }
        val appNameId = AgreementUtils.mAppNameId
        val appName = if (appNameId == 0) {
          packageManager.getApplicationLabel(applicationInfo).toString()
        } else {
          getString(appNameId)
        }
        val desc = getString(R.string.account_camera_permission_desc, appName)
        val bean = AccountPermissionBean(Manifest.permission.CAMERA, title, desc, false, 8)
        items.add(bean)
        RequestPermissionDialogFragment(items,
          object : RequestPermissionDialogFragment.PermissionCallback {
            override fun onPermissionsFinished(
              requestAccountPermissions: List<AccountPermissionBean>, grantResults: IntArray) {
              // Only the first result counts, because only CAMERA is requested. A grant is
              // forwarded to the camera with request code 1.
              if (grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                camera.onPermissionsResult(1,
                  arrayOf(Manifest.permission.CAMERA),
                  grantResults)
              } else {
                lifecycleScope.launchWhenResumed {
                  waitForCamera(this@AccountSdkCameraActivity)
                }
              }
            }
          }).show(supportFragmentManager, "RequestPermissionDialogFragment")
      }
    }
  }

  private val pictureCallback = object : MTCamera.CaptureListener() {

    override fun onOpened(camera: MTCamera, cameraInfo: MTCamera.CameraSession) {}

    override fun onPictureCaptured(
      camera: MTCamera, cameraInfo: MTCamera.CameraSession,
      pictureInfo: MTCamera.PictureInfo,
    ) {
      try {
        val cardView = dataBinding.accountCameraCardV
        // A null data array gives length 0 and leaves source null, which leads to finish().
        val length = pictureInfo.pictureData?.size ?: 0
        var source: Bitmap? = null
        if (pictureInfo.pictureData != null) {
          source = AppUtils3.decodeStreamScaled(
            ByteArrayInputStream(pictureInfo.pictureData, 0, length),
            720, 1280)
        }
        var bitmap: Bitmap? = null
        if (null != source && !source.isRecycled) {
          try {
            val rotateAngle = pictureInfo.exifRotation
            // The decoded bitmap is rotated by the EXIF angle, mirrored if needed, then cropped to
            // cropRect rounded to whole pixels. A null cropRect is passed as null.
            var rotated = ViewUtils.rotateBitmap(source, rotateAngle, true)
            if (pictureInfo.needMirror) {
              rotated = ViewUtils.mirrorBitmap(rotated, true)
            }
            bitmap = ViewUtils.cropBitmap(rotated, pictureInfo.cropRect?.let { r -> Rect().also { r.round(it) } }, true)
          } catch (e: Exception) {
            ZCoolAccountLogger.warningWithThrowable(e.toString(), e)
          }
        }
        if (null == bitmap) {
          finish()
        } else {
          // keep the top part that matches the card view's aspect ratio
          val cropWidth = bitmap.width
          // Height = width × cardHeight / cardWidth, taken from the top. For a 720-wide bitmap and
          // a 1000×630 card view, that is 453.6, and toInt keeps 453 rows. If this exceeds the
          // bitmap height, createBitmap throws and the outer catch finishes the activity.
          val cropHeight = bitmap.width.toFloat() * (cardView.height.toFloat() + 0F) / cardView.width
          source = Bitmap.createBitmap(bitmap, 0, 0, cropWidth, cropHeight.toInt())
          // The bitmap is handed over through the shared holder rather than the intent.
          // onActivityResult clears it.
          BitmapHolder.instance.bitmap = source
          val cropExtra = AccountSdkCropExtra()
          cropExtra.setClipBoxRadius(AgreementUtils.dpToPx(this@AccountSdkCameraActivity, 18f).toFloat())
          cropExtra.setClipBoxPadding(cardView.getCropPadding().toInt())
          cropExtra.setClipBoxRatio(1.5858823f)
          cropExtra.setClipBoxWidth(AgreementUtils.dpToPx(this@AccountSdkCameraActivity, 1.5f))
          val intent = Intent(this@AccountSdkCameraActivity, AccountCropActivity::class.java)
          intent.putExtra("crop_extra", cropExtra)
          intent.putExtra("height", cardView.height)
          // Request code 1. The result arrives in onActivityResult.
          startActivityForResult(intent, 1)
        }
      } catch (e: Exception) {
        ZCoolAccountLogger.warn(e.toString())
        finish()
      }
      // Runs on every path, including after finish().
      dismissLoading()
    }

    override fun onClosed(camera: MTCamera, cameraInfo: MTCamera.CameraSession) {}
  }

  private val rawCallback: MTCamera.PictureCallback = RawDataCallback()

  /**
   * This callback ignores the raw picture bytes.
   */
  class RawDataCallback : MTCamera.PictureCallback() {

    override fun onPictureTaken(camera: MTCamera, cameraInfo: MTCamera.CameraSession, data: ByteArray) {}
  }

  /**
   * The listed keys are consumed on both down and up, so their default handling (such as volume
   * change) does not run. Capture happens only on key up once the session has started. All other
   * keys go to super.
   */
  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    when (event.keyCode) {
      KeyEvent.KEYCODE_HEADSETHOOK -> {
      }
      KeyEvent.KEYCODE_ENTER -> {
      }
      KeyEvent.KEYCODE_VOLUME_UP -> {
      }
      KeyEvent.KEYCODE_DPAD_CENTER -> {
      }
      KeyEvent.KEYCODE_VOLUME_DOWN -> {
      }
      KeyEvent.KEYCODE_CAMERA -> {
      }
      else -> {
        return super.dispatchKeyEvent(event)
      }
    }
    if (event.action == KeyEvent.ACTION_UP) {
      if (cameraReady) {
        takePicture(true)
      }
    }
    return true
  }

  /**
   * Brightness is fixed at 75% and the screen is kept on while this window is visible.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    try {
      val params = this@AccountSdkCameraActivity.window.attributes
      params.screenBrightness = 0.75F
      this@AccountSdkCameraActivity.window.attributes = params
    } catch (e: Exception) {
      ZCoolAccountLogger.warn(e.toString())
    }
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    val action = this@AccountSdkCameraActivity.intent.getIntExtra("ACCOUNT_CARD_ACTION", 1)
    // This must be set before the first use of `camera` below, because the lazy builder reads it.
    cardAction = action
    dataBinding.ivBack.setOnClickListener(CameraBackClickListener(this))
    dataBinding.accountCameraTakeIv.setOnClickListener(CameraStartClickListener(this))
    dataBinding.accountCameraTorchBtn.isSelected = false
    dataBinding.accountCameraTorchBtn.setOnClickListener(CameraStateToggleListener(this))
    dataBinding.accountCameraTorchTv.setOnClickListener(CameraStateRefreshListener(this))
    dataBinding.accountCameraCardV.setAction(action)
    // The first access to `camera`, which builds it.
    camera.restoreState(savedInstanceState)
  }

  override fun getLayoutId(): Int {
    return R.layout.accountsdk_camera_activity
  }

  override fun onDestroy() {
    super.onDestroy()
    camera.release2()
  }

  private val gestureListener = CameraGestureListener()

  /**
   * Each handler only logs and returns false, leaving the event unconsumed.
   */
  class CameraGestureListener : MTCamera.GestureListener() {

    override fun onDoubleTap(downEvent: MotionEvent, upEvent: MotionEvent): Boolean {
      ZCoolAccountLogger.debug("onTap")
      return false
    }

    override fun onDown(downEvent: MotionEvent): Boolean {
      ZCoolAccountLogger.debug("onDown")
      return false
    }

    override fun onFling(downEvent: MotionEvent, upEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
      ZCoolAccountLogger.debug("onFlingFromRightToLeft")
      return false
    }

    override fun onShowPress(upEvent: MotionEvent): Boolean {
      ZCoolAccountLogger.debug("onMajorFingerUp")
      return false
    }

    override fun onScroll(downEvent: MotionEvent, upEvent: MotionEvent, paramFloat3: Float, paramFloat4: Float): Boolean {
      ZCoolAccountLogger.debug("onFlingFromLeftToRight")
      return false
    }

    override fun onSingleTapUp(downEvent: MotionEvent): Boolean {
      ZCoolAccountLogger.debug("onMajorFingerDown")
      return false
    }

    override fun onSwipe(downEvent: MotionEvent, upEvent: MotionEvent, inDisplayArea: Boolean) {
      ZCoolAccountLogger.debug("onSingleTap: inDisplayArea=$inDisplayArea")
    }
  }

  /**
   * Overrides nothing, so the camera gets the base listener's behaviour.
   */
  private val focusListener = object : MTCamera.CameraListener() {}

  override fun onPause() {
    super.onPause()
    // The camera is closed on every pause and started again in onStart.
    camera.close()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    camera.onCreate2(outState)
  }

  /**
   * Both overloads pass the same outState to the camera.
   */
  override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
    super.onSaveInstanceState(outState, outPersistentState)
    camera.onCreate2(outState)
  }

  override fun onStart() {
    super.onStart()
    camera.start()
  }

  override fun onStop() {
    super.onStop()
    camera.stop()
  }

  companion object {

    const val CAMERA_REQUEST_CODE = 0

    /**
     * A requestCode above 0 starts the activity for a result. Zero or negative (including
     * CAMERA_REQUEST_CODE) uses plain startActivity, so the caller gets no result.
     */
    fun start(activity: Activity, cardAction: Int, requestCode: Int) {
      val intent = Intent (activity, AccountSdkCameraActivity::class.java)
      intent.putExtra("ACCOUNT_CARD_ACTION", cardAction)
      if (requestCode > 0) {
        activity.startActivityForResult(intent, requestCode)
      } else {
        activity.startActivity(intent)
      }
    }
  }
}

/*
 * Reads the display's real pixel size once, when the singleton is first reached, and derives from
 * it a height without the status bar and two aspect flags, large aspect and pad-like. The sizes
 * are normalised so the longer side becomes the height, except for two listed models whose
 * reported values are kept as they are. A separate lazy check decides, branch by manufacturer,
 * whether the device is foldable, using system features, model lists, reflection or a global
 * setting, and caches the answer after its first read. Nothing assigns the sizes after
 * construction, so a later rotation or fold does not change them.
 */
package app.im.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import app.base2.BaseApplication
import app.pug.config.Logger2

/**
 * Holds the real screen size and the screen properties derived from it.
 */

class ScreenUtil private constructor() {
    // Models whose real width and height are taken as reported, without swapping
    private val isDisableExchangeHW: Lazy<Boolean> = lazy {
        val model = Build.MODEL
        model.equals("PEUM00", ignoreCase = true) || model.equals(
            "PGU110",
            ignoreCase = true,
        )
    }

    private var mRealSizeHeight = 0
    private var mRealSizeWidth = 0
    private var mRealSizeHeightNoStatus = 0
    /**
     * Computed on the first read of value and cached from then on; construction never reads it.
     * Each manufacturer branch below sets the result, and any brand that matches none of them is
     * treated as not foldable.
     */
    val isFoldDevice: Lazy<Boolean> = lazy {
        val brand = Build.MANUFACTURER
        val model = Build.MODEL
        var isFoldDevice: Boolean

        // For this manufacturer, either the posture sensor system feature or an exact match with
        // one of six listed models makes the device foldable.
        if ("HUAWEI".equals(brand, ignoreCase = true)) {
            isFoldDevice = BaseApplication.sApplication.packageManager.hasSystemFeature(
                "com.huawei.hardware.sensor.posture",
            )
                    || model == "TAH-AN00" || model == "TAH-N29" || model == "TAH-AN00m" || model == "TAH-N29m" || model == "TET-AN00" || model == "TET-NX9"
        } else if ("samsung".equals(brand, ignoreCase = true)) {
            if (model.startsWith("SM-F9") || model.startsWith("SM-W202") || model.startsWith("SM-W90")) {
                // Models with these prefixes are foldable
                isFoldDevice = true
            } else {
                // Starts empty, so any reflection failure leaves the flag false; that includes a
                // null result, which fails the String cast and is caught below.
                var ret: String? = ""
                try {
                    val FtFeatureUtilCls =
                        Class.forName("com.samsung.android.feature.SemFloatingFeature")
                    val FtFeatureMethod = FtFeatureUtilCls.getMethod("getInstance")
                    val object2: Any? = FtFeatureMethod.invoke(null)
                    val FeatureSplitMethod = FtFeatureUtilCls.getDeclaredMethod(
                        "getString",
                        String::class.java,
                    )
                    ret =
                        FeatureSplitMethod.invoke(object2, "SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD") as String
                } catch (e: Exception) {
                    Logger2.logError(TAG, e)
                }
                // 根据支持折叠类型FOLD判断是否是折叠屏
                isFoldDevice = ret == "TRUE"
            }
        } else if ("Xiaomi".equals(brand, ignoreCase = true)) {
            // Set from a system property read by reflection; a value of 2 marks the device
            // foldable, and any failure is swallowed, so it stays false.
            var isFold = false
            if (brand.equals("xiaomi", ignoreCase = true)) {
                try {
                    val cls = Class.forName("android.os.SystemProperties")
                    val method = cls.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                    val type = method.invoke(
                        cls,
                        "persist.sys.muiltdisplay_type",
                        0,
                    )
                    if (type == 2) {
                        isFold = true
                    }
                } catch (e: Throwable) {
                }
            }

            // M2011J18C counts as foldable regardless of the display type
            if (!isFold && model != "M2011J18C") {
                isFoldDevice = false
            } else {
                isFoldDevice = true
            }
        } else if ("HONOR".equals(brand, ignoreCase = true)) {
            isFoldDevice = BaseApplication.sApplication.packageManager.hasSystemFeature(
                "com.hihonor.hardware.sensor.posture",
            )
        } else if ("vivo".equals(brand, ignoreCase = true)) {
            // Stays null unless the reflective call succeeds with a non-null result; the fallback
            // to "phone" means only the exact string "foldable" yields true.
            var vivoDeviceType: String? = null
            try {
                val clazz = Class.forName("android.util.FtDeviceInfo")
                    vivoDeviceType =
                        clazz.getMethod("getDeviceType").invoke(clazz)?.let { it.toString() }
            } catch (e: Throwable) {
                Logger2.logThrowable(TAG, e)
            }

            if (vivoDeviceType == null) {
                vivoDeviceType = "phone"
            }

            Logger2.logDebug(TAG, "getVivoDeviceType = $vivoDeviceType")
            isFoldDevice = vivoDeviceType == "foldable"
        } else if ("OPPO".equals(brand, ignoreCase = true)) {
            try {
                // The default of -1 stands for an absent setting, and any stored value, even 0,
                // counts as foldable. Example: a stored 1 gives true, no entry gives false, and an
                // exception also gives false.
                val value = Settings.Global.getInt(BaseApplication.sApplication.contentResolver, "oplus_system_folding_mode", -1)
                val hasFoldingMode = if (value != -1) {
                    true
                } else {
                    false
                }

                isFoldDevice = hasFoldingMode
            } catch (e: Throwable) {
                isFoldDevice = false
            }
        } else {
            isFoldDevice = false
        }
        Logger2.logDebug(TAG, "$brand $model isFoldDevice = $isFoldDevice")
        isFoldDevice
    }

    private var isLargeAspectScreen = false
    private var isPadModelScreen = false

    /**
     * Runs once, when the holder object is first touched; BaseApplication.sApplication must
     * already be set, because the window service is fetched from it.
     */
    init {
        val windowManager =
            BaseApplication.sApplication.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val outSize = Point()
        // getRealSize reports the full display, including areas used by system decorations such as
        // the status and navigation bars.
        defaultDisplay.getRealSize(outSize)
        if (!isDisableExchangeHW.value) {
            // The longer side is always taken as the height
            if (outSize.y > outSize.x) {
                mRealSizeHeight = outSize.y
                mRealSizeWidth = outSize.x
            } else {
                mRealSizeHeight = outSize.x
                mRealSizeWidth = outSize.y
            }
        } else {
            // Exempt models keep the reported orientation, so a landscape reading leaves the width
            // larger than the height and the ratio below 1.
            mRealSizeHeight = outSize.y
            mRealSizeWidth = outSize.x
        }
        Logger2.logInfo(TAG, "hasCutout = ${NotchUtil.hasDisplayCutout()} notAllowDisplay=${!NotchUtil.hasNotch()}")
        val statusBar = StatusBarUtils.INSTANCE
        Logger2.logInfo(TAG, "StatusBarHeight = ${statusBar.statusBarHeight}")

        mRealSizeHeightNoStatus =
            if (NotchUtil.hasDisplayCutout() && !NotchUtil.hasNotch()) mRealSizeHeight - statusBar.statusBarHeight else mRealSizeHeight
        // The positive-size checks keep a zero width from reaching getScreenRatio. Example: 1080 x
        // 2400 gives 2.22, at least 1.9, so large aspect is true; 1600 x 1840 gives 1.15, at most
        // 1.2, so pad is true; a ratio between 1.2 and 1.9 leaves both false.
        isLargeAspectScreen = mRealSizeWidth > 0 && mRealSizeHeight > 0 && getScreenRatio() >= 1.9f
        isPadModelScreen = mRealSizeWidth > 0 && mRealSizeHeight > 0 && getScreenRatio() <= 1.2f

        Logger2.logDebug(TAG, "isDisableExchangeHW = ${isDisableExchangeHW.value}")
        Logger2.logDebug(TAG, "mRealSizeWidth = $mRealSizeWidth")
        Logger2.logDebug(TAG, "mRealSizeHeight = $mRealSizeHeight")
        Logger2.logDebug(TAG, "isPadModelScreen = $isPadModelScreen")
        Logger2.logDebug(TAG, "mRealSizeHeightNoStatus = $mRealSizeHeightNoStatus")
        Logger2.logDebug(TAG, "isLargeAspectScreen = $isLargeAspectScreen")
        Logger2.logDebug(TAG, "screenRatio = ${getScreenRatio()}")
    }

    /**
     * Height of the system navigation bar
     * @return navigation bar height in pixels
     */
    fun getNavigationBarHeight() : Int {
        // Looks up the framework's navigation_bar_height dimension by name on every call and
        // converts it to whole pixels for the current configuration.
        val resources: Resources = BaseApplication.sApplication.getResources()
        val resourceId =resources.getIdentifier("navigation_bar_height","dimen","android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun getScreenRatio(): Float {
        // Height divided by width as a float; after the swap in init the result is normally 1 or
        // more, and a zero width would give infinity or NaN, which init guards against.
        return mRealSizeHeight.toFloat() / mRealSizeWidth
    }

    /** Real panel width (the shorter side, unless the model is exempt from the swap). */
    val screenWidth: Int
        get() = mRealSizeWidth

    /** Real panel height, system bars included. */
    val screenHeight: Int
        get() = mRealSizeHeight

    companion object {
        private const val TAG = "ScreenUtil"

        @JvmStatic
        val instance: ScreenUtil
            get() = ScreenUtilHolder.INSTANCE

        /**
         * The holder object defers building the instance until instance is first read, and JVM
         * class initialisation makes that construction happen only once.
         */
        private object ScreenUtilHolder {
            val INSTANCE = ScreenUtil()
        }
    }
}

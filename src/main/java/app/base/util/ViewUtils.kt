package app.base.util

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import analytics.core.AnalyticsFacade
import analytics.params.ParamEvent
import app.base2.BaseApplication
import app.outline.getFirstVisiblePosition
import app.outline.getVisibleItemRange
import app.outline.isVisible
import app.outline.setLayoutWidth
import app.outline.setRoundCorners
import app.outline.setVisibilitySafely
import app.ui2.AnimatorViewWrapper
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.util.Collections
import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The app's one helper for views, resources, events and small tasks. Resources are read through
 * the application ({@link BaseApplication#sApplication}); every view helper accepts null.
 *
 * The Java callers of the launch/post forms pass the default-argument mask of the Kotlin
 * function they were written against as an extra argument: a set bit i means argument i keeps
 * its default.
 */
object ViewUtils {

    private const val TAG = "ViewUtils"
    private const val EVENT_TAG = "Analytics"
    private val mainHandler = Handler(Looper.getMainLooper())
    private val JSON = "application/json; charset=utf-8".toMediaType()

    private val app: Application
        get() = BaseApplication.sApplication ?: throw IllegalStateException("Application not attached yet")

    // ---- resources ----

    @JvmStatic
    fun getString(resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) app.getString(resId) else app.getString(resId, *formatArgs)

    @JvmStatic fun getStringRes(resId: Int): String = getString(resId)
    @JvmStatic fun getResString(resId: Int): String = getString(resId)
    @JvmStatic fun rString(resId: Int): String = getString(resId)
    @JvmStatic fun stringOf(resId: Int): String = getString(resId)

    /** Dimension in pixels, as Resources.getDimension. */
    @JvmStatic fun getDimension(resId: Int): Float = app.resources.getDimension(resId)
    @JvmStatic fun getDimen(resId: Int): Float = getDimension(resId)
    @JvmStatic fun getDimenPx(resId: Int): Float = getDimension(resId)
    @JvmStatic fun dimenPx(resId: Int): Float = getDimension(resId)
    @JvmStatic fun dimenToPx(resId: Int): Float = getDimension(resId)

    @JvmStatic fun getColor(resId: Int): Int = ContextCompat.getColor(app, resId)
    @JvmStatic fun getColorInt(resId: Int): Int = getColor(resId)
    @JvmStatic fun getColorRes(resId: Int): Int = getColor(resId)
    @JvmStatic fun getColorStateList(resId: Int): ColorStateList? = ContextCompat.getColorStateList(app, resId)

    @JvmStatic fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(app, resId)
    @JvmStatic fun getResDrawable(resId: Int): Drawable? = getDrawable(resId)

    @JvmStatic fun getBitmap(resId: Int): Bitmap? = BitmapFactory.decodeResource(app.resources, resId)
    @JvmStatic fun getBitmapRes(resId: Int): Bitmap? = getBitmap(resId)

    // ---- dp ----

    @JvmStatic
    fun dpToPxFloat(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, app.resources.displayMetrics)

    @JvmStatic fun dpToPx(dp: Float): Int = (dpToPxFloat(dp) + 0.5f).toInt()
    @JvmStatic fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())
    @JvmStatic fun dp(dp: Float): Float = dpToPxFloat(dp)
    /** A dimension resource in pixels: the tab titles pass their @DimenRes text sizes. */
    @JvmStatic fun toPx(resId: Int): Float = getDimension(resId)

    // ---- visibility ----

    @JvmStatic fun show(view: View?) = setVisibilitySafely(view, View.VISIBLE)
    @JvmStatic fun visible(view: View?) = setVisibilitySafely(view, View.VISIBLE)
    @JvmStatic fun showView(view: View?) = setVisibilitySafely(view, View.VISIBLE)
    @JvmStatic fun setVisible(view: View?) = setVisibilitySafely(view, View.VISIBLE)
    @JvmStatic fun hide(view: View?) = setVisibilitySafely(view, View.GONE)
    @JvmStatic fun hideView(view: View?) = setVisibilitySafely(view, View.GONE)
    @JvmStatic fun gone(view: View?) = setVisibilitySafely(view, View.GONE)
    @JvmStatic fun setGone(view: View?) = setVisibilitySafely(view, View.GONE)

    /** Sets the visibility only when it differs (main thread only). */
    @JvmStatic fun setVisibilitySafely(view: View?, visibility: Int) = view.setVisibilitySafely(visibility)

    @JvmStatic fun setViewVisibility(view: View?, visibility: Int) = setVisibilitySafely(view, visibility)
    @JvmStatic fun setVisibility(view: View?, visibility: Int) = setVisibilitySafely(view, visibility)
    @JvmStatic fun isVisible(view: View?): Boolean = view.isVisible
    @JvmStatic fun setLayoutWidth(view: View?, width: Int) = view.setLayoutWidth(width)
    /** Takes input again after a send turned the view off (the comment input's views). */
    @JvmStatic fun refresh(view: View?) { view?.isEnabled = true }

    /** Clips the view to a rounded rectangle of the given radius in pixels. */
    @JvmStatic fun setRoundCorners(view: View?, radius: Float) { view?.setRoundCorners(radius) }

    private val lastClicks = WeakHashMap<View, Long>()

    /** False for a second click on the same view within 500 ms. */
    @JvmStatic
    fun isValidClick(view: View?): Boolean {
        view ?: return false
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[view]
        if (last != null && now - last < 500L) return false
        lastClicks[view] = now
        return true
    }

    @JvmStatic
    fun findFirstVisiblePosition(recyclerView: RecyclerView?, completely: Boolean): Int =
        recyclerView?.getFirstVisiblePosition(completely) ?: RecyclerView.NO_POSITION

    /** First and last visible positions; see app.outline's getVisibleItemRange. */
    @JvmStatic
    fun getVisibleItemRange(
        recyclerView: RecyclerView, completely: Boolean, checkVisibleRect: Boolean,
        result: IntArray?, minVisibleRate: Float, threshold: Int
    ): IntArray = recyclerView.getVisibleItemRange(completely, checkVisibleRect, result, minVisibleRate, threshold)

    // ---- animations (a view with its animation) ----

    /** Translation relative to the view's own size. */
    @JvmStatic
    fun createAnimator(view: View, fromX: Float, toX: Float, fromY: Float, toY: Float): AnimatorViewWrapper =
        AnimatorViewWrapper(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
            ), view
        )

    @JvmStatic
    fun scaleAnimator(
        view: View, fromX: Float, toX: Float, fromY: Float, toY: Float,
        pivotXType: Int, pivotX: Float, pivotYType: Int, pivotY: Float, duration: Long
    ): AnimatorViewWrapper {
        val animation = ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotX, pivotYType, pivotY)
        animation.duration = duration
        return AnimatorViewWrapper(animation, view)
    }

    /** Rotation about the view's centre. */
    @JvmStatic
    fun rotateAnimator(view: View, fromDegrees: Float, toDegrees: Float): AnimatorViewWrapper =
        AnimatorViewWrapper(
            RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f),
            view
        )

    @JvmStatic fun setDuration(animator: AnimatorViewWrapper, duration: Long) { animator.animator.duration = duration }
    @JvmStatic fun setFillEnabled(animator: AnimatorViewWrapper, enabled: Boolean) { animator.animator.isFillEnabled = enabled }
    @JvmStatic fun setFillAfter(animator: AnimatorViewWrapper, fillAfter: Boolean) { animator.animator.fillAfter = fillAfter }

    @JvmStatic
    fun setRepeatForever(animator: AnimatorViewWrapper, forever: Boolean) {
        animator.animator.repeatCount = if (forever) Animation.INFINITE else 0
    }

    @JvmStatic fun startAnimator(animator: AnimatorViewWrapper) = animator.view.startAnimation(animator.animator)
    @JvmStatic fun start(animator: AnimatorViewWrapper) = startAnimator(animator)

    // ---- activity / context state ----

    /** An Activity (or a context wrapping one) that is neither finishing nor destroyed. */
    @JvmStatic
    fun isActivityAlive(context: Context?): Boolean {
        val activity = findActivity(context) ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }

    @JvmStatic fun isActivityValid(context: Context?): Boolean = isActivityAlive(context)
    @JvmStatic fun isAlive(context: Context?): Boolean = isActivityAlive(context)
    @JvmStatic fun isValid(context: Context?): Boolean = isActivityAlive(context)

    /** Any non-null context, except an Activity that is finishing or destroyed. */
    @JvmStatic
    fun isContextValid(context: Context?): Boolean {
        context ?: return false
        return findActivity(context)?.let { !it.isFinishing && !it.isDestroyed } ?: true
    }

    @JvmStatic fun isContextAlive(context: Context?): Boolean = isContextValid(context)

    private fun findActivity(context: Context?): Activity? {
        var c = context
        while (c != null) {
            if (c is Activity) return c
            c = if (c is ContextWrapper) c.baseContext else null
        }
        return null
    }

    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return true
        val pid = Process.myPid()
        val name = am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: return true
        return name == context.packageName
    }

    /** The app's default shared preferences. */
    @JvmStatic
    fun getPreferences(context: Context?): SharedPreferences? =
        context?.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /** The implementation of a module interface, through Lotus. */
    @JvmStatic fun <T> getApi(stub: Class<T>): T = com.renvozo.library.lotus.process.Lotus.getInstance().invoke(stub)

    // ---- events ----

    @JvmStatic
    fun trackEvent(eventId: String?, params: Map<String, Any?>?) {
        if (eventId.isNullOrEmpty()) return
        Log.i(EVENT_TAG, if (params.isNullOrEmpty()) eventId else "$eventId $params")
        AnalyticsFacade.trackEventSimple(eventId, *(params ?: emptyMap()).map { ParamEvent.Param(it.key, it.value?.toString()) }.toTypedArray())
    }

    @JvmStatic fun trackEvent(eventId: String?) = trackEvent(eventId, null)
    @JvmStatic fun trackEvent(eventId: String?, key: String, value: String?) = trackEvent(eventId, mapOf(key to value))
    @JvmStatic fun trackEventParams(eventId: String?, params: Map<String, Any?>?) = trackEvent(eventId, params)
    @JvmStatic fun trackEventWithParams(eventId: String?, params: Map<String, Any?>?) = trackEvent(eventId, params)
    @JvmStatic fun trackEventWithParam(eventId: String?, key: String, value: String?) = trackEvent(eventId, key, value)
    @JvmStatic fun reportEvent(eventId: String?, params: Map<String, Any?>?) = trackEvent(eventId, params)
    @JvmStatic fun reportEvent(eventId: String?, key: String, value: String?) = trackEvent(eventId, key, value)
    @JvmStatic fun reportEventWithParams(eventId: String?, params: Map<String, Any?>?) = trackEvent(eventId, params)
    @JvmStatic fun sensorLogEvent(eventId: String?, params: Map<String, Any?>?) = trackEvent(eventId, params)
    @JvmStatic fun logEvent(eventId: String?, key: String, value: String?) = trackEvent(eventId, key, value)

    @JvmStatic
    fun trackEventWithMap(eventId: String?, params: JSONObject?) {
        val map = LinkedHashMap<String, Any?>()
        params?.keys()?.forEach { map[it] = params.opt(it) }
        trackEvent(eventId, map)
    }

    @JvmStatic fun onPageStart(page: String?) = trackEvent("page_start", "page", page)
    @JvmStatic fun onPageEnd(page: String?) = trackEvent("page_end", "page", page)
    @JvmStatic fun trackPageStart(page: String?) = onPageStart(page)
    @JvmStatic fun trackPageEnd(page: String?) = onPageEnd(page)

    @JvmStatic fun logError(message: String?) { Log.e(TAG, message ?: "null") }
    @JvmStatic fun logException(e: Throwable?) { Log.e(TAG, e?.message ?: "exception", e) }

    // ---- running blocks ----

    /** Runs on the main thread: now when already there, else posted. */
    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    @JvmStatic fun runOnMainThread(block: () -> Unit) = runOnMain(block)

    /** Posts to the main thread, after what is queued there. */
    @JvmStatic fun postAction(action: () -> Unit) { mainHandler.post(action) }
    @JvmStatic fun postSafely(action: () -> Unit) { mainHandler.post { safeRun(action) } }

    @JvmStatic
    fun post(handler: Handler?, action: () -> Unit, mask: Int) {
        val h = if (mask and 1 != 0 || handler == null) mainHandler else handler
        h.post(action)
    }

    @JvmStatic fun postTask(handler: Handler?, action: () -> Unit, mask: Int) = post(handler, action, mask)
    @JvmStatic fun runSuspend(handler: Handler?, action: () -> Unit, mask: Int) = post(handler, action, mask)

    /** Runs the block now. */
    @JvmStatic fun runAction(block: () -> Unit) = block()
    @JvmStatic fun runTask(block: () -> Unit) = block()
    @JvmStatic fun execute(block: () -> Unit) = block()
    @JvmStatic fun setNavigationBarFlags(action: () -> Unit) = action()

    /** Runs the block; an exception is logged, not thrown. */
    @JvmStatic
    fun safeRun(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Log.w(TAG, "safeRun", e)
        }
    }

    @JvmStatic fun safeRun(tag: String?, block: () -> Unit) = safeRun(block)
    @JvmStatic fun runSafely(block: () -> Unit) = safeRun(block)
    @JvmStatic fun safeRun(tag: String?, block: () -> Unit, mask: Int) = safeRun(block)

    @JvmStatic fun <T> applyToAll(items: Iterable<T>, action: (T) -> Unit) = items.forEach(action)

    // ---- coroutines ----

    @JvmStatic
    fun launch(
        scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit, mask: Int, marker: Any?
    ): Job = scope.launch(
        if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
        if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start,
        block
    )

    @JvmStatic
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    @JvmStatic fun coroutineScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    @JvmStatic
    fun supervisorJob(parent: Job?, mask: Int): CompletableJob = SupervisorJob(if (mask and 1 != 0) null else parent)

    // ---- lazy, maps, collections ----

    @JvmStatic fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)
    @JvmStatic fun <T> lazyInit(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)
    @JvmStatic fun <T> createLazy(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)
    @JvmStatic fun <T> lazyFast_Factory(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)

    @JvmStatic fun <K, V> mapOf(pair: Pair<K, V>): Map<K, V> = Collections.singletonMap(pair.first, pair.second)
    @JvmStatic fun <K, V> singletonMap(pair: Pair<K, V>): Map<K, V> = mapOf(pair)
    @JvmStatic fun <K, V> singleMapOf(pair: Pair<K, V>): Map<K, V> = mapOf(pair)

    @JvmStatic fun <T> collectionSizeOrDefault(items: Iterable<T>, default: Int): Int = if (items is Collection<*>) items.size else default
    @JvmStatic fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
    @JvmStatic fun <T> contains(item: T, items: Collection<T>?): Boolean = items?.contains(item) == true
    @JvmStatic fun <T> isSupported(item: T, items: Collection<T>?): Boolean = contains(item, items)
    /**
     * Quarter turns (Surface.ROTATION_0..3) of the screen the [facing] camera's picture is shown
     * on; 0 when the context has no window manager.
     */
    @Suppress("UNUSED_PARAMETER", "DEPRECATION")
    @JvmStatic fun getDisplayRotation(context: Context?, facing: com.milera.account.camera.library.MTCamera.Facing?): Int =
        (context?.getSystemService(Context.WINDOW_SERVICE) as? android.view.WindowManager)?.defaultDisplay?.rotation ?: 0
    @JvmStatic fun <T> sortQueue(queue: MutableList<T>, comparator: Comparator<in T>) = Collections.sort(queue, comparator)

    /** Closes [closeable]; when [cause] is set, a failure to close is added to it. */
    @JvmStatic
    fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        closeable ?: return
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (e: Throwable) {
                cause.addSuppressed(e)
            }
        }
    }

    // ---- request bodies ----

    @JvmStatic
    fun toRequestBody(map: Map<String, Any?>?): RequestBody = toJson(map).toString().toRequestBody(JSON)

    @JvmStatic fun mapToBody(map: Map<String, Any?>?): RequestBody = toRequestBody(map)

    @JvmStatic
    fun toJsonBody(body: Any?): RequestBody = when (body) {
        is JSONObject -> body.toString().toRequestBody(JSON)
        is Map<*, *> -> toJson(body).toString().toRequestBody(JSON)
        null -> "{}".toRequestBody(JSON)
        else -> body.toString().toRequestBody(JSON)
    }

    private fun toJson(map: Map<*, *>?): JSONObject {
        val json = JSONObject()
        map?.forEach { (k, v) -> json.put(k.toString(), toJsonValue(v)) }
        return json
    }

    private fun toJsonValue(value: Any?): Any? = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> toJson(value)
        is Collection<*> -> JSONArray().also { a -> value.forEach { a.put(toJsonValue(it)) } }
        else -> value
    }

    // ---- text and ids ----
    // Content and user ids are sent as "Z" + the decimal id; ids without the "Z" pass unchanged.

    @JvmStatic fun encode(id: Int): String = "Z$id"
    @JvmStatic fun encode(id: String?): String = if (id.isNullOrEmpty() || id.startsWith("Z")) id.orEmpty() else "Z$id"
    @JvmStatic fun encodeId(id: Int): String = encode(id)
    @JvmStatic fun idToString(id: Int): String = encode(id)
    @JvmStatic fun intToString(id: Int): String = encode(id)

    /** The plain id of an encoded one. */
    @JvmStatic fun decodedString(id: String?): String = if (id != null && id.startsWith("Z")) id.substring(1) else id.orEmpty()

    @JvmStatic fun dropFirstChar(text: String): CharSequence = if (text.isEmpty()) text else text.substring(1)
    @JvmStatic fun firstChar(text: String): Char = text[0]
    @JvmStatic fun toText(text: CharSequence?): CharSequence = text ?: ""
    @JvmStatic fun parseIntOrNull(text: String?): Int? = text?.trim()?.toIntOrNull()
    @JvmStatic fun toInteger(text: String?): Int = parseIntOrNull(text) ?: 0
    @JvmStatic fun parseNumber(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L

    /** m:ss (h:mm:ss from an hour) of a duration in milliseconds. */
    @JvmStatic
    fun formatDuration(durationMs: Long): String {
        val total = (durationMs / 1000).coerceAtLeast(0)
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }

    // ---- bitmaps ----

    @JvmStatic
    fun rotateBitmap(source: Bitmap, degrees: Int, recycle: Boolean): Bitmap {
        if (degrees % 360 == 0) return source
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return transform(source, matrix, recycle)
    }

    @JvmStatic
    fun mirrorBitmap(source: Bitmap, recycle: Boolean): Bitmap {
        val matrix = Matrix().apply { postScale(-1f, 1f) }
        return transform(source, matrix, recycle)
    }

    /** The part of [source] inside [rect] (clamped to the bitmap); the whole bitmap for null. */
    @JvmStatic
    fun cropBitmap(source: Bitmap, rect: Rect?, recycle: Boolean): Bitmap {
        rect ?: return source
        val r = Rect(rect)
        if (!r.intersect(0, 0, source.width, source.height) || r.width() <= 0 || r.height() <= 0) return source
        if (r.left == 0 && r.top == 0 && r.width() == source.width && r.height() == source.height) return source
        val out = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height())
        if (recycle && out != source) source.recycle()
        return out
    }

    private fun transform(source: Bitmap, matrix: Matrix, recycle: Boolean): Bitmap {
        val out = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        if (recycle && out != source) source.recycle()
        return out
    }
    /** Sorts [queue] in place by [comparator] (the memory monitor's peak records, highest first). */
    @JvmStatic fun <T> sortQueue(queue: java.util.LinkedList<T>, comparator: Comparator<in T>) {
        queue.sortWith(comparator)
    }
}

package com.milera.community.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.AppHosts;
import standin.server.StandInServer;

import static org.junit.Assert.fail;

/**
 * How the start tests reach the app: the stand-in backend with the app's hosts pointed at it, the
 * launcher Activity the manifest declares, the first start's privacy consent, and waiting while
 * the app's requests run on their own threads.
 */
public final class AppStart {

    private AppStart() {
    }

    /** The stand-in server, emptied, with the app's hosts pointing at it. */
    public static StandInServer backend() throws Exception {
        // Robolectric's queryContentProviders answers null: the FileProvider authority the update
        // installer looks up there is the one the manifest declares, as on a device
        for (android.content.pm.ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            if ("androidx.core.content.FileProvider".equals(provider.name)) {
                app.webview.util.WebFileUtils.fileProviderAuthority = provider.authority;
            }
        }
        StandInServer server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        return server;
    }

    /** The manifest's MAIN/LAUNCHER Activity, as the home screen finds it. */
    public static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            fail("the manifest declares no launcher Activity");
        }
        return Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
    }

    /** A tap on the launcher icon. */
    public static ActivityController<? extends Activity> coldStart() throws ClassNotFoundException {
        newProcessClocks();
        cachedCloudControl();
        Class<? extends Activity> cls = launcher();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Robolectric runs the tests in one JVM and restarts its clock for each, while the app keeps
     * click and request times in static fields: a time an earlier test left would lie ahead of this
     * test's clock and drop its taps. A cold start is a new process, where they are all zero.
     */
    private static void newProcessClocks() {
        app.dialog3.ClickThrottle.lastClickTime = 0L;
        app.dialog3.ClickThrottle.lastCheckTime = 0L;
        app.dialog3.ClickThrottle.clickTimes.clear();
        try {
            java.lang.reflect.Field last = app.community.notice.UnreadCountManager.class.getDeclaredField("lastRequestTime");
            last.setAccessible(true);
            last.setLong(app.community.notice.UnreadCountManager.INSTANCE, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The cloud control the APM director cached at an earlier start (its mtac_cc_config) turns the
     * slow-method (block) monitor off: its detector posts a frame callback for every frame, and
     * Robolectric's main looper, running frames without end, would never be idle; and the memory
     * monitors off: they read their record files back with Parcel.unmarshall of raw bytes, which
     * Robolectric's Parcel refuses, killing the monitor's looper thread.
     */
    private static void cachedCloudControl() {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "mtac_cc_config");
        app.misc.util.AppUtils3.writeMappedBytes(file, ("{\"response\":[{\"name\":\"slow_method_sw\",\"value\":0},"
                + "{\"name\":\"memory_sw\",\"value\":0},{\"name\":\"mem_peak_sw\",\"value\":0}]}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8), 4096);
    }

    /** A list laid out on a phone-sized screen, so that its adapter binds the rows that show. */
    public static androidx.recyclerview.widget.RecyclerView laidOut(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The first start asks for the privacy consent; the user agrees. */
    public static void agreePrivacy(Activity main) throws InterruptedException {
        waitUntil("the privacy consent", () -> visibleFragment(main, "PrivacyDialogFragment") != null);
        visibleFragment(main, "PrivacyDialogFragment").requireView().findViewById(com.milera.community.R.id.agreeBtn).performClick();
        waitUntil("the consent to close", () -> visibleFragment(main, "PrivacyDialogFragment") == null);
    }

    /** Runs the main looper until condition holds; fails after about ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static boolean called(StandInServer server, String call) {
        for (String c : server.calls()) {
            if (c.startsWith(call)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The visible fragment of the activity's own fragment manager whose class has this simple name. */
    public static Fragment visibleFragment(Activity activity, String simpleName) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName) && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * A finger's tap on the middle of a control, through its window as the screen delivers it:
     * fails when the control is 0 px, lies off the screen, or the touch at that point reaches
     * another view that covers it.
     */
    public static void tap(View control) throws InterruptedException {
        // the finger comes once the screen has settled: a touch on a list still scrolling stops it
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.graphics.Rect seen = onScreen(control);
        float x = seen.exactCenterX();
        float y = seen.exactCenterY();
        View window = control.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // inside a scrolling list the press shows after the tap timeout
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getTapTimeout(), java.util.concurrent.TimeUnit.MILLISECONDS);
        boolean reached = control.isPressed();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 150, android.view.MotionEvent.ACTION_UP, x, y, 0));
        if (!reached) {
            fail(name(control) + " is covered: the touch at " + x + "," + y + " went to another view");
        }
        ShadowLooper.idleMainLooper();
    }

    /** Where the view shows on its screen, once laid out; fails when it is 0 px or off the screen. */
    public static android.graphics.Rect onScreen(View control) throws InterruptedException {
        waitUntil("a laid-out " + control, () -> !control.isLayoutRequested());
        if (!control.isShown() || control.getWidth() == 0 || control.getHeight() == 0) {
            fail(name(control) + " is " + control.getWidth() + "x" + control.getHeight() + " px, shown " + control.isShown());
        }
        View window = control.getRootView();
        android.graphics.Rect seen = new android.graphics.Rect();
        if (!control.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, window.getWidth(), window.getHeight())) {
            fail(name(control) + " is off the screen");
        }
        return seen;
    }

    private static String name(View control) {
        return control.getId() != View.NO_ID ? control.getResources().getResourceEntryName(control.getId())
                : control instanceof android.widget.TextView ? "\"" + ((android.widget.TextView) control).getText() + "\"" : control.toString();
    }

    /** Whether some view under root has the given class name. */
    public static boolean contains(View root, String className) {
        if (root.getClass().getName().equals(className)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), className)) {
                    return true;
                }
            }
        }
        return false;
    }
}

package app.outline;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milera.common.mvvm.view.BaseActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's small shared steps: building strings, marking a view's click time in a view tag,
 * parameter checks, small maps and bundles, file checks, and chained view updates.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    // ---- starting a builder ----

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder().append(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return newBuilder(start);
    }

    public static StringBuilder builderWith(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder begin(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startWith(String start) {
        return newBuilder(start);
    }

    /** start + value, then a builder for more. */
    public static StringBuilder joinBuilder(String start, long value, String end) {
        return new StringBuilder().append(start).append(value).append(end);
    }

    public static StringBuilder formatWithInt(String start, int value, String end) {
        return new StringBuilder().append(start).append(value).append(end);
    }

    // ---- appending to a builder ----

    public static StringBuilder append(StringBuilder sb, Object value, char c, String s) {
        return sb.append(value).append(c).append(s);
    }

    public static StringBuilder appendValueCharText(StringBuilder sb, Object value, char c, String s) {
        return sb.append(value).append(c).append(s);
    }

    public static StringBuilder appendAll(StringBuilder sb, String a, Object b, String c) {
        return sb.append(a).append(b).append(c);
    }

    public static StringBuilder appendThreeStrings(StringBuilder sb, Object a, String b, String c) {
        return sb.append(a).append(b).append(c);
    }

    /** Appends a, b, c, and d when it is not null. */
    public static StringBuilder appendFourStrings(StringBuilder sb, Object a, String b, String c, Object d) {
        sb.append(a).append(b).append(c);
        if (d != null) {
            sb.append(d);
        }
        return sb;
    }

    public static StringBuilder appendParts(StringBuilder sb, Object a, Object b, Object c, Object d) {
        return sb.append(a).append(b).append(c).append(d);
    }

    public static StringBuilder appendResult(StringBuilder sb, Object a, String b, Object c, String d) {
        return sb.append(a).append(b).append(c).append(d);
    }

    // ---- appending and finishing ----

    public static String appendAndBuild(StringBuilder sb, Object value, char end) {
        return sb.append(value).append(end).toString();
    }

    public static String appendAndBuild(Object value, StringBuilder sb) {
        return sb.append(value).toString();
    }

    public static String appendAndFinish(StringBuilder sb, Object value, char end) {
        return sb.append(value).append(end).toString();
    }

    public static String appendAndToString(StringBuilder sb, Object value, char end) {
        return sb.append(value).append(end).toString();
    }

    public static String appendValueCharsToString(StringBuilder sb, Object value, char c1, char c2) {
        return sb.append(value).append(c1).append(c2).toString();
    }

    public static String appendToString(Object value, StringBuilder sb) {
        return sb.append(value).toString();
    }

    public static String buildResult(StringBuilder sb, Object value, String end) {
        return sb.append(value).append(end).toString();
    }

    public static String toStringWithInt(StringBuilder sb, int value, String end) {
        return sb.append(value).append(end).toString();
    }

    public static String toStringWithLong(StringBuilder sb, long value, char end) {
        return sb.append(value).append(end).toString();
    }

    /** sb + separator + name, e.g. a directory and a file name. */
    public static String join(StringBuilder sb, String separator, String name) {
        return sb.append(separator).append(name).toString();
    }

    /** Logs the message with its token appended. */
    public static void logWithToken(StringBuilder sb, Object token) {
        Log.d("IM", sb.append(token).toString());
    }

    // ---- concatenation ----

    public static String concat(String a, Object b) {
        return a + b;
    }

    public static String concatObject(String a, Object b) {
        return a + b;
    }

    public static String concatLong(String a, long b) {
        return a + b;
    }

    public static String concatWithInt(String a, int b) {
        return a + b;
    }

    public static String concatThree(String a, Object b, String c) {
        return a + b + c;
    }

    public static String concatFive(String a, String b, String c, Object d, String e) {
        return a + b + c + d + e;
    }

    public static String prefixed(String prefix, Object value) {
        return prefix + value;
    }

    public static String format(String a, String b) {
        return a + b;
    }

    /**
     * String.format over the first count arguments. The last argument names the call being
     * formatted, for the message of a failure.
     */
    public static String format(Object[] args, int count, String format, String what) {
        return String.format(format, Arrays.copyOf(args, count));
    }

    public static String formatArgs(Object[] args, int count, String format, String what) {
        return format(args, count, format, what);
    }

    // ---- click time in a view tag ----
    // Listeners ignore a click that comes within a second of the time stored under tagId; these
    // store the time of the click being handled. clicked is the view the listener was given,
    // name its parameter name for the null check.

    public static void recordClickTime(View target, int tagId, Object clicked, String name) {
        if (clicked == null) {
            throw new NullPointerException(name);
        }
        target.setTag(tagId, System.currentTimeMillis());
    }

    public static void setClickTime(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void recordClick(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void setClickedTime(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void markClick(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void markClicked(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void markViewClicked(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void markClickTime(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void setClickTimeTag(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void tagClickTime(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void saveClickTime(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    public static void trackClick(View target, int tagId, Object clicked, String name) {
        recordClickTime(target, tagId, clicked, name);
    }

    // ---- checks ----

    /** Throws a NullPointerException naming the first null parameter. */
    public static void checkNotNullParameters(Object a, String nameA, Object b, String nameB, Object c, String nameC) {
        if (a == null) throw new NullPointerException("Parameter specified as non-null is null: " + nameA);
        if (b == null) throw new NullPointerException("Parameter specified as non-null is null: " + nameB);
        if (c == null) throw new NullPointerException("Parameter specified as non-null is null: " + nameC);
    }

    /** Inflates layoutId into parent after checking the named inflater and parent. */
    public static View inflate(LayoutInflater inflater, String inflaterName, ViewGroup checked, String parentName,
                               int layoutId, ViewGroup parent, boolean attachToRoot) {
        if (inflater == null) throw new NullPointerException("Parameter specified as non-null is null: " + inflaterName);
        if (checked == null) throw new NullPointerException("Parameter specified as non-null is null: " + parentName);
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    public static View inflate(LayoutInflater inflater, String inflaterName, ViewGroup checked, String parentName,
                               int layoutId, ViewGroup parent, boolean attachToRoot, String what) {
        return inflate(inflater, inflaterName, checked, parentName, layoutId, parent, attachToRoot);
    }

    // ---- maps and bundles ----

    public static Map<String, Object> createMap(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static Map<String, String> singletonParams(String key, String value) {
        return Collections.singletonMap(key, value);
    }

    public static Map<String, String> mapOfPairs(String k1, String v1, String k2, String v2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    public static Bundle bundleOf(String k1, String v1, String k2, String v2) {
        Bundle bundle = new Bundle();
        bundle.putString(k1, v1);
        bundle.putString(k2, v2);
        return bundle;
    }

    public static void saveString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // ---- files ----

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean isValidPath(String path) {
        return fileExists(path);
    }

    /** A path that names an existing, non-empty file. */
    public static boolean isNotEmpty(String path) {
        return fileExists(path) && new File(path).length() > 0;
    }

    /** A directory that exists (or could be made) and can be written. */
    public static boolean isDirAccessible(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return (file.exists() || file.mkdirs()) && file.isDirectory() && file.canWrite();
    }

    public static boolean isWritable(String path) {
        return !TextUtils.isEmpty(path) && new File(path).canWrite();
    }

    // ---- geometry ----

    /**
     * How far an item at pos must move back so that, being smaller than the box, it sits in the
     * middle: pos - (box - size) / divisor.
     */
    public static float centeringOffset(float size, float box, float divisor, float pos) {
        return pos - (box - size) / divisor;
    }

    // ---- views ----

    // Chained view updates: each gives view one look, then returns the activity's cached view
    // under nextId, so that the next call can update that one.

    public static View setTextAndFind(int stringRes, TextView view, BaseActivity<?> activity, int nextId) {
        view.setText(stringRes);
        return activity.findViewCached(nextId);
    }

    public static View setTextColorAndFind(int colorRes, TextView view, BaseActivity<?> activity, int nextId) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        return activity.findViewCached(nextId);
    }
}

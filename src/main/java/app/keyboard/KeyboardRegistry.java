/*
 * Holds watchers in a shared Hashtable keyed by any object, and maps an Activity or a Fragment to
 * its Activity.
 */
package app.keyboard;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.Hashtable;

public final class KeyboardRegistry {
    public static final KeyboardRegistry INSTANCE = null;
    public static final Hashtable<Object, KeyboardWatcher> watchers = new Hashtable<>();

    public static final Activity resolveActivity(Object context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Any non-Activity is cast to Fragment.
        return ((Fragment) context).getActivity();
    }
}

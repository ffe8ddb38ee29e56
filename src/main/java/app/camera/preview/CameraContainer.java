/*
 * Wraps the host that owns the camera view, which is a platform Activity, a platform Fragment or
 * an androidx Fragment, and resolves views, a context and an activity from it. The constructor
 * accepts only these three kinds and target is final, so each lookup branches on the type fixed at
 * construction.
 */
package app.camera.preview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

public class CameraContainer {

    public final Object target;

    public CameraContainer(Object target) {
        // Any other object, including null, fails all three instanceof checks and throws, so a
        // container never holds any other kind of target.
        if (target instanceof Activity || target instanceof Fragment || target instanceof androidx.fragment.app.Fragment) {
            this.target = target;
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [androidx.fragment.app.Fragment] can be set as " +
                    "camera container.");
        }
    }

    public View findViewById2(int id) {
        if (target instanceof Activity) {
            return ((Activity) target).findViewById(id);
        } else {
            // A fragment has a root view only between view creation and destruction; outside that
            // window getView returns null and the lookup yields null instead of throwing.
            View view = null;
            if (target instanceof Fragment) {
                view = ((Fragment) target).getView();
            } else if (target instanceof androidx.fragment.app.Fragment) {
                view = ((androidx.fragment.app.Fragment) target).getView();
            }

            return view != null ? view.findViewById(id) : null;
        }
    }

    @Nullable
    public Context getContext2() {
        if (target instanceof Activity) {
            return (Activity) target;
        } else if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        } else if (target instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) target).getContext();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [androidx.fragment.app.Fragment] can be set as " +
                    "camera container.");
        }
    }

    @Nullable
    public Activity getActivity2() {
        if (target instanceof Activity) {
            return (Activity) target;
        } else if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        } else if (target instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) target).getActivity();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [androidx.fragment.app.Fragment] can be set as " +
                    "camera container.");
        }
    }
}

/*
 * Plays a like animation inside a parent view, inflating the animation view into that parent on
 * first use and reusing it afterwards.
 */
package com.milera.community.module.ext;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milera.community.R;

import timber.log.Timber;

public class ObjectLikedAnimHelper {

    private ObjectLikedAnimHelper() {
    }

    public static void showAnim(ViewGroup parent) {
        ImageView targetView = parent.findViewById(R.id.ext_object_liked_anim_view);
        if (targetView == null) {
            // Inflating with the parent as root attaches the view to it, so later calls find the
            // same view instead of adding another.
            LayoutInflater.from(parent.getContext()).inflate(R.layout.zcool_module_ext_object_liked_anim, parent);
            targetView = parent.findViewById(R.id.ext_object_liked_anim_view);
        }

        if (targetView == null) {
            Timber.e("target view is null");
            return;
        }

        Drawable drawable = targetView.getDrawable();
        // Only a drawable that implements Animatable can be started; anything else is logged and
        // ignored.
        if (!(drawable instanceof Animatable)) {
            Timber.e("target view's drawable is not Animatable");
            return;
        }

        ((Animatable) drawable).start();
    }
}

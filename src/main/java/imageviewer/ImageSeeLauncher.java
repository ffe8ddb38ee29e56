/*
 * Opens the ElleVexActivity image viewer for a list of images. launchElleVex builds an
 * ImageSeeBean with createImageSeeBean, which checks the list and index and records the anchor
 * view's screen bounds. It then hands the bean to startElleVex, which stores the bean and its
 * images before starting the activity with an alpha transition.
 */
package imageviewer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.R;
import com.milera.community.ui.image.bean.Anchor;
import com.milera.community.ui.image.bean.Image;
import com.milera.community.ui.image.bean.ImageSeeBean;
import com.milera.community.ui.image.bean.ElleVexConfig;
import com.milera.community.ui.image.view.ElleVexActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Passes viewer data to ElleVexActivity through static fields, not the Intent; the values stay
 * set until clearState runs.
 */
public final class ImageSeeLauncher {
    public static ImageSeeBean currentBean;

    public static List<Image> currentImages;

    public static HashMap<String, String> cachedParams;

    public static void launchElleVex(Context context, List<Image> images, View anchorView, int selectIndex, ElleVexConfig config) {
        ImageSeeBean imageSeeBean = createImageSeeBean(images, anchorView, selectIndex, config);
        if (imageSeeBean == null) {
            return;
        }
        startElleVex(context, imageSeeBean);
    }

    public static ImageSeeBean createImageSeeBean(List<Image> images, View anchorView, int selectedIndex, ElleVexConfig config)
    {
        // An empty list returns null, and launchElleVex then returns without starting anything.
        if (images.isEmpty()) {
            LogUtils.e("image is null by createImageSeeBean.");
            return null;
        }
        // The index must lie in 0..size-1; with 3 images, indexes 0 to 2 pass and 3 or -1 return
        // null.
        if (!(selectedIndex >= 0 && selectedIndex < images.size())) {
            LogUtils.e("selectedIndex must be greater than or equal to 0 and less than images.size, by createImageSeeBean.");
            return null;
        }
        Anchor anchor = null;
        // If reading the anchor view's bounds throws, the exception is swallowed and the viewer
        // opens with a null anchor, the same as when anchorView is null.
        try {
            if (anchorView != null) {
                // Screen position and size of the view the viewer animates from
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int width = anchorView.getWidth();
                int height = anchorView.getHeight();
                anchor = new Anchor(x, y, width, height);
            }
        } catch (Exception e) {}
        return new ImageSeeBean(images, selectedIndex, anchor, config, null);
    }

    public static void startElleVex(Context context, ImageSeeBean imageSeeBean) {
        // An invalid context clears all three static fields and starts nothing.
        if (!ViewUtils.isContextValid(context)) {
            ImageSeeLauncher.clearState();
            return;
        }
        // The fields are set before startActivity so they are already in place when the new
        // activity is created.
        currentBean = imageSeeBean;
        currentImages = imageSeeBean.getImages();
        context.startActivity(new Intent(context, ElleVexActivity.class));
        // The transition override needs an activity; other contexts open the viewer with the
        // default animation.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity)context).overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
        }
    }

    public static void clearState() {
        currentBean = null;
        currentImages = null;
        cachedParams = null;
    }
}

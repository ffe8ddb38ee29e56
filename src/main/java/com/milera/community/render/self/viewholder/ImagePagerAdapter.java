/*
 * Feeds a ViewPager one thumbnail page per image in an ImagePreviewData built by
 * RenderSelfProfileDetailBasicViewHolder. Each page inflates a drawee view and loads that image's
 * show-thumb URL into it. A tap stores the page position in the shared data and opens an
 * ImagePreviewDialog on the holder's fragment activity. Pages are their own views, so destroyItem
 * removes the returned view and isViewFromObject compares identity.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.module.ext.imagepreview.ImagePreviewData;
import com.milera.community.module.ext.imagepreview.ImagePreviewDialog;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

class ImagePagerAdapter extends PagerAdapter {
    final RenderSelfProfileDetailBasicViewHolder holder;
    final ImagePreviewData imagePreviewData;

    ImagePagerAdapter(RenderSelfProfileDetailBasicViewHolder holder, ImagePreviewData imagePreviewData) {
        this.holder = holder;
        this.imagePreviewData = imagePreviewData;
    }

    @Override
    public int getCount() {
        // The page count follows the images list, so that list must be non-null; the holder in
        // this package always sets a new ArrayList before creating the adapter.
        return imagePreviewData.images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        // Uses the Activity's own inflater when the container's context is an Activity, otherwise
        // LayoutInflater.from on that context.
        LayoutInflater inflater = context instanceof Activity ? ((Activity) context).getLayoutInflater()
                : LayoutInflater.from(context);
        // Not attached here because the view is added to the container explicitly before it is
        // returned.
        View itemView = inflater.inflate(R.layout.zcool_common_fresco_simple_drawee_view, container, false);
        ViewUtil.onClick(itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment may be absent or detached, giving no activity; the tap is then only
                // logged and ignored.
                FragmentActivity activity = holder.fragment != null ? holder.fragment.getActivity() : null;
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                // Every page shares one ImagePreviewData, so the index is overwritten on each tap;
                // tapping page 2 sets it to 2 just before the dialog is built from that data.
                imagePreviewData.pendingIndex = position;
                ImagePreviewDialog dialog = new ImagePreviewDialog(activity, imagePreviewData);
                dialog.getViewDialog().show();
            }
        });

        TrustedImage image = imagePreviewData.images.get(position);
        // The thumbnail URL is passed for both URL arguments, with the cover width and height
        // constants as the size.
        DraweeViewHelper.setImageURI(itemView, image.getShowThumbUrl(), image.getShowThumbUrl(), true,
                null, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT, 0);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}

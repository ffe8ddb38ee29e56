/*
 * Binds a TrustedLife entry to a row with a time header, text content and one of four image
 * layouts chosen by the number of images, and opens the entry's detail screen on click. The time
 * header is hidden when the previous adapter item is also a life entry with the same time string,
 * so consecutive entries read as one group under a single header. Each bind sets the visibility of
 * the header and of all four image containers, because a recycled holder may still show the state
 * of an earlier row.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedLife;
import com.milera.community.module.lifedetail.LifeDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

import timber.log.Timber;

public class RenderLifeViewHolder extends RenderSelfViewHolder<TrustedLife> {

    private final View mItemTimePan;
    private final TextView mItemTime;
    private final TextView mItemContent;
    /**
     * Containers for the one-, two-, three- and four-image layouts; exactly one of them is visible
     * after a bind, and a field with the suffix _k is the k-th cell of its container.
     */
    private final View mItemImage1;
    private final DraweeView mItemImage1_1;
    private final View mItemImage2;
    private final DraweeView mItemImage2_1;
    private final DraweeView mItemImage2_2;
    private final View mItemImage3;
    private final DraweeView mItemImage3_1;
    private final DraweeView mItemImage3_2;
    private final DraweeView mItemImage3_3;
    private final View mItemImage4;
    private final DraweeView mItemImage4_1;
    private final DraweeView mItemImage4_2;
    private final DraweeView mItemImage4_3;
    private final DraweeView mItemImage4_4;

    public RenderLifeViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_life_holder);
    }

    /**
     * Takes a layout id so a different layout can be used, as long as it has the same view ids.
     */
    public RenderLifeViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, groupAdapter, inflater, parent, layoutId);
        mItemTimePan = findViewByID(R.id.item_time_pan);
        mItemTime = (TextView) ViewUtil.findViewById(mItemTimePan, R.id.item_time);
        mItemContent = (TextView) findViewByID(R.id.item_content_text);
        mItemImage1 = findViewByID(R.id.item_content_image_1);
        mItemImage1_1 = (DraweeView) ViewUtil.findViewById(mItemImage1, R.id.simple_drawee_view);
        mItemImage2 = findViewByID(R.id.item_content_image_2);
        // Every grid cell holds a view with the same simple_drawee_view id, so the cell container
        // is found first and the image view is looked up inside it; a lookup on the whole grid
        // would stop at the first cell's image.
        mItemImage2_1 = (DraweeView) ViewUtil.findViewById(mItemImage2.findViewById(R.id.item_content_image_2_1), R.id.simple_drawee_view);
        mItemImage2_2 = (DraweeView) ViewUtil.findViewById(mItemImage2.findViewById(R.id.item_content_image_2_2), R.id.simple_drawee_view);
        mItemImage3 = findViewByID(R.id.item_content_image_3);
        mItemImage3_1 = (DraweeView) ViewUtil.findViewById(mItemImage3.findViewById(R.id.item_content_image_3_1), R.id.simple_drawee_view);
        mItemImage3_2 = (DraweeView) ViewUtil.findViewById(mItemImage3.findViewById(R.id.item_content_image_3_2), R.id.simple_drawee_view);
        mItemImage3_3 = (DraweeView) ViewUtil.findViewById(mItemImage3.findViewById(R.id.item_content_image_3_3), R.id.simple_drawee_view);
        mItemImage4 = findViewByID(R.id.item_content_image_4);
        mItemImage4_1 = (DraweeView) ViewUtil.findViewById(mItemImage4.findViewById(R.id.item_content_image_4_1), R.id.simple_drawee_view);
        mItemImage4_2 = (DraweeView) ViewUtil.findViewById(mItemImage4.findViewById(R.id.item_content_image_4_2), R.id.simple_drawee_view);
        mItemImage4_3 = (DraweeView) ViewUtil.findViewById(mItemImage4.findViewById(R.id.item_content_image_4_3), R.id.simple_drawee_view);
        mItemImage4_4 = (DraweeView) ViewUtil.findViewById(mItemImage4.findViewById(R.id.item_content_image_4_4), R.id.simple_drawee_view);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedLife data, int position) {
        boolean showTimePan = true;
        // The first row has no predecessor and always shows the header. For any other row, the
        // header is shown unless the previous item is a life entry whose time equals this one;
        // TextUtils.equals treats two null times as equal, and a previous item of any other kind
        // leaves the header shown. For example, if rows 4 and 5 carry the same time string, row 5
        // hides its header while row 4 keeps its own.
        if (position > 0) {
            Object preObject = groupAdapter.getItem(position - 1);
            if (preObject instanceof SelfViewHolderData) {
                Object preData = ((SelfViewHolderData) preObject).getData();
                if (preData instanceof TrustedLife) {
                    showTimePan = !(TextUtils.equals(((TrustedLife) preData).time, data.time));
                }
            }
        }
        String simpleTime = data.time;
        mItemTime.setText(simpleTime);
        if (showTimePan) {
            mItemTimePan.setVisibility(View.VISIBLE);
        } else {
            mItemTimePan.setVisibility(View.GONE);
        }

        mItemContent.setText(data.content);

        // A null list counts as zero images. Five or more images use the four-image grid and show
        // only the first four, and zero or one image both use the single-image layout; for
        // example, 6 images fill four cells, while an empty list shows the single layout with no
        // URL.
        int imageSize = data.images == null ? 0 : data.images.size();
        if (imageSize >= 4) {
            showImages4(data.images);
        } else if (imageSize == 3) {
            showImages3(data.images);
        } else if (imageSize == 2) {
            showImages2(data.images);
        } else {
            showImages1(data.images);
        }
    }

    /**
     * Needs at least four images; the caller invokes it only when the count is four or more.
     */
    private void showImages4(List<TrustedImage> images) {
        mItemImage1.setVisibility(View.GONE);
        mItemImage2.setVisibility(View.GONE);
        mItemImage3.setVisibility(View.GONE);
        mItemImage4.setVisibility(View.VISIBLE);
        DraweeViewHelper.setImageURI(mItemImage4_1, images.get(0).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
        DraweeViewHelper.setImageURI(mItemImage4_2, images.get(1).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
        DraweeViewHelper.setImageURI(mItemImage4_3, images.get(2).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
        DraweeViewHelper.setImageURI(mItemImage4_4, images.get(3).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
    }

    private void showImages3(List<TrustedImage> images) {
        mItemImage1.setVisibility(View.GONE);
        mItemImage2.setVisibility(View.GONE);
        mItemImage3.setVisibility(View.VISIBLE);
        mItemImage4.setVisibility(View.GONE);
        DraweeViewHelper.setImageURI(mItemImage3_1, images.get(0).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
        DraweeViewHelper.setImageURI(mItemImage3_2, images.get(1).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
        DraweeViewHelper.setImageURI(mItemImage3_3, images.get(2).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
    }

    private void showImages2(List<TrustedImage> images) {
        mItemImage1.setVisibility(View.GONE);
        mItemImage2.setVisibility(View.VISIBLE);
        mItemImage3.setVisibility(View.GONE);
        mItemImage4.setVisibility(View.GONE);
        DraweeViewHelper.setImageURI(mItemImage2_1, images.get(0).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
        DraweeViewHelper.setImageURI(mItemImage2_2, images.get(1).thumbUrl, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
    }

    /**
     * Unlike the grids, this layout requests SQUARE_SIZE instead of SQUARE_SMALL_SIZE, and it
     * still calls setImageURI with a null URL when the list is null or empty instead of skipping
     * the call.
     */
    private void showImages1(List<TrustedImage> images) {
        mItemImage1.setVisibility(View.VISIBLE);
        mItemImage2.setVisibility(View.GONE);
        mItemImage3.setVisibility(View.GONE);
        mItemImage4.setVisibility(View.GONE);
        String imageUrl = null;
        if (images != null && images.size() > 0) {
            imageUrl = images.get(0).thumbUrl;
        }
        DraweeViewHelper.setImageURI(mItemImage1_1, imageUrl, ImageSize.SQUARE_SIZE, ImageSize.SQUARE_SIZE);
    }

    /**
     * Returns after logging when the fragment is null, the fragment has no activity, or the item
     * has no data; otherwise it starts LifeDetailActivity from the fragment's activity with the
     * entry's id.
     */
    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        TrustedLife data = (TrustedLife) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }
        activity.startActivity(LifeDetailActivity.startIntent(activity, data.id));
    }

}

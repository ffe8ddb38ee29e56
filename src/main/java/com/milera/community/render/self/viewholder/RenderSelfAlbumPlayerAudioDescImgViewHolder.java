/*
 * Shows one image of an audio description. It sizes the view from the image's true dimensions but
 * loads the image at a possibly smaller size. onItemObjectUpdate passes the original width and
 * height to AutoImageSizeLayout. It then caps the load width at ImageSize.COVER_WIDTH while
 * keeping the aspect ratio.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.entity.ImageInfo;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.widget.AutoImageSizeLayout;

public class RenderSelfAlbumPlayerAudioDescImgViewHolder extends RenderSelfViewHolder<ImageInfo> {

    @BindView(R.id.item_image)
    AutoImageSizeLayout mItemImg;


    public RenderSelfAlbumPlayerAudioDescImgViewHolder(
            Fragment fragment,
            RecyclerViewGroupAdapter groupAdapter,
            LayoutInflater inflater,
            ViewGroup parent) {

        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_album_player_audio_desc_img_holder);

        ButterKnife.bind(this, itemView);
    }


    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull ImageInfo object, int objectPosition) {
        int w, h;
        // Receives the original dimensions, which the capping below does not change.
        mItemImg.setTargetSize(object.width, object.height);

        // scale the request size down to the cover width, keeping the aspect ratio
        w = object.width;
        h = object.height;
        // Images no wider than the cap keep their own size, including a width of 0, so the
        // division below never runs with a zero width.
        if (w > ImageSize.COVER_WIDTH) {
            w = ImageSize.COVER_WIDTH;
            // Multiplying by 1F first keeps the math in float until the int cast. For example, a
            // 1200x800 image gets h = w * 800 / 1200, which is two thirds of the capped width.
            h = (int) (1F * w * object.height / object.width);
        }
        DraweeViewHelper.setImageURI(mItemImg, null,
                object.url, true, null, w, h, 0);
    }

}

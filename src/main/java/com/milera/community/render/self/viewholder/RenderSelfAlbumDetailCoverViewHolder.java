/*
 * Shows an album's cover image and a summary line built from its episode and listener counts. The
 * cover and text views are bound through ButterKnife in the constructor and filled on each bind.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;

public class RenderSelfAlbumDetailCoverViewHolder extends RenderSelfViewHolder<TrustedAlbum> {

    @BindView(R.id.item_cover) ViewGroup mItemCover;
    @BindView(R.id.ext_msg) TextView mExtMsg;

    public RenderSelfAlbumDetailCoverViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_album_detail_cover_holder);

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewData, @NonNull TrustedAlbum item, int index) {
        // The cover is requested at the fixed ImageSize cover dimensions, whatever the view's
        // current size.
        DraweeViewHelper.setImageURI(mItemCover, item.cover, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        // Once updated episodes reach the total, the text shows only the total and the listener
        // count. Otherwise it also shows how many episodes are out. For example, 10 total with 6
        // updated reads "共10集 已更新6集 累计倾听…", while 10 of 10 drops the updated part.
        if (item.updateAudio >= item.totalAudio) {
            mExtMsg.setText(String.format("共%s集 累计倾听%s人", item.totalAudio, item.totalListenCount));
        } else {
            mExtMsg.setText(String.format("共%s集 已更新%s集 累计倾听%s人", item.totalAudio, item.updateAudio, item.totalListenCount));
        }
    }
}

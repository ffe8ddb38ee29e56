/*
 * Shows the episode-count header above an album's audio list, and its single text view is bound
 * through ButterKnife.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

public class RenderSelfAlbumDetailAudioListTitleViewHolder extends RenderSelfViewHolder<TrustedAlbum> {

    @BindView(R.id.item_count)
    TextView mItemCount;

    public RenderSelfAlbumDetailAudioListTitleViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_album_detail_audio_list_title_holder);
        // Binding must follow the super call, once itemView exists, and the field stays non-final
        // so ButterKnife can assign it.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedAlbum data, int position) {
        // The count is wrapped in the literal text; for example, a totalAudio of 12 gives
        // "(共12集)".
        mItemCount.setText("(共" + data.totalAudio + "集)");
    }

}

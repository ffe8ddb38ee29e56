/*
 * Shows one text block of an audio description. Each update passes the string to
 * EmotionTextViewUtil, which formats it into mItemText. Apart from binding its single view in the
 * constructor, the holder does no work of its own.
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
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.EmotionTextViewUtil;

public class RenderSelfAlbumPlayerAudioDescTextViewHolder extends RenderSelfViewHolder<String> {

    @BindView(R.id.item_text)
    TextView mItemText;


    public RenderSelfAlbumPlayerAudioDescTextViewHolder(
            Fragment fragment,
            RecyclerViewGroupAdapter groupAdapter,
            LayoutInflater inflater,
            ViewGroup parent) {

        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_album_player_audio_desc_text_holder);

        ButterKnife.bind(this, itemView);
    }


    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull String object, int objectPosition) {
        // The text is formatted by EmotionTextViewUtil rather than set directly, in the same way
        // as the titles in the album item holders.
        EmotionTextViewUtil.setWithAllFormatText(mItemText, object);
    }

}

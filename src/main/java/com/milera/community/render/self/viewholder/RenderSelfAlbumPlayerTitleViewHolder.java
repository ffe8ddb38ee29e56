/*
 * Shows the title of the audio the player is currently playing, or an empty title when nothing is
 * playing. The title is read from the player state, not from the row data, so onItemObjectUpdate
 * has nothing to do. The constructor registers the holder as a PlayerManager callback and fills
 * the title once, and each playback change refreshes it.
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
import com.milera.community.lang.AlbumPlayerDataProxy;
import com.milera.community.manager.PlayerManager;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.thread.Threads;

public class RenderSelfAlbumPlayerTitleViewHolder extends RenderSelfViewHolder<Object> implements PlayerManager.Callback {
    @BindView(R.id.item_title)
    TextView mItemTitle;

    public RenderSelfAlbumPlayerTitleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_album_player_title_holder);
        // Binding must come before sync, which writes to mItemTitle.
        ButterKnife.bind(this, itemView);
        PlayerManager.getInstance().addCallback(this);
        sync();
    }

    private void sync() {
        AlbumPlayerDataProxy data = AlbumPlayerDataProxy.fromAlbumPlayerManager();
        // With no playAudio the text is set to null, which a TextView shows as empty text.
        String albumTitle = data.playAudio != null ? data.playAudio.title : null;
        mItemTitle.setText(albumTitle);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull Object data, int dataIndex) {

    }

    @Override
    public void onPlaybackChanged() {
        // sync is handed to Threads.postUi rather than run inside the callback, so the TextView is
        // updated as a posted task.
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        });
    }

    @Override
    public void onPlaybackError(String description) {

    }
}

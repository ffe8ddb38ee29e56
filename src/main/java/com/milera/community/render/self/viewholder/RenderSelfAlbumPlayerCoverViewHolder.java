/*
 * Shows the current album's cover image in a FrameLayout. The cover comes from
 * AlbumPlayerDataProxy rather than from the bound item, which is why onItemObjectUpdate is empty.
 * The constructor registers the holder as a PlayerManager callback and loads the cover once. After
 * that, each playback change reloads it on the UI thread through Threads.postUi.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.lang.AlbumPlayerDataProxy;
import com.milera.community.manager.PlayerManager;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.thread.Threads;

public class RenderSelfAlbumPlayerCoverViewHolder extends RenderSelfViewHolder<Object> implements PlayerManager.Callback {

    @BindView(R.id.item_cover)
    FrameLayout mItemCover;

    public RenderSelfAlbumPlayerCoverViewHolder(final Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_album_player_cover_holder);
        ButterKnife.bind(this, itemView);
        PlayerManager.getInstance().addCallback(this);
        sync();
    }

    /**
     * With no album, a null URL is passed on; the target size comes from ImageSize's cover
     * constants.
     */
    private void sync() {
        AlbumPlayerDataProxy proxy = AlbumPlayerDataProxy.fromAlbumPlayerManager();
        String coverImageUrl = null;
        if (proxy.album != null) {
            coverImageUrl = proxy.album.cover;
        }
        DraweeViewHelper.setImageURI(mItemCover, coverImageUrl, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull Object itemData, int position) {
    }

    @Override
    public void onPlaybackError(String error) {
    }

    /**
     * Posts sync to the UI thread so the view is touched only there, whichever thread reports the
     * change.
     */
    @Override
    public void onPlaybackChanged() {
        Threads.postUi(new Runnable() {

            @Override
            public void run() {
                sync();
            }
        });
    }
}

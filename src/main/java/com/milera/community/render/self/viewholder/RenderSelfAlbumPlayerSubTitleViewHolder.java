/*
 * Shows the subtitle of the audio now playing. The text comes from AlbumPlayerDataProxy rather
 * than from the bound item, which is why onItemObjectUpdate is empty. The constructor registers
 * with PlayerManager and syncs once, and each playback change syncs again on the UI thread through
 * Threads.postUi.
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

public class RenderSelfAlbumPlayerSubTitleViewHolder extends RenderSelfViewHolder<Object> implements PlayerManager.Callback {

    @BindView(R.id.item_sub_title)
    TextView mItemSubTitle;

    public RenderSelfAlbumPlayerSubTitleViewHolder(final Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_album_player_sub_title_holder);
        ButterKnife.bind(this, itemView);
        PlayerManager.getInstance().addCallback(this);
        sync();
    }

    /**
     * When no audio is playing, setText receives null and the TextView shows empty text.
     */
    private void sync() {
        AlbumPlayerDataProxy proxy = AlbumPlayerDataProxy.fromAlbumPlayerManager();
        String subTitle = null;
        if (proxy.playAudio != null) {
            subTitle = proxy.playAudio.subTitle;
        }
        mItemSubTitle.setText(subTitle);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull Object itemData, int position) {
    }

    @Override
    public void onPlaybackError(String error) {
    }

    @Override
    public void onPlaybackChanged() {
        // Posted so the TextView is touched only on the UI thread, whichever thread reports the
        // change.
        Threads.postUi(new Runnable() {

            @Override
            public void run() {
                sync();
            }
        });
    }
}

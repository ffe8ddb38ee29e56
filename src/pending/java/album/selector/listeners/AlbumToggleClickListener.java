/*
 * Click handler that toggles the CoverFragment album list over the selector screen. It drops
 * repeat clicks within 500 ms, using a time stored as a view tag. On first use it creates the
 * CoverFragment, wires it to the AlbumFragment, fills it with the current albums and adds it with
 * a slide animation. Later clicks refresh its list and selected name, then hide it if visible or
 * show it if hidden. Each outcome reports the new state through activity.onCoverToggled.
 */
package album.selector.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.milera.common.R;
import com.milera.community.ui.album.config.model.Album;
import com.milera.community.ui.album.view.AlbumFragment;
import com.milera.community.ui.album.view.AlbumSelectorActivity;
import com.milera.community.ui.album.view.CoverFragment;

import java.util.List;

//顶部点击切换事件监听
public final class AlbumToggleClickListener implements View.OnClickListener {

    public final View view;
    public final AlbumSelectorActivity activity;

    public AlbumToggleClickListener(View view, int albumListViewId, AlbumSelectorActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The last accepted click time is stored on the view itself under this tag id.
        int clickedTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.view.getTag(clickedTimeTagId);
        // 500ms 内的重复点击忽略
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 500) {
            return;
        }
        // Only accepted clicks refresh the time. With clicks every 400 ms, the one at 0 passes,
        // the one at 400 is dropped (400 < 500) and the one at 800 passes.
        this.view.setTag(clickedTimeTagId, Long.valueOf(System.currentTimeMillis()));
        AlbumSelectorActivity activity = this.activity;
        // The lookup uses the same tag that the add below uses, which decides between first
        // creation and toggling.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("CoverFragment");
        CoverFragment coverFragment = null;
        List<Album> albums = null;
        FragmentTransaction transaction;
        if (fragment == null) {
            AlbumFragment albumFragment = activity.albumFragment;
            if (albumFragment != null) {
                // The CoverFragment is created once and cached on albumFragment.coverFragment; its
                // selection callback is an AlbumSelectedListener over that album fragment.
                if (albumFragment.coverFragment == null) {
                    AlbumSelectedListener listener = new AlbumSelectedListener(albumFragment);
                    CoverFragment newCoverFragment = new CoverFragment();
                    newCoverFragment.onAlbumSelected = listener;
                    albumFragment.coverFragment = newCoverFragment;
                }
                CoverFragment current = albumFragment.coverFragment;
                if (current != null) {
                    current.setSelectedAlbumName(albumFragment.getSelectedAlbumName());
                }
                CoverFragment target = albumFragment.coverFragment;
                if (target != null) {
                    List<Album> albumList = albumFragment.getAlbums();
                    if (albumList != null) {
                        // The list is replaced in place (clear, then addAll) and the adapter
                        // redrawn in full.
                        target.albums.clear();
                        target.albums.addAll(albumList);
                        target.getAlbumAdapter().notifyDataSetChanged();
                    }
                }
                coverFragment = albumFragment.coverFragment;
            }
            // Without an AlbumFragment nothing is added, though the click time was already
            // recorded.
            if (coverFragment == null) {
                return;
            }
            // The fragment goes into rl_albums_view under the tag looked up above; the commit
            // happens at the end.
            transaction = activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(com.milera.community.R.anim.anim_top_in,
                    com.milera.community.R.anim.anim_top_out)
                    .add(com.milera.community.R.id.rl_albums_view, coverFragment, "CoverFragment");
        } else {
            // Only a CoverFragment gets its list and name refreshed; any other fragment under this
            // tag is only hidden or shown.
            if (fragment instanceof CoverFragment) {
                CoverFragment existing = (CoverFragment) fragment;
                AlbumFragment albumFragment = activity.albumFragment;
                if (albumFragment != null) {
                    albums = albumFragment.getAlbums();
                }
                if (albums != null) {
                    existing.albums.clear();
                    existing.albums.addAll(albums);
                    existing.getAlbumAdapter().notifyDataSetChanged();
                }
                AlbumFragment currentAlbumFragment = activity.albumFragment;
                // With no AlbumFragment the selected name becomes an empty string.
                existing.setSelectedAlbumName(currentAlbumFragment == null ? "" : currentAlbumFragment.getSelectedAlbumName());
            }
            // A fragment that is found but not added ends the click with no transaction and no
            // report.
            if (!fragment.isAdded()) {
                return;
            }
            // A visible cover is hidden and reported closed; a hidden one falls through to be
            // shown.
            if (fragment.isVisible()) {
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(com.milera.community.R.anim.anim_top_in,
                        com.milera.community.R.anim.anim_top_out).hide(fragment).commit();
                activity.onCoverToggled(false);
                return;
            }
            transaction = activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(com.milera.community.R.anim.anim_top_in,
                    com.milera.community.R.anim.anim_top_out).show(fragment);
        }
        // Reached for both add and show, so both report the cover as open.
        transaction.commit();
        activity.onCoverToggled(true);
    }
}

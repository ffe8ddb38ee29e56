/*
 * Row click listener for CoverFragment's album list. It moves the fragment's selected position to
 * the clicked row, redraws the old and new rows, and passes that row's album to the
 * onAlbumSelected callback.
 */
package album.selector.listeners;

import android.view.View;

import com.milera.community.ui.album.view.CoverFragment;

import kotlin.jvm.functions.Function1;

public final class CoverItemClickListener implements View.OnClickListener {


    public final CoverFragment.AlbumViewHolder viewHolder;
    public final CoverFragment coverFragment;

    public CoverItemClickListener(CoverFragment.AlbumViewHolder viewHolder, CoverFragment coverFragment) {
        this.viewHolder = viewHolder;
        this.coverFragment = coverFragment;
    }

    @Override
    public final void onClick(View v) {
        int layoutPosition = viewHolder.getLayoutPosition();
        int previousPosition = coverFragment.selectedPosition;
        // Clicking the already selected row does nothing, so the callback fires only on a change.
        if (layoutPosition != previousPosition) {
            coverFragment.selectedPosition = layoutPosition;
            // Only the two affected rows rebind: moving from 2 to 5 refreshes rows 2 and 5.
            coverFragment.getAlbumAdapter().notifyItemChanged(previousPosition);
            coverFragment.getAlbumAdapter().notifyItemChanged(coverFragment.selectedPosition);
            Function1 onAlbumSelected = coverFragment.onAlbumSelected;
            if (onAlbumSelected != null) {
                // The layout position must be within coverFragment.albums, or get throws
                // IndexOutOfBoundsException.
                Object album = coverFragment.albums.get(layoutPosition);
                onAlbumSelected.invoke(album);
            }
        }
    }
}

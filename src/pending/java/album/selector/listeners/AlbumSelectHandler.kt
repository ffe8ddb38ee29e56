package album.selector.listeners

import com.milera.community.ui.album.config.model.Album
import com.milera.community.ui.album.view.AlbumFragment

/**
 * Albums are matched by name only, so picking a different album with the same name as the current
 * one does nothing.
 */
class AlbumSelectHandler(private val fragment: AlbumFragment) : Function1<Album, Unit> {
    override fun invoke(switchedAlbum: Album) {
        val selectedAlbum = fragment.viewModel.selectedAlbum
        // Only react when no album is selected yet or a different album was picked
        if (selectedAlbum == null || switchedAlbum.name != selectedAlbum.name) {
            fragment.viewModel.selectAlbum(switchedAlbum)
            fragment.onTitleChanged?.invoke(switchedAlbum.name)
        }
    }
}

/*
 * Shows the list of albums in a RecyclerView. Each row loads the album cover with Glide and shows
 * the album's name and photo count. The row at selectedIndex gets a lighter background. The owner
 * fills albums, sets the selection with selectAlbumByName and listens through onAlbumClick, which
 * each row's click listener calls. The rows read albums and selectedIndex only when they are
 * bound. Looked-up views are kept in viewCache, which is emptied when the view is destroyed.
 */
package com.milera.community.ui.album.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ext.resColor
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milera.community.R
import com.milera.community.ui.album.config.model.Album
import com.milera.community.ui.album.view.base.BasePhotoSelectorFragment

class CoverFragment : BasePhotoSelectorFragment() {

    /**
     * Position in albums of the highlighted row; any index with no matching row highlights
     * nothing.
     */
    var selectedIndex: Int = 0

    var onAlbumClick: ((Album) -> Unit)? = null

    private val viewCache = mutableMapOf<Int, View>()

    var albums: ArrayList<Album> = ArrayList()

    /**
     * Created on first access in onViewCreated and reused afterwards, so the adapter keeps reading
     * the current albums field.
     */
    private val listAdapter by lazy {
        object : RecyclerView.Adapter<AlbumViewHolder>() {
            override fun getItemCount(): Int = albums.size

            override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
                holder.itemView.let { v ->
                    val album = albums[position]
                    Glide.with(v.context)
                        .load(album.cover?.path)
                        .apply(
                            RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.shape_bg_image_placeholder)
                        )
                        .into(v.findViewById<AppCompatImageView>(R.id.ivPhotoSelectorPhotoView))

                    v.findViewById<TextView>(R.id.tvPhotoSelectorAlbumName).text = album.name
                    v.findViewById<TextView>(R.id.tvPhotoSelectorCount).text = album.size.toString()

                    // Both branches yield a resource id that resColor then resolves; for example,
                    // position 2 with selectedIndex 2 gets color_222222 and every other row gets
                    // color_181818.
                    v.setBackgroundColor(
                        if (position == selectedIndex) {
                            R.color.color_222222
                        } else {
                            R.color.color_181818
                        }.resColor
                    )
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
                // attachToRoot is false because RecyclerView attaches holder views itself.
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.holder_photo_selector_album, parent, false)

                return AlbumViewHolder(view)

            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val id = R.id.rlPhotoSelectorAlbums
        // A cache miss searches the fragment's view; the cast below throws if the layout lacks
        // rlPhotoSelectorAlbums or it is not a RecyclerView.
        var albumsView = viewCache[id]
        if (albumsView == null) {
            albumsView = this.view?.findViewById(id)
            if (albumsView != null) {
                viewCache[id] = albumsView
            }
        }
        (albumsView as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
            // With no animator, a row whose background changes is redrawn at once instead of
            // cross-faded.
            itemAnimator = null
        }
    }

    override fun clearCachedViews() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int = R.layout.dialog_photo_selector_albums

    fun selectAlbumByName(value: String) {
        // With albums named All and Camera, "Camera" gives 1, and an unknown name gives -1, which
        // falls back to 0; for duplicate names the first one wins.
        this.selectedIndex = albums.indexOfFirst { it.name == value }.takeIf { it >= 0 } ?: 0
    }


    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // adapterPosition is -1 while a layout is pending, and getOrNull turns that into
                // null, so such a click is ignored.
                albums.getOrNull(adapterPosition)?.let { album -> onAlbumClick?.invoke(album) }
            }
        }
    }

}

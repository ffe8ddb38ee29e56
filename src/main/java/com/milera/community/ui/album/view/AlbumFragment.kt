package com.milera.community.ui.album.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import album.fetch.AlbumListHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milera.community.R
import com.milera.community.ui.album.AlbumFetchHelper
import com.milera.community.ui.album.config.model.Album
import com.milera.community.ui.album.config.model.AlbumType
import com.milera.community.ui.album.config.model.LocalPhoto
import com.milera.community.ui.album.config.model.Photo
import com.milera.community.ui.album.config.model.Picture
import com.milera.community.ui.album.config.widget.PhotoImageView
import com.milera.community.ui.album.view.base.BasePhotoSelectorFragment

/**
 * The album picker's grid: the pictures of the current album, as the album loader
 * ([AlbumFetchHelper]) reads them from the media store, in three columns. A tap picks or unpicks
 * a picture, up to the intent's "key_photo_selector_max_count"; [photos] are the picked ones in
 * tap order.
 */
class AlbumFragment : BasePhotoSelectorFragment() {

    val fetchHelper by lazy { AlbumFetchHelper(requireActivity()) }

    /** Pictures of the current album, as shown. */
    val pictures = ArrayList<Picture>()

    /** Picked pictures, in the order they were tapped. */
    val selectedPictures = ArrayList<Picture>()

    /** The picked pictures as the callers of the picker take them. */
    val photos: List<Photo>
        get() = selectedPictures.map { LocalPhoto(it) }

    /** Every album the loader found, "all" first. */
    val albums: List<Album>
        get() = fetchHelper.albums

    val selectedAlbumName: String
        get() = fetchHelper.currentAlbum?.name ?: ""

    /** Called with the current album's name once the albums are read. */
    var onTitleChanged: ((String) -> Unit)? = null

    /** Called with the picked pictures after each tap (false: not a confirmation). */
    var onSelectionChanged: ((ArrayList<Picture>, Boolean) -> Unit)? = null

    private val maxCount: Int
        get() = activity?.intent?.getIntExtra("key_photo_selector_max_count", 9)?.takeIf { it > 0 } ?: 9

    private val pictureAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = pictures.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = PhotoImageView(parent.context, null)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val holder = object : RecyclerView.ViewHolder(view) {}
            view.setOnClickListener {
                pictures.getOrNull(holder.adapterPosition)?.let { togglePicture(it) }
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val picture = pictures[position]
            val view = holder.itemView as ImageView
            view.isSelected = selectedPictures.contains(picture)
            view.alpha = if (view.isSelected) 0.6f else 1f
            Glide.with(view.context)
                .load(picture.path)
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.shape_bg_image_placeholder))
                .into(view)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_photo_selector_album

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvAlbumPictures).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = pictureAdapter
        }
        val albumType = activity?.intent?.getIntExtra("key_photo_selector_album_type", AlbumType.PHOTO_VIDEO.type)
            ?: AlbumType.PHOTO_VIDEO.type
        with(fetchHelper) {
            mediaType = albumType
            isReady = true
            pageState.onAlbumsLoaded = AlbumListHandler(this)
            onAlbumsLoaded = { onTitleChanged?.invoke(selectedAlbumName) }
            onPicturesLoaded = { list ->
                pictures.clear()
                pictures.addAll(list)
                pictureAdapter.notifyDataSetChanged()
            }
        }
        LoaderManager.getInstance(requireActivity()).initLoader(albumType, null, fetchHelper)
    }

    private fun togglePicture(picture: Picture) {
        if (selectedPictures.contains(picture)) {
            selectedPictures.remove(picture)
        } else if (selectedPictures.size < maxCount) {
            selectedPictures.add(picture)
        } else {
            return
        }
        pictureAdapter.notifyDataSetChanged()
        onSelectionChanged?.invoke(selectedPictures, false)
    }
}

/*
 * Shows an album advertisement as a single cover preview and opens the album's detail screen when
 * that preview is tapped. The click listener is attached once in the constructor to the preview
 * view only. It reads the album from the holder's current item object at click time, so the target
 * always matches the row the holder is bound to.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedAlbumAd;
import com.milera.community.module.albumdetail.AlbumDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfAlbumAdViewHolder extends RenderSelfViewHolder<TrustedAlbumAd> {

    private final LayoutInflater mInflater;
    private final View mItemPreview;

    public RenderSelfAlbumAdViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_album_ad_holder);
    }

    public RenderSelfAlbumAdViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, groupAdapter, inflater, parent, layoutId);
        mInflater = inflater;
        mItemPreview = findViewByID(R.id.item_preview);
        ViewUtil.onClick(mItemPreview, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is passed to VdsAgent before the holder handles it.
                VdsAgent.onClick(this, v);
                onItemPreviewClick();
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedAlbumAd data, int position) {
        // Only the cover is bound here; the album id is not stored but is read again from the item
        // object on click.
        DraweeViewHelper.setImageURI(mItemPreview, data.cover, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
    }

    private void onItemPreviewClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        // The listener exists from construction, before the first bind, so a null item object is
        // logged and ignored, as are a null fragment, a missing activity and a missing album.
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedAlbumAd albumAd = (TrustedAlbumAd) ((SelfViewHolderData) itemObject).data;
        if (albumAd == null) {
            Timber.e("albumAd is null");
            return;
        }
        activity.startActivity(AlbumDetailActivity.startIntent(activity, albumAd.id));
    }


}

/*
 * Shows one album as a list entry and opens its detail screen when tapped. onItemObjectUpdate
 * fills in the cover from cover, the title, the author, episode progress, the listen count and a
 * free flag. onItemClick takes the album from the row's SelfViewHolderData and starts
 * AlbumDetailActivity with its id.
 */
package com.milera.community.render.self.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.module.albumdetail.AlbumDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;

import timber.log.Timber;

public class RenderSelfAlbumObjectItemViewHolder extends RenderSelfViewHolder<TrustedAlbum> {
    @BindView(R.id.item_cover)
    ViewGroup mItemCover;
    @BindView(R.id.item_flag_count)
    TextView mItemFlagCount;
    @BindView(R.id.item_flag_free)
    View mItemFlagFree;
    @BindView(R.id.item_title)
    TextView mItemTitle;
    @BindView(R.id.item_ext)
    TextView mItemExt;
    @BindView(R.id.item_ext2)
    TextView mItemExt2;
    @BindView(R.id.item_ext3)
    TextView mItemExt3;

    public RenderSelfAlbumObjectItemViewHolder(
            Fragment fragment,
            RecyclerViewGroupAdapter groupAdapter,
            LayoutInflater inflater,
            ViewGroup parent) {

        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_album_object_item_holder);

        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData viewHolderData) {
        // Stops with a log entry at the first missing link (fragment, activity, album), because
        // there is nothing to start an Activity from or no id to pass.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity act = fragment.getActivity();
        if (act == null) {
            Timber.e("activity is null");
            return;
        }

        // Casts without a check, so the row data must be a TrustedAlbum.
        TrustedAlbum album = (TrustedAlbum) viewHolderData.getData();
        if (album == null) {
            Timber.e("item object data is null");
            return;
        }

        act.startActivity(AlbumDetailActivity.startIntent(act, album.id));
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull TrustedAlbum object, int objectPosition) {
        // Loads cover, not midCover as RenderSelfAlbumObjectBuyItemViewHolder does, with the
        // shared cover size constants.
        DraweeViewHelper.setImageURI(mItemCover,
                object.cover,
                ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);

        mItemTitle.setText(EmotionTextViewUtil.getAllFormatText(object.title));
        mItemExt.setText(EmotionTextViewUtil.getAllFormatText(object.authName));

        // An album is treated as complete once updateAudio is at or above totalAudio. In that case
        // mItemExt2 is emptied and only "共N集" is shown. Otherwise, 3 of 10 gives "已更新3集 " and
        // "(共10集)".
        if (object.updateAudio >= object.totalAudio) {
            mItemExt2.setText(null);
            mItemExt3.setText("共" + object.totalAudio + "集");
        } else {
            mItemExt2.setText("已更新" + object.updateAudio + "集 ");
            mItemExt3.setText("(共" + object.totalAudio + "集)");
        }

        // The listen count is shown as a raw integer with no formatting.
        mItemFlagCount.setText(String.valueOf(object.totalListenCount));
        // Each branch sets the visibility explicitly, so recycling cannot carry the flag over from
        // another album.
        if (object.isFree()) {
            mItemFlagFree.setVisibility(View.VISIBLE);
        } else {
            mItemFlagFree.setVisibility(View.GONE);
        }
    }


}

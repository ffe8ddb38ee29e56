package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.manager.AlbumPlayerManager;
import com.milera.community.module.albumdetail.AlbumDetailActivity;
import com.milera.community.module.albumlist.AlbumListActivity;
import com.milera.community.module.albumplayer.AlbumPlayerActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.widget.AlbumPlayerIndicator;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Home section showing up to three albums in fixed slots. It is registered with AlbumPlayerManager
 * so the player indicator follows playback state.
 */
public class RenderSelfMainHomeStudyAlbumViewHolder extends RenderSelfViewHolder<List<TrustedAlbum>> implements AlbumPlayerManager.Callback {

    @BindView(R.id.item_more_album)
    View mItemMoreAlbum;

    @BindView(R.id.item_more_album_2)
    View mItemMoreAlbum2;

    @BindView(R.id.item_album_01)
    ViewGroup mItemAlbum01;

    @BindView(R.id.item_album_02)
    ViewGroup mItemAlbum02;

    @BindView(R.id.item_album_03)
    ViewGroup mItemAlbum03;

    @BindView(R.id.album_player_indicator)
    AlbumPlayerIndicator mAlbumPlayerIndicator;

    private List<ViewHolder> mViewHolders = new ArrayList<>();

    public RenderSelfMainHomeStudyAlbumViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        super(fragment, adapter, layoutInflater, parent, R.layout.zcool_render_main_home_study_album_view_holder);

        // Binding has to come first, because the listeners and slots set up below read the bound
        // fields.
        ButterKnife.bind(this, itemView);
        ViewUtil.onClick(mAlbumPlayerIndicator, new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }
                AlbumPlayerActivity.startIfHasPlayerContent(activity);
            }
        });
        ViewUtil.onClick(mItemMoreAlbum, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickMore();
            }
        });
        ViewUtil.onClick(mItemMoreAlbum2, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickMore();
            }
        });

        // Slot order follows the layout, 01 to 03. Slot i shows dataList item i, and the slot
        // count sets when the second "more" entry appears.
        mViewHolders.add(new ViewHolder(mItemAlbum01));
        mViewHolders.add(new ViewHolder(mItemAlbum02));
        mViewHolders.add(new ViewHolder(mItemAlbum03));

        // Sets the indicator for the current state before registering, so it is correct without
        // waiting for the first change event.
        onAlbumPlayerChanged();
        AlbumPlayerManager.getInstance().addCallback(this);
    }

    private void onClickMore() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.v("activity is null");
            return;
        }
        activity.startActivity(AlbumListActivity.startIntent(activity));
    }

    /**
     * Opens the detail screen by album id. A null album only logs.
     */
    private void onClickItem(TrustedAlbum trustedAlbum) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.v("activity is null");
            return;
        }
        if (trustedAlbum == null) {
            Timber.e("item object data is null");
            return;
        }
        activity.startActivity(AlbumDetailActivity.startIntent(activity, trustedAlbum.id));
    }

    /**
     * Keeps the child views of one album slot, so a rebind does not look them up again.
     */
    private class ViewHolder {
        final View mItemView;

        final View      mCover;
        final ViewGroup mItemFlagPan;
        final TextView  mItemFlagCount;
        final View      mItemFlagFree;
        final TextView  mTitle;
        final TextView  mExt;
        final TextView  mExt2;
        final TextView  mExt3;

        private ViewHolder(View itemView) {
            mItemView = itemView;

            mCover = ViewUtil.findViewById(mItemView, R.id.item_album_cover);
            mItemFlagPan = ViewUtil.findViewById(mItemView, R.id.item_flag_pan);
            mItemFlagCount = ViewUtil.findViewById(mItemFlagPan, R.id.item_flag_count);
            mItemFlagFree = ViewUtil.findViewById(mItemFlagPan, R.id.item_flag_free);
            mTitle = ViewUtil.findViewById(mItemView, R.id.item_album_title);
            mExt = ViewUtil.findViewById(mItemView, R.id.item_album_ext);
            mExt2 = ViewUtil.findViewById(mItemView, R.id.item_album_ext2);
            mExt3 = ViewUtil.findViewById(mItemView, R.id.item_album_ext3);
        }

        /**
         * GONE, so an empty album slot takes no space. Course slots differ: they keep their space
         * when empty.
         */
        private void hide() {
            mItemView.setVisibility(View.GONE);
        }

        private void show(final TrustedAlbum itemObject) {
            mItemView.setVisibility(View.VISIBLE);

            DraweeViewHelper.setImageURI(mCover, itemObject.midCover, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
            mTitle.setText(EmotionTextViewUtil.getAllFormatText(itemObject.title));
            mExt.setText(EmotionTextViewUtil.getAllFormatText(itemObject.authName));
            // Once all episodes are out (updateAudio >= totalAudio) only the total shows.
            // Otherwise both counts show. Example: 10 of 10 clears mExt2; 6 of 10 shows 6 in mExt2
            // and 10 in mExt3.
            if (itemObject.updateAudio >= itemObject.totalAudio) {
                mExt2.setText(null);
                mExt3.setText("\u5171" + itemObject.totalAudio + "\u96c6");
            } else {
                mExt2.setText("\u5df2\u66f4\u65b0" + itemObject.updateAudio + "\u96c6 ");
                mExt3.setText("(\u5171" + itemObject.totalAudio + "\u96c6)");
            }
            // The listener is replaced on every bind, so a click opens the album shown now, not
            // one from an earlier bind.
            ViewUtil.onClick(mItemView, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onClickItem(itemObject);
                }
            });
            mItemFlagCount.setText(String.valueOf(itemObject.totalListenCount));
            if (itemObject.isFree()) {
                mItemFlagFree.setVisibility(View.VISIBLE);
            } else {
                mItemFlagFree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example with 3 slots: 5 albums fill all three and show the second "more" entry, and the
     * extra two are not shown. 2 albums fill two slots, hide the third and hide that entry. An
     * empty list hides every slot.
     */
    @Override public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull List<TrustedAlbum> dataList, int position) {
        int dataSize = dataList.size();
        int viewHolderSize = mViewHolders.size();
        if (dataSize > viewHolderSize) {
            mItemMoreAlbum2.setVisibility(View.VISIBLE);
            for (int i = 0; i < viewHolderSize; i++) {
                mViewHolders.get(i).show(dataList.get(i));
            }
        } else {
            mItemMoreAlbum2.setVisibility(View.GONE);
            for (int i = 0; i < dataSize; i++) {
                mViewHolders.get(i).show(dataList.get(i));
            }
            for (int i = dataSize; i < viewHolderSize; i++) {
                mViewHolders.get(i).hide();
            }
        }
    }

    /**
     * Goes through Threads.runOnUi so the visibility change happens on the UI thread, whatever
     * thread the callback arrives on.
     */
    @Override public void onAlbumPlayerChanged() {
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (AlbumPlayerManager.getInstance().getPlayTrustedAlbum() != null) {
                    mAlbumPlayerIndicator.setVisibility(View.VISIBLE);
                } else {
                    mAlbumPlayerIndicator.setVisibility(View.GONE);
                }
            }
        });
    }
}

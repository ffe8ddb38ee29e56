/*
 * Binds a feed card backed directly by a Card3002Bean. onCreateViewHolder inflates
 * holder_card_3002 into an ItemHolder, and onBindViewHolder casts back to that holder to show up
 * to three covers, an avatar, texts and a click listener. Cover visibility is recomputed on every
 * bind so recycled rows never show a previous item's images. The constructor only keeps the
 * AdapterRangeListener; the Context is ignored.
 */
package com.milera.community.feed.holder;

import app.feed.cardclick.Card3002ItemClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.adapter.AdapterRangeListener;
import app.ui2.GlideLoaderKt;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.card.Card3002Bean;

import java.util.List;

public final class Card3002Holder extends ItemViewBinder {

    /**
     * Assigned only by the constructor.
     */
    public AdapterRangeListener listener;

    /**
     * Caches the cover, avatar and text views found once at creation, so binding does no view
     * lookups.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageLoaderView cover;
        public final ImageLoaderView secondCover;
        public final ImageLoaderView thirdCover;

        public final ImageLoaderView avatar;
        public final AppCompatTextView title;

        public final AppCompatTextView folderName;
        public final AppCompatTextView username;
        public final AppCompatTextView praiseCount;

        public ItemHolder(final View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_card_3002_cover);
            secondCover = itemView.findViewById(R.id.iv_card_3002_cover_1);
            thirdCover = itemView.findViewById(R.id.iv_card_3002_cover_2);

            title = itemView.findViewById(R.id.tv_card_3002_title);
            folderName = itemView.findViewById(R.id.tv_card_3002_folder_name);

            avatar = itemView.findViewById(R.id.iv_card_3002_avatar);
            username = itemView.findViewById(R.id.tv_card_3002_username);

            praiseCount = itemView.findViewById(R.id.tv_card_3002_praise_count);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        final View view = inflater.inflate(R.layout.holder_card_3002, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final Object data) {
        // Casts require this binder to be registered for Card3002Bean and the holder to come from
        // onCreateViewHolder; otherwise a ClassCastException is thrown.
        final ItemHolder holder = (ItemHolder) viewHolder;
        final Card3002Bean item = (Card3002Bean) data;
        // covers must be non-null. An empty list loads no cover and hides the three cover views;
        // fewer than three hide the second and third, so a recycled row shows none of the previous
        // item's covers there.
        List<String> covers = item.getCovers();
        int coverVisibility = covers.isEmpty() ? View.INVISIBLE : View.VISIBLE;
        // Example: three or more covers make all three views VISIBLE; one or two leave only the
        // main cover visible, and zero hide all three.
        int sideCoverVisibility = covers.size() < 3 ? View.INVISIBLE : View.VISIBLE;
        holder.cover.setVisibility(coverVisibility);
        holder.secondCover.setVisibility(sideCoverVisibility);
        holder.thirdCover.setVisibility(sideCoverVisibility);
        if(!covers.isEmpty()) {
            // With one or two covers just the first URL is loaded; entries beyond the third are
            // never read.
            if (covers.size() < 3){
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.cover, covers.get(0)));
            }else {
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.cover, covers.get(0)));
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.secondCover, covers.get(1)));
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.thirdCover, covers.get(2)));
            }
        }
        final GlideOptions avatarOptions = GlideLoaderKt.fromUrl(holder.avatar, item.getAvatar2x());
        GlideLoaderKt.error(avatarOptions, R.color.color_ededed);
        // A placeholder and an error colour are both set, so the avatar shows the flat colour
        // while loading and when the URL fails.
        GlideLoaderKt.placeholder(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.load(avatarOptions);

        holder.folderName.setText(item.getObjectTypeStr());
        holder.title.setText(item.getTitle());
        holder.username.setText(item.getUsername());
        holder.praiseCount.setText(item.getFocusCountStr());

        final View itemView = holder.itemView;
        // Replaced on each bind so the click always refers to the bean currently shown; 1000 is
        // passed through as given.
        itemView.setOnClickListener(new Card3002ItemClickListener(itemView,1000,this,holder,item));
    }

    /**
     * Keeps the listener and ignores the Context.
     */
    public Card3002Holder(final Context context, AdapterRangeListener listener) {
        this.listener = listener;
    }
}

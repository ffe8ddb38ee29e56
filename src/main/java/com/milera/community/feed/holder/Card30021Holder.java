/*
 * Binds one feed card whose data is a Card30021Bean wrapping a Card3002Bean. onCreateViewHolder
 * inflates holder_card_30021 and caches its views in ItemHolder, and onBindViewHolder later casts
 * back to that holder and fills it. Every field except the content count is read from the inner
 * Card3002Bean; the count comes from the wrapper itself. Each bind resets cover and tag visibility
 * and installs a fresh click listener, so a recycled row carries nothing over from the item it
 * showed before.
 */
package com.milera.community.feed.holder;

import app.feed.cardclick.Card3002ClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import app.adapter.AdapterRangeListener;
import app.ui2.GlideLoaderKt;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.card.Card30021Bean;
import com.milera.community.feed.bean.card.Card3002Bean;

import java.util.List;

/**
 *
 * 合集数据类型
 */
public final class Card30021Holder extends ItemViewBinder {

    /**
     * Set once by the constructor; the Context argument is not kept.
     */
    public AdapterRangeListener listener;

    public Card30021Holder(final Context context, AdapterRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each child view once when the row is created, so later binds reuse the references
     * instead of searching the view tree again.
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

        public final AppCompatTextView contentCount;
        public final AppCompatImageView tag;

        public ItemHolder(final View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_card_30021_cover);
            secondCover = itemView.findViewById(R.id.iv_card_30021_cover_1);
            thirdCover = itemView.findViewById(R.id.iv_card_30021_cover_2);

            title = itemView.findViewById(R.id.tv_card_30021_title);
            folderName = itemView.findViewById(R.id.tv_card_30021_folder_name);

            avatar = itemView.findViewById(R.id.iv_card_30021_avatar);
            username = itemView.findViewById(R.id.tv_card_30021_username);

            praiseCount = itemView.findViewById(R.id.tv_card_30021_praise_count);

            contentCount = itemView.findViewById(R.id.tv_card_30021_content_count);
            tag = itemView.findViewById(R.id.iv_card_30021_tag);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        // The view is not attached here (false), because RecyclerView attaches rows itself;
        // passing parent still gives the inflated root its layout params.
        final View view = inflater.inflate(R.layout.holder_card_30021, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final Object data) {
        // Both casts assume the adapter registered this binder for Card30021Bean and that the
        // holder came from onCreateViewHolder above; anything else throws ClassCastException.
        final ItemHolder holder = (ItemHolder) viewHolder;
        final Card30021Bean item = (Card30021Bean) data;
        final Card3002Bean bean = item.getCard3002Bean();
        // covers must be non-null. An empty list loads no cover at all and hides the three cover
        // views; fewer than three hide the second and third, so a recycled row shows none of the
        // previous item's covers there.
        List<String> covers = bean.getCovers();
        // Example: with two covers the main cover is VISIBLE and both side covers are INVISIBLE;
        // INVISIBLE keeps their space in the layout, unlike GONE.
        int coverVisibility = covers.isEmpty() ? View.INVISIBLE : View.VISIBLE;
        int sideCoverVisibility = covers.size() < 3 ? View.INVISIBLE : View.VISIBLE;
        holder.cover.setVisibility(coverVisibility);
        holder.secondCover.setVisibility(sideCoverVisibility);
        holder.thirdCover.setVisibility(sideCoverVisibility);
        if(!covers.isEmpty()) {
            // With one or two covers only the first URL is loaded, so a second URL in a two-item
            // list is never shown.
            if (covers.size() < 3){
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.cover, covers.get(0)));
            }else{
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.cover, covers.get(0)));
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.secondCover, covers.get(1)));
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(holder.thirdCover, covers.get(2)));
            }
        }

        final GlideOptions avatarOptions = GlideLoaderKt.fromUrl(holder.avatar, bean.getAvatar2x());
        // Only an error colour is set here, with no placeholder, so the view keeps whatever it
        // showed until the new avatar arrives or fails.
        GlideLoaderKt.error(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.load(avatarOptions);
        holder.folderName.setText(bean.getObjectTypeStr());
        holder.title.setText(bean.getTitle());
        holder.username.setText(bean.getUsername());
        holder.praiseCount.setText(bean.getFocusCountStr());
        holder.contentCount.setText(item.getContentStr());

        // Both branches run on every bind so a recycled row's tag is always reset; any recommend
        // value other than 2 or 3 hides it.
        if (bean.getRecommend() == 2 || bean.getRecommend() == 3) {
            ViewUtils.show(holder.tag);
        }else {
            ViewUtils.hide(holder.tag);
        }

        final View itemView = holder.itemView;
        // A new listener replaces the previous one on each bind, capturing this binder, the holder
        // and the current bean; the 1000 is passed through unchanged.
        itemView.setOnClickListener(new Card3002ClickListener(itemView,1000,this,holder, bean));
    }
}

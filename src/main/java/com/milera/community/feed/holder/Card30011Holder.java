/*
 * Binds a feed card whose data is a Card3001Bean wrapped in a Card30011Bean. onCreateViewHolder
 * inflates the row and caches its child views in ItemHolder. onBindViewHolder loads the cover and
 * avatar, picks a hot-level badge, a praise-or-view counter and a visibility label from the inner
 * bean, and attaches four click listeners. Each optional view is set to shown or hidden on every
 * bind, because recycled holders would otherwise keep the state of the previous item. notifyEvent
 * is the only shown path that reaches the stored AdapterRangeListener.
 */
package com.milera.community.feed.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.AdapterRangeListener;
import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.feed.cardclick.Card30011ClickListener;
import app.feed.cardclick.Card30011ExposureClickListener;
import app.feed.cardclick.Card30011ItemClickListener;
import app.feed.cardclick.Card30011MoreClickListener;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.card.Card30011Bean;
import com.milera.community.feed.bean.card.Card3001Bean;

public final class Card30011Holder extends ItemViewBinder {

    /**
     * Listener passed to the constructor; notifyEvent calls it, so it must be non-null by then.
     */
    public AdapterRangeListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, parent only supplies layout params and RecyclerView adds the
        // row itself.
        View view = inflater.inflate(R.layout.holder_card_30011, parent, false);
        return new ItemHolder(view);
    }

    public Card30011Holder(Context ctx, AdapterRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up every child view once per created row, so repeated binds reuse the references
     * instead of searching the view tree again.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageLoaderView cover;
        public final AppCompatImageView hotLevel;
        public final AppCompatTextView title;
        public final ImageLoaderView avatar;
        public final AppCompatTextView username;
        public final AppCompatTextView createTime;
        public final AppCompatImageView flagIcon;
        public final AppCompatTextView flagCount;
        public final TextView visible;

        public ItemHolder(final View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_card_30011_cover);
            hotLevel = itemView.findViewById(R.id.iv_card_30011_hot_level);
            title = itemView.findViewById(R.id.tv_card_30011_title);
            avatar = itemView.findViewById(R.id.iv_card_30011_avatar);
            username = itemView.findViewById(R.id.tv_card_30011_username);
            createTime = itemView.findViewById(R.id.tv_card_30011_create_time);
            flagIcon = itemView.findViewById(R.id.iv_card_30011_flag);
            flagCount = itemView.findViewById(R.id.tv_card_30011_flag_count);
            visible = itemView.findViewById(R.id.tv_card_30011_visible);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts assume the adapter pairs this binder with holders from onCreateViewHolder and
        // with Card30011Bean items; any other type throws ClassCastException.
        ItemHolder itemHolder = (ItemHolder) holder;
        Card30011Bean itemBean = (Card30011Bean) item;

        Card3001Bean bean = itemBean.getCard3001Bean();
        int recResId = 0;

        // The cover gets no error image, while the avatar falls back to color_ededed if its load
        // fails.
        GlideLoaderKt.load(GlideLoaderKt.fromUrl(itemHolder.cover, bean.getCover1x()));
        GlideOptions avatarOptions = GlideLoaderKt.fromUrl(itemHolder.avatar, bean.getAvatar2x());
        GlideLoaderKt.error(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.load(avatarOptions);

        // recommend 1, 2 or 3 selects svg_hot_1, 2 or 3. Any other value, such as 0 or 4, leaves
        // recResId at 0, which the check below treats as no badge.
        switch (bean.getRecommend()) {
            case 1: {
                recResId = R.drawable.svg_hot_1;
                break;
            }
            case 2: {
                recResId = R.drawable.svg_hot_2;
                break;
            }
            case 3: {
                recResId = R.drawable.svg_hot_3;
                break;
            }
            default: {
                recResId = 0;
                break;
            }

        }
        if (recResId != 0) {
            ViewUtils.show(itemHolder.hotLevel);
            itemHolder.hotLevel.setImageResource(recResId);
        } else {
            ViewUtils.hide(itemHolder.hotLevel);
        }

        itemHolder.hotLevel.setImageResource(recResId);
        itemHolder.title.setText(bean.getTitle());
        itemHolder.username.setText(bean.getUsername());
        // Publish time comes from the wrapper itemBean, not from the inner bean.
        itemHolder.createTime.setText(itemBean.getPublishTimeDiffStr());

        // Shown first so that a counter hidden by an earlier bind reappears; the final else hides
        // them again.
        ViewUtils.show(itemHolder.flagIcon);
        ViewUtils.show(itemHolder.flagCount);

        // Likes win over views: recommendCount 12 shows svg_praise with the recommend string,
        // recommendCount 5 with viewCount 40 shows svg_eye with the view string, and both below 10
        // hides icon and text.
        if (bean.getRecommendCount() >= 10){
            itemHolder.flagIcon.setImageResource(R.drawable.svg_praise);
            itemHolder.flagCount.setText(bean.getRecommendCountStr());
        } else if (bean.getViewCount() >= 10) {
            itemHolder.flagIcon.setImageResource(R.drawable.svg_eye);
            itemHolder.flagCount.setText(bean.getViewCountStr());
        } else {
            ViewUtils.hide(itemHolder.flagIcon);
            ViewUtils.hide(itemHolder.flagCount);
        }

        // show 2 marks the card as hidden and show 1 as fans-only; any other value hides the
        // label.
        if (bean.getShow() == 2) {
            ViewUtils.show(itemHolder.visible);
            itemHolder.visible.setText(ViewUtils.getString(R.string.text_share_hide));
        } else if (bean.getShow() == 1){
            ViewUtils.show(itemHolder.visible);
            itemHolder.visible.setText(ViewUtils.getString(R.string.text_only_to_see_fans));
        } else {
            ViewUtils.hide(itemHolder.visible);
        }


        // The row listener receives the wrapper itemBean, while the avatar, username and time
        // listeners receive the inner bean. Each listener also gets its view, 1000, this binder
        // and the holder.
        itemHolder.itemView.setOnClickListener(new Card30011ExposureClickListener(itemHolder.itemView, 1000, this, itemHolder, itemBean));
        itemHolder.avatar.setOnClickListener(new Card30011ClickListener(itemHolder.avatar, 1000, this, itemHolder, bean));
        itemHolder.username.setOnClickListener(new Card30011ItemClickListener(itemHolder.username, 1000, this, itemHolder, bean));
        itemHolder.createTime.setOnClickListener(new Card30011MoreClickListener(itemHolder.createTime, 1000, this, itemHolder, bean));
    }


    /**
     * Forwards the position and the inner bean to the holder's listener under the fixed code 2092.
     */
    public static final void notifyEvent(Card30011Holder holder, int position, Card3001Bean bean) {
        holder.listener.onItemRangeChanged(2092, position, bean);
    }

}

/*
 * Binds one member row in the nested designer list, using the item_holder_recommend_friend layout.
 * Each bind loads the avatar, shows at most one honor image and an optional tag, sets the count
 * texts and installs a click listener. The flag and tag are hidden first and shown only when there
 * is data for them, so recycled rows never keep stale views. The callback given to the constructor
 * is stored in onCoolClicked for others to call.
 */
package com.milera.community.feed.holder;

import app.feed.cardclick.CardFriendClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.MemberHonor;
import com.milera.community.feed.bean.Members;
import com.milera.community.feed.view.widgets.RightPaddingTextView;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class CardFriendHolder extends ItemViewBinder {

    /**
     * Holds the constructor's callback after an unchecked cast from its wildcard type, so it can
     * be invoked with Members and Integer directly.
     */
    public final Function2<Members, Integer, Unit> onCoolClicked;

    /**
     * Finds the avatar, name, flag, counts and tag views once per created row.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageLoaderView avatar;
        public final RightPaddingTextView username;
        public final AppCompatImageView flag;
        public final AppCompatTextView creationCount;
        public final AppCompatTextView fansCount;
        public final AppCompatTextView tag;

        public ItemHolder(final View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_friend_avatar);
            username = itemView.findViewById(R.id.tv_friend_username);
            flag = itemView.findViewById(R.id.iv_friend_flag);
            creationCount = itemView.findViewById(R.id.tv_friend_creation_count);
            fansCount = itemView.findViewById(R.id.tv_friend_fans_count);
            tag = itemView.findViewById(R.id.tv_friend_flag);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.item_holder_recommend_friend, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final Object data) {
        final ItemHolder holder = (ItemHolder) viewHolder;
        // Requires the adapter to route only Members to this binder; the holder must come from
        // onCreateViewHolder.
        final Members item = (Members) data;
        final ImageLoaderView avatar = holder.avatar;
        final GlideOptions avatarOptions = GlideLoaderKt.fromUrl(avatar, item.getAvatar());
        // Placeholder and error share one colour, so an empty or failing avatar URL leaves a flat
        // coloured circle area instead of the last user's picture.
        GlideLoaderKt.placeholder(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.error(avatarOptions, R.color.color_ededed);
        GlideLoaderKt.load(avatarOptions);
        holder.username.setTextContent(item.getUsername());

        final AppCompatImageView flag = holder.flag;
        final List<MemberHonor> memberHonors = item.getMemberHonors();
        // Hidden first and shown only when honors exist, so a recycled row never keeps a stale
        // flag. Only one honor image, the first, is displayed.
        ViewUtils.hide(flag);
        if (!memberHonors.isEmpty()) {
            // CollectionsKt.first throws on an empty list, which the isEmpty check above prevents.
            final MemberHonor first = CollectionsKt.first(memberHonors);
            ViewUtils.show(flag);
            GlideLoaderKt.load(GlideLoaderKt.fromUrl(flag, first.getImage()));
        }

        holder.creationCount.setText(item.getContentCountStr());
        holder.fansCount.setText(item.getFansCountStr());

        // TextUtils.isEmpty treats both null and "" as empty, so either leaves the tag hidden.
        ViewUtils.hide(holder.tag);
        if (!TextUtils.isEmpty(item.getTag())) {
            ViewUtils.show(holder.tag);
            holder.tag.setText(item.getTag());
        }

        final View itemView = holder.itemView;
        // The listener is rebuilt on each bind with this binder, the current member and the
        // holder; 1000 is passed through unchanged.
        itemView.setOnClickListener(new CardFriendClickListener(itemView,1000,this,item,holder));
    }

    public CardFriendHolder(final Context context, final Function2<? super Members, ? super Integer, Unit> onCoolClickedAction) {
        super();
        // The Context argument is not stored.
        this.onCoolClicked = (Function2<Members, Integer, Unit>)onCoolClickedAction;
    }
}

/*
 * Binds a CoolFriendBean into a small row with an image and a name. One entry, whose id is "-2",
 * is drawn from fixed resources instead of user data. onCreateViewHolder inflates the layout with
 * the stored context, and ItemHolder caches the image and text views. onBindViewHolder chooses the
 * image source and the title, then sets a click listener built from this binder and the item.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.search.holder.AllCoolItemClickListener;

import app.base.util.ViewUtils;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.bean.CoolFriendBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AllCoolItemHolder extends ItemViewBinder<CoolFriendBean, AllCoolItemHolder.ItemHolder> {

    public final Context context;
    public final Function1<CoolFriendBean, Unit> clickAction;

    public AllCoolItemHolder(Context context, Function1<? super CoolFriendBean, Unit> onClickedItemAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickedItemAction, "onClickedItemAction");
        this.context = context;
        // The wildcard function type is narrowed by an unchecked cast, which holds because the
        // function only receives a CoolFriendBean.
        clickAction = (Function1<CoolFriendBean, Unit>) onClickedItemAction;
    }

    @Override
    public void onBindViewHolder(@NotNull ItemHolder holder, @NotNull CoolFriendBean item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        String title;

        // "-2" marks the trailing "see more" entry
        if (Intrinsics.areEqual(item.getId(),"-2")) {
            // The special entry sets only a placeholder drawable and leaves the url unset.
            ImageLoaderRequest request = new ImageLoaderRequest(context);
            request.placeholderResId = R.drawable.svg_all_attention;
            request.into(holder.coverView);
            title = ViewUtils.getString(R.string.text_see_more);
        } else {
            // Any other id loads the bean's avatar url into the same cover view, using a new
            // request on each bind.
            ImageLoaderRequest request = new ImageLoaderRequest(context);
            request.url = item.getAvatar();
            request.into(holder.coverView);
            title = item.getUsername();
        }

        // The text is set after either branch, so a recycled row always gets its title replaced.
        holder.titleView.setText(title);

        // This replaces any listener from an earlier bind, so clicks refer to the item bound now.
        holder.itemView.setOnClickListener(new AllCoolItemClickListener(holder.itemView, 1000, this, item));
    }

    @NotNull
    @Override
    public ItemHolder onCreateViewHolder(@NotNull LayoutInflater inflater,
                                         @NotNull ViewGroup parent) {
        // Inflates with the stored context. attachToRoot is false because RecyclerView attaches
        // the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_head_cool_friend_item, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Finds the image and the title views once per inflated row, so binding does not search the
     * view tree again.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final ImageLoaderView coverView;

        public final AppCompatTextView titleView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cool_friend_item);
            titleView = itemView.findViewById(R.id.tv_cool_friend_item);
        }
    }
}

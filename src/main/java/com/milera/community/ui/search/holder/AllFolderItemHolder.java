/*
 * Binds the folder inside a CardCommonBean into a search result row with three cover images, a
 * type label, a title and a focus count. onCreateViewHolder inflates the row and ItemHolder caches
 * its six views. onBindViewHolder first sets cover visibility from whether the folder has any
 * covers, then fills the three slots from the cover list, then sets the texts, and last sets a
 * click listener built from this binder and the card. The constructor's callback takes a Folder
 * rather than the whole card.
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
import app.search.holder.AllFolderClickListener;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.feed.bean.Folder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class AllFolderItemHolder extends ItemViewBinder<CardCommonBean, AllFolderItemHolder.ItemHolder> {

    public final Context context;
    public final Function1<Folder, Unit> clickAction;

    public AllFolderItemHolder(Context context, Function1<? super Folder, Unit> onClickedFolderItemAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickedFolderItemAction, "onClickedFolderItemAction");
        this.context = context;
        // The wildcard function type is narrowed by an unchecked cast, which holds because the
        // function only receives a Folder.
        this.clickAction = (Function1<Folder, Unit>) onClickedFolderItemAction;
    }

    @Override
    public void onBindViewHolder(@NotNull ItemHolder holder, @NotNull CardCommonBean item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        Folder bean = item.getFolder();

        // With an empty cover list, all three cover views are hidden.
        int coverVisibility = bean.getCovers().isEmpty() ? View.INVISIBLE : View.VISIBLE;
        holder.coverView.setVisibility(coverVisibility);
        holder.cover1View.setVisibility(coverVisibility);
        holder.cover2View.setVisibility(coverVisibility);
        if(!bean.getCovers().isEmpty()) {

            List<String> imgs = bean.getCovers();

            // with fewer than three covers the first one fills every slot
            if(imgs.size() < 3) {
                ImageLoaderRequest coverRequest = new ImageLoaderRequest(context);
                coverRequest.url = imgs.get(0);
                coverRequest.into(holder.coverView);
                ImageLoaderRequest cover1Request = new ImageLoaderRequest(context);
                cover1Request.url = imgs.get(0);
                cover1Request.into(holder.cover1View);
                ImageLoaderRequest cover2Request = new ImageLoaderRequest(context);
                cover2Request.url = imgs.get(0);
                cover2Request.into(holder.cover2View);
            } else {
                // With three or more covers, each slot takes its own url in list order. For a list
                // of a, b, c and d, the views show a, b and c, and d is not shown.
                ImageLoaderRequest coverRequest = new ImageLoaderRequest(context);
                coverRequest.url = imgs.get(0);
                coverRequest.into(holder.coverView);
                ImageLoaderRequest cover1Request = new ImageLoaderRequest(context);
                cover1Request.url = imgs.get(1);
                cover1Request.into(holder.cover1View);
                ImageLoaderRequest cover2Request = new ImageLoaderRequest(context);
                cover2Request.url = imgs.get(2);
                cover2Request.into(holder.cover2View);
            }
        }

        // The label shows the folder's object type string, and praiseCountView shows the focus
        // count.
        holder.nameView.setText(bean.getObjectTypeStr());
        holder.titleView.setText(bean.getTitle());
        holder.praiseCountView.setText(bean.getFocusCountStr());

        // The listener gets the whole card rather than the holder, and it replaces any listener
        // set by an earlier bind.
        holder.itemView.setOnClickListener(new AllFolderClickListener(holder.itemView, 1000, this, item));
    }

    @NotNull
    @Override
    public ItemHolder onCreateViewHolder(@NotNull LayoutInflater inflater,
                                         @NotNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = inflater.inflate(R.layout.holder_search_all_result_folder, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Finds the three cover views and the three text views once per inflated row, so binding
     * reuses these references.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final ImageLoaderView coverView;

        public final ImageLoaderView cover1View;
        public final ImageLoaderView cover2View;

        public final AppCompatTextView titleView;
        public final AppCompatTextView nameView;
        public final AppCompatTextView  praiseCountView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_search_result_all_folder_cover);
            cover1View = itemView.findViewById(R.id.iv_search_result_all_folder_cover_1);
            cover2View = itemView.findViewById(R.id.iv_search_result_all_folder_cover_2);
            titleView = itemView.findViewById(R.id.tv_search_result_all_folder_title);
            nameView = itemView.findViewById(R.id.tv_search_result_all_folder_name);
            praiseCountView = itemView.findViewById(R.id.tv_search_result_all_folder_praise_count);
        }
    }
}

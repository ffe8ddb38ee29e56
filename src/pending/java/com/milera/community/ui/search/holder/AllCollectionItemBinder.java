/*
 * Turns a FolderEntity into a search-result collection row. onCreateViewHolder inflates the row
 * layout and wraps it in ItemHolder, which looks up every child view once; onBindViewHolder then
 * fills those cached views from the entity each time a row is shown or reused. All views the bind
 * touches are written on every bind, except coverTwo and coverThree when there are fewer than
 * three covers. Clicks go through an ItemClickListener built from the binder, the holder and the
 * entity of the latest bind.
 */
package com.milera.community.ui.search.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.common.adapter.BaseItemBinder;
import com.app.common.adapter.OnItemActionListener;
import com.app.common.image.ImageLoader;
import com.app.main.ui.search.click.ItemClickListener;
import com.base.util.ResourceUtils;
import com.support.internal.util.ToStringBuilder;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.feed.bean.FolderEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Binds a collection row: up to three covers, the creator's avatar and name, folder type, counts,
 * and a tag shown only for some recommend levels.
 */
public final class AllCollectionItemBinder extends BaseItemBinder {
    /**
     * Public and not final, but the constructor is the only shown code that assigns it; the binder
     * passes itself to ItemClickListener on each bind.
     */
    public OnItemActionListener listener;

    /**
     * Called once per new holder; onBindViewHolder only reuses the views looked up here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ToStringBuilder.inflate(inflater, "inflater", parent, "parent", R.layout.item_search_all_collection_layout, parent, false);
        // The inflated view is checked before ItemHolder searches it for child ids, so a failed
        // inflation stops here.
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new AllCollectionItemBinder.ItemHolder(view);
    }

    /**
     * Both casts run before the null checks, so an item that is not a FolderEntity fails with
     * ClassCastException, while a null item passes the cast and fails the check.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        AllCollectionItemBinder.ItemHolder itemHolder = (AllCollectionItemBinder.ItemHolder) holder;
        FolderEntity entity = (FolderEntity) item;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        Intrinsics.checkNotNullParameter(entity, "item");
        // The cover count picks one of three branches: none, fewer than three, or three and more.
        List<String> covers = entity.getCovers();
        // These locals are reused for each load in this method, including the avatar load below.
        ImageLoaderView coverView;
        GlideOptions options;
        // With no covers, the three cover slots are cleared.
        if (!covers.isEmpty()) {
            // With one or two covers only the first slot gets an image; coverTwo and coverThree
            // are not touched on this path.
            if (covers.size() < 3) {
                // For example, with two covers, covers.get(1) is never read; only the first URL
                // reaches coverOne.
                coverView = itemHolder.coverOne;
                options = ImageLoader.load(coverView, covers.get(0));
                ImageLoader.display(options);
            } else {
                // The three slots take indices 0, 1 and 2 in order. With five covers, indices 3
                // and 4 are ignored.
                options = ImageLoader.load(itemHolder.coverOne, covers.get(0));
                ImageLoader.display(options);
                options = ImageLoader.load(itemHolder.coverTwo, covers.get(1));
                ImageLoader.display(options);
                coverView = itemHolder.coverThree;
                options = ImageLoader.load(coverView, covers.get(2));
                ImageLoader.display(options);
            }
        } else {
            // Clearing all three slots keeps a reused holder from showing covers left over from an
            // earlier row.
            itemHolder.coverOne.setImageDrawable(null);
            itemHolder.coverTwo.setImageDrawable(null);
            itemHolder.coverThree.setImageDrawable(null);
        }

        // The avatar URL comes from the creator object, which is read again for the username
        // below. The placeholder is set on these options after load and before display.
        options = ImageLoader.load(itemHolder.avatarView, entity.getCreatorObj().getAvatar2x());
        // The avatar shows color_ededed until its image arrives.
        ImageLoader.placeholder(options, R.color.color_ededed);
        ImageLoader.display(options);
        // folderNameView shows the object type string, not a folder title.
        itemHolder.folderNameView.setText(entity.getObjectTypeStr());
        itemHolder.titleView.setText(entity.getTitle());
        itemHolder.usernameView.setText(entity.getCreatorObj().getUsername());
        // The view held as praiseCountView shows the focus count string.
        itemHolder.praiseCountView.setText(entity.getFocusCountStr());
        itemHolder.contentCountView.setText(entity.getContentCountStr());
        // The tag is visible only for recommend values 2 and 3. Every other value hides it, which
        // also resets a recycled row.
        if (entity.getRecommend() != 2 && entity.getRecommend() != 3) {
            ResourceUtils.hide(itemHolder.tagView);
        } else {
            ResourceUtils.show(itemHolder.tagView);
        }

        // The root view of this holder takes the click, so the whole row is clickable.
        View itemView = itemHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // The click listener is replaced on every bind so a click carries the entity and holder
        // bound most recently.
        itemView.setOnClickListener(new ItemClickListener(itemView, 1000, this, itemHolder, entity));
    }

    /**
     * The listener is required; null fails the parameter check here.
     */
    public AllCollectionItemBinder(OnItemActionListener listener) {
        // The listener is stored as given; the ItemHolder views are not touched until the adapter
        // creates a holder.
        super();
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Holds ten views of one row, found once when the holder is built, so each bind writes to them
     * directly.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Filled in list order from covers, slot one from index 0.
         */
        public final ImageLoaderView coverOne;
        public final ImageLoaderView coverTwo;
        public final ImageLoaderView coverThree;
        public final AppCompatTextView titleView;
        public final AppCompatTextView folderNameView;
        public final ImageLoaderView avatarView;
        public final AppCompatTextView usernameView;
        public final AppCompatTextView praiseCountView;
        public final AppCompatTextView contentCountView;
        /**
         * Its visibility depends on the recommend value.
         */
        public final AppCompatImageView tagView;

        /**
         * Each lookup is checked, so a layout missing one of these ids fails when the holder is
         * created rather than at bind time.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Each cast follows its null check; a view of a different class under the same id
            // fails with ClassCastException here.
            View view = itemView.findViewById(R.id.iv_card_30021_cover);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_card_30021_cover)");
            this.coverOne = (ImageLoaderView) view;
            view = itemView.findViewById(R.id.iv_card_30021_cover_1);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_card_30021_cover_1)");
            this.coverTwo = (ImageLoaderView) view;
            view = itemView.findViewById(R.id.iv_card_30021_cover_2);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_card_30021_cover_2)");
            this.coverThree = (ImageLoaderView) view;
            view = itemView.findViewById(R.id.tv_card_30021_title);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tv_card_30021_title)");
            this.titleView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.tv_card_30021_folder_name);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026v_card_30021_folder_name)");
            this.folderNameView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.iv_card_30021_avatar);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_card_30021_avatar)");
            this.avatarView = (ImageLoaderView) view;
            view = itemView.findViewById(R.id.tv_card_30021_username);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tv_card_30021_username)");
            this.usernameView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.tv_card_30021_praise_count);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026_card_30021_praise_count)");
            this.praiseCountView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.tv_card_30021_content_count);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026card_30021_content_count)");
            this.contentCountView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.iv_card_30021_tag);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_card_30021_tag)");
            this.tagView = (AppCompatImageView) view;
        }
    }
}

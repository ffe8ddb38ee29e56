/*
 * Turns a DesignServiceBean into a search-result row. onCreateViewHolder inflates the row and
 * wraps it in ItemHolder, which caches six child views; onBindViewHolder writes the bean's first
 * picture, name, user avatar, username and online state into them on every bind. The click
 * function from the constructor is stored on the binder, and each bind installs a
 * DesignServiceClickListener built from the binder, the bean and the holder.
 */
package com.milera.community.ui.search.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.common.adapter.BaseItemBinder;
import com.app.common.image.ImageLoader;
import com.app.main.ui.search.click.DesignServiceClickListener;
import com.base.util.ResourceUtils;
import com.support.internal.util.ToStringBuilder;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.search.bean.DesignServiceBean;
import com.milera.community.ui.search.bean.Pic;
import com.milera.community.widgets.TouchBorderView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a design-service row: the first picture as its cover, the service name, the provider's
 * avatar and username, and an online indicator.
 */
public final class SearchDesignServiceItemHolder extends BaseItemBinder {
    /**
     * Final and set once in the constructor. It takes a DesignServiceBean and an Integer and
     * returns Unit.
     */
    public final Function2<DesignServiceBean, Integer, Unit> designServiceClickAction;

    /**
     * Runs once per new holder. Later binds reuse the views found by ItemHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ToStringBuilder.inflate(inflater, "inflater", parent, "parent", R.layout.item_search_result_design_service, parent, false);
        // The inflated view is checked before ItemHolder looks up ids in it.
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new SearchDesignServiceItemHolder.ItemHolder(view);
    }

    /**
     * The casts come before the null checks, so a wrong item type fails with ClassCastException,
     * not at the check.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        SearchDesignServiceItemHolder.ItemHolder itemHolder = (SearchDesignServiceItemHolder.ItemHolder) holder;
        DesignServiceBean bean = (DesignServiceBean) item;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        Intrinsics.checkNotNullParameter(bean, "item");
        Pic pic;
        // Only the first picture is used. With an empty list the cover view is cleared.
        if (bean.getPic().isEmpty()) {
            pic = null;
        } else {
            // With three pictures, only index 0 is read; the rest are ignored.
            pic = (Pic) bean.getPic().get(0);
        }

        GlideOptions options;
        // This also covers a null first entry in the list, which clears the cover just as an empty
        // list does.
        if (pic != null) {
            options = ImageLoader.load(itemHolder.coverView, pic.getImage());
            ImageLoader.display(options);
        } else {
            // Clearing the drawable keeps a reused holder from showing the cover of an earlier
            // row.
            itemHolder.coverView.setImageDrawable(null);
        }

        // The service name goes into the view held as titleView.
        itemHolder.titleView.setText(bean.getName());
        // Unlike the other row types, this avatar is loaded without a placeholder.
        options = ImageLoader.load(itemHolder.avatarView, bean.getUser().getAvatar());
        // The user object is read three times in this bind: for the avatar, the username and the
        // online status.
        ImageLoader.display(options);
        itemHolder.userNameView.setText(bean.getUser().getUsername());
        // Status 1 shows the border and the tip together, and any other value hides both, so the
        // two never appear apart.
        if (bean.getUser().getOnlineStatus() == 1) {
            // Both views are set on every bind, so a reused holder never keeps the state of its
            // previous row.
            ResourceUtils.show(itemHolder.borderView);
            ResourceUtils.show(itemHolder.tipView);
        } else {
            ResourceUtils.hide(itemHolder.borderView);
            ResourceUtils.hide(itemHolder.tipView);
        }

        // The whole row takes the click, through its root view.
        View itemView = itemHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        // The listener is rebuilt on each bind so a click carries this bind's bean and holder.
        itemView.setOnClickListener(new DesignServiceClickListener(itemView, 1000, this, bean, itemHolder));
    }

    /**
     * The cast narrows the wildcard types. Because generic types are erased, it adds no runtime
     * check. A function that takes a supertype of DesignServiceBean is stored under the narrower
     * type.
     */
    public SearchDesignServiceItemHolder(Function2<? super DesignServiceBean, ? super Integer, Unit> onClickedDesignServiceItemAction) {
        super();
        Intrinsics.checkNotNullParameter(onClickedDesignServiceItemAction, "onClickedDesignServiceItemAction");
        this.designServiceClickAction = (Function2<DesignServiceBean, Integer, Unit>) onClickedDesignServiceItemAction;
    }

    /**
     * Caches six views of one design-service row, each looked up and checked once when the holder
     * is built.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageLoaderView coverView;
        public final AppCompatTextView titleView;
        public final ImageLoaderView avatarView;
        public final AppCompatTextView userNameView;
        /**
         * Shown and hidden together with tipView, based on the online status.
         */
        public final TouchBorderView borderView;
        /**
         * Kept as a plain View; the bind only changes its visibility.
         */
        public final View tipView;

        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Each lookup is checked and then cast, so a missing id fails at the check and a view
            // of the wrong class fails at the cast, both when the holder is created.
            View view = itemView.findViewById(R.id.iv_search_design_service_cover);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026rch_design_service_cover)");
            this.coverView = (ImageLoaderView) view;
            view = itemView.findViewById(R.id.tv_search_design_service_title);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026rch_design_service_title)");
            this.titleView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.iv_search_design_service_avatar);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026ch_design_service_avatar)");
            this.avatarView = (ImageLoaderView) view;
            view = itemView.findViewById(R.id.tv_search_design_user_name);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026_search_design_user_name)");
            this.userNameView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.b_search_design_service_border);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026ch_design_service_border)");
            this.borderView = (TouchBorderView) view;
            view = itemView.findViewById(R.id.b_search_design_service_tip);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.\u2026earch_design_service_tip)");
            this.tipView = view;
        }
    }
}

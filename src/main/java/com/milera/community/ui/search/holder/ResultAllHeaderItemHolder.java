/*
 * Binds the combined search tab header from one WrapSearchListBean. Its four sections (cool
 * friends, design services, folders, images) and a content title are shown or hidden depending on
 * whether their lists are null or empty. The three list sections keep the MultiTypeAdapter from
 * their first bind and later only swap its items. The image section rebuilds its views on every
 * bind and picks which of the first three images to show from their sizes, routing clicks through
 * ImageClickListener with one list shared by the whole row. Once visibility is settled, the top
 * margins of the visible titles are recomputed in a fixed order.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.search.holder.ResultAllHeaderFiveClickListener;
import app.search.holder.ResultAllHeaderThreeClickListener;
import app.search.holder.ResultAllHeaderTwoClickListener;

import com.blankj.utilcode.util.ScreenUtils;
import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.common.ext.RecyclerViewKt;
import com.milera.community.R;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.feed.bean.Folder;
import com.milera.community.ui.search.bean.DesignServiceBean;
import com.milera.community.ui.search.bean.ImageBean;
import com.milera.community.ui.search.bean.WrapSearchListBean;
import com.milera.community.ui.search.decor.SearchAllTabCoolItemDecoration;
import com.milera.community.ui.search.decor.SearchAllTabFolderItemDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.EmptyList;

/**
 * 综合Tab头部
 * 搜索综合页头部
 */
public final class ResultAllHeaderItemHolder extends ItemViewBinder {

    public final Context context;
    public final Function1<CoolFriendBean, Unit> onClickedCoolItemAction;
    public final Function2<DesignServiceBean, Integer, Unit> onClickedDesignServiceItemAction;
    public final Function1<Folder, Unit> onClickedFolderItemAction;
    public final Function3<ImageBean, List<ImageBean>, View, Unit> onClickedImageItemAction;
    public final Function1<String, Unit> onClickedSeeMoreItemAction;
    /**
     * Captured once in the constructor; the image section compares the first image's width against
     * it.
     */
    public final int screenWidth;
    /**
     * Row width for header images: screen width minus dp_16. A single image gets all of it, and
     * the three-image row splits it.
     */
    public final int imageWidth;
    /**
     * Fixed height for every header image view, whatever the image's own size.
     */
    public final int imageHeight;

    public ResultAllHeaderItemHolder(Context context,
                                     Function1<? super CoolFriendBean, Unit> onClickedCoolItemAction,
                                     Function2<? super DesignServiceBean, ? super Integer, Unit> onClickedDesignServiceItemAction,
                                     Function1<? super Folder, Unit> onClickedFolderItemAction,
                                     Function3<? super ImageBean, ? super List<ImageBean>, ? super View, Unit> onClickedImageItemAction,
                                     Function1<? super String, Unit> onClickedSeeMoreItemAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClickedCoolItemAction, "onClickedCoolItemAction");
        Intrinsics.checkNotNullParameter(onClickedDesignServiceItemAction, "onClickedDesignServiceItemAction");
        Intrinsics.checkNotNullParameter(onClickedFolderItemAction, "onClickedFolderItemAction");
        Intrinsics.checkNotNullParameter(onClickedImageItemAction, "onClickedImageItemAction");
        Intrinsics.checkNotNullParameter(onClickedSeeMoreItemAction, "onClickedSeeMoreItemAction");
        this.context = context;
        // The casts drop the wildcard bounds of the parameters so the callbacks can be stored and
        // later invoked with concrete types.
        this.onClickedCoolItemAction = (Function1<CoolFriendBean, Unit>) onClickedCoolItemAction;
        this.onClickedDesignServiceItemAction = (Function2<DesignServiceBean, Integer, Unit>) onClickedDesignServiceItemAction;
        this.onClickedFolderItemAction = (Function1<Folder, Unit>) onClickedFolderItemAction;
        this.onClickedImageItemAction = (Function3<ImageBean, List<ImageBean>, View, Unit>) (Function3) onClickedImageItemAction;
        this.onClickedSeeMoreItemAction = (Function1<String, Unit>) onClickedSeeMoreItemAction;
        screenWidth = ScreenUtils.getScreenWidth();
        imageWidth = screenWidth - ((int) ViewUtils.getDimension(R.dimen.dp_16));
        imageHeight = (int) ViewUtils.getDimension(R.dimen.dp_119);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with the binder's context instead of the passed inflater, and left unattached
        // so the RecyclerView can add it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_search_result_all_header, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ItemHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Intrinsics.checkNotNullParameter(itemHolder, "holder");
        ViewGroup.LayoutParams vpLp = itemHolder.itemView.getLayoutParams();
        // In a staggered grid the header would otherwise take one column; full span stretches it
        // across the whole row. Other params are left unchanged.
        if (vpLp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) vpLp).setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object o) {
        ItemHolder holder = (ItemHolder) viewHolder;
        WrapSearchListBean item = (WrapSearchListBean) o;
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        //酷友小组
        List<CoolFriendBean> coolListBeans = item.getCoolListBean();
        // Holders are recycled, so each section both hides its views on a null or empty list and
        // explicitly shows them again otherwise.
        if (coolListBeans == null || coolListBeans.isEmpty()) {
            hideViews(holder.coolTitle, holder.coolList);
        } else {
            showViews(holder.coolTitle, holder.coolList);
            // The bean's list is copied so that the placeholder goes only into the copy, and only
            // at 10 or more items: 12 items become 13 entries, 9 stay 9.
            final ArrayList<CoolFriendBean> coolListData = new ArrayList<>();
            coolListData.addAll(coolListBeans);
            if (coolListBeans.size() >= 10) {
                // 追加 id 为 "-2" 的占位项
                coolListData.add(new CoolFriendBean("-2", "", "", EmptyList.INSTANCE, 0, "", 0, "", 0, "", "", 0, "", 0, "", -1,
                        ""));
            }
            RecyclerView coolListView = holder.coolList;
            RecyclerViewKt.addDecoration(coolListView, new SearchAllTabCoolItemDecoration());
            // Built on every bind but installed only when the adapter is first created below.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            if (coolListData.isEmpty()) {
                ViewUtils.gone(coolListView);
            } else {
                ViewUtils.visible(coolListView);
                // On later binds the adapter from the first bind is reused: its items are swapped
                // and notifyDataSetChanged refreshes it. The first bind registers
                // AllCoolItemHolder, sets the horizontal layout manager, then the adapter, and
                // finally the items.
                RecyclerView.Adapter adapter = coolListView.getAdapter();
                if (adapter instanceof MultiTypeAdapter) {
                    MultiTypeAdapter typeAdapter = (MultiTypeAdapter) adapter;
                    typeAdapter.items = coolListData;
                    typeAdapter.notifyDataSetChanged();
                } else {
                    MultiTypeAdapter multiAdapter = new MultiTypeAdapter();
                    multiAdapter.register(CoolFriendBean.class, new AllCoolItemHolder(context, onClickedCoolItemAction));
                    coolListView.setLayoutManager(layoutManager);
                    coolListView.setAdapter(multiAdapter);
                    multiAdapter.items = coolListData;
                }
            }
        }

        //服务标
        List<DesignServiceBean> designServiceBeans = item.getDesignServiceListBean();
        // Same hide/show rule as the cool section, here also covering the see-more text.
        if (designServiceBeans == null || designServiceBeans.isEmpty()) {
            hideViews(holder.designServiceTitle, holder.designServiceSeeMore, holder.designServiceList);
        } else {
            showViews(holder.designServiceTitle, holder.designServiceSeeMore, holder.designServiceList);
            RecyclerView designServiceView = holder.designServiceList;
            RecyclerViewKt.addDecoration(designServiceView, new SearchAllTabFolderItemDecoration());
            // Two columns laid out vertically, used only when the adapter is first created.
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            if (designServiceBeans.isEmpty()) {
                ViewUtils.gone(designServiceView);
            } else {
                ViewUtils.visible(designServiceView);
                RecyclerView.Adapter adapter = designServiceView.getAdapter();
                if (adapter instanceof MultiTypeAdapter) {
                    MultiTypeAdapter typeAdapter = (MultiTypeAdapter) adapter;
                    // Unlike the cool section, the bean's own list is handed to the adapter
                    // without copying.
                    typeAdapter.items = designServiceBeans;
                    typeAdapter.notifyDataSetChanged();
                } else {
                    MultiTypeAdapter multiAdapter = new MultiTypeAdapter();
                    multiAdapter.register(DesignServiceBean.class, new AllDesignServiceItemHolder(context, false, onClickedDesignServiceItemAction));
                    designServiceView.setLayoutManager(layoutManager);
                    designServiceView.setAdapter(multiAdapter);
                    // As in the cool section, the items are set after setAdapter on the first
                    // bind.
                    multiAdapter.items = designServiceBeans;
                }
            }

            AppCompatTextView seeMoreTv = holder.designServiceSeeMore;
            // Set on every bind, so the see-more view always holds a listener built with this
            // binder.
            seeMoreTv.setOnClickListener(new ResultAllHeaderFiveClickListener(seeMoreTv, 1000, this));
        }

        //文件夹
        List<CardCommonBean> folderBeans = item.getFolderListBean();
        // Folders follow the same pattern as design services, with AllFolderItemHolder as the item
        // binder.
        if (folderBeans == null || folderBeans.isEmpty()) {
            hideViews(holder.folderTitle, holder.folderSeeMore, holder.folderList);
        } else {
            showViews(holder.folderTitle, holder.folderSeeMore, holder.folderList);
            RecyclerView folderView = holder.folderList;
            RecyclerViewKt.addDecoration(folderView, new SearchAllTabFolderItemDecoration());
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            if (folderBeans.isEmpty()) {
                ViewUtils.gone(folderView);
            } else {
                ViewUtils.visible(folderView);
                RecyclerView.Adapter adapter = folderView.getAdapter();
                if (adapter instanceof MultiTypeAdapter) {
                    MultiTypeAdapter typeAdapter = (MultiTypeAdapter) adapter;
                    typeAdapter.items = folderBeans;
                    typeAdapter.notifyDataSetChanged();
                } else {
                    MultiTypeAdapter multiAdapter = new MultiTypeAdapter();
                    multiAdapter.register(CardCommonBean.class, new AllFolderItemHolder(context, onClickedFolderItemAction));
                    folderView.setLayoutManager(layoutManager);
                    folderView.setAdapter(multiAdapter);
                    multiAdapter.items = folderBeans;
                }
            }

            AppCompatTextView seeMoreTv = holder.folderSeeMore;
            // Each of the three see-more views gets its own listener class, and each receives this
            // binder.
            seeMoreTv.setOnClickListener(new ResultAllHeaderThreeClickListener(seeMoreTv, 1000, this));
        }

        //作品配图
        List<ImageBean> imageBeans = item.getImageListBean();
        if (imageBeans == null || imageBeans.isEmpty()) {
            hideViews(holder.imageTitle, holder.imageSeeMore, holder.imagesBox);
        } else {
            showViews(holder.imageTitle, holder.imageSeeMore, holder.imagesBox);
            LinearLayout imagesBox = holder.imagesBox;
            // Image views are created fresh on each bind, so the old ones are removed first;
            // otherwise images from earlier items would stack up.
            imagesBox.removeAllViews();

            // Read again from the bean; null falls back to an empty list so size() can be called.
            List<ImageBean> list = item.getImageListBean();
            if (list == null) {
                list = (List) EmptyList.INSTANCE;
            }
            // One list is shared by every image view of this row. Each listener holds the same
            // reference, so entries added after a view is created are still seen when it is
            // clicked.
            final List<ImageBean> imageListData = new ArrayList<>();
            final int count = list.size();
            // 1.图片个数大于等于3时: 第一张宽度不小于屏幕宽则只展示第一张; 前两张尺寸相同则展示第二、三张; 否则三张按随机宽度排成一行.
            // 2.图片个数为1或2时只展示第一张.
            if (count >= 3) {
                ImageBean firstBean = list.get(0);
                ImageBean secondBean = list.get(1);
                ImageBean thirdBean = list.get(2);
                // 展示第一张图片
                if (firstBean.getWidth() >= screenWidth) {
                    addImages(imageListData, firstBean);
                    imagesBox.addView(createImageView(firstBean, imageWidth, imageListData));
                } else {
                    // 第2张和第1张尺寸相同
                    if (firstBean.getWidth() == secondBean.getWidth() && firstBean.getHeight() == secondBean.getHeight()) {
                        addImages(imageListData, secondBean);
                        imagesBox.addView(createImageView(secondBean, imageWidth, imageListData));
                        imagesBox.addView(createImageView(thirdBean, imageWidth, imageListData));
                        // The third is added after its view is built. Because the listeners share
                        // this list, a click on either view still sees [second, third].
                        imageListData.add(thirdBean);
                    } else {
                        addImages(imageListData, firstBean, secondBean, thirdBean);
                        // The first two widths come from randomWidth with a third of the row as
                        // argument, and the third image takes the remainder, so the three widths
                        // sum to imageWidth. Example: imageWidth 1064 gives argument 354, and
                        // widths 300 and 400 leave 364 for the third.
                        int first = firstBean.randomWidth(imageWidth / 3);
                        imagesBox.addView(createImageView(firstBean, first, imageListData));
                        int second = secondBean.randomWidth(imageWidth / 3);
                        imagesBox.addView(createImageView(secondBean, second, imageListData));
                        int third = imageWidth - first - second;
                        imagesBox.addView(createImageView(thirdBean, third, imageListData));
                    }
                }
            } else if (count > 0) {
                // With one or two images only the first is shown, at full row width.
                ImageBean firstBean = list.get(0);
                addImages(imageListData, firstBean);
                imagesBox.addView(createImageView(firstBean, imageWidth, imageListData));
            }

            AppCompatTextView seeMoreTv = holder.imageSeeMore;
            // Same pattern as the other see-more views, with the image section's own listener
            // class.
            seeMoreTv.setOnClickListener(new ResultAllHeaderTwoClickListener(seeMoreTv, 1000, this));
        }

        //内容
        Collection beans = item.getContentListBean();
        // Only the title is toggled here; the content items themselves are not bound by this
        // header.
        if (beans == null || beans.isEmpty()) {
            hideViews(holder.contentTitle);
        } else {
            showViews(holder.contentTitle);
        }

        // 可见标题的上边距: 第一个为dp_8, 其后为dp_30
        boolean topHasVisible = false;
        // The order is fixed: cool, design service, folder, image, content. Example: with the cool
        // section hidden, the design-service title gets dp_8 and a visible folder title gets
        // dp_30.
        for (TextView textView : new AppCompatTextView[]{holder.coolTitle, holder.designServiceTitle, holder.folderTitle, holder.imageTitle, holder.contentTitle}) {
            if (textView.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams lp = textView.getLayoutParams();
                // A title whose params are not ConstraintLayout params keeps its margin and does
                // not count as the first visible one.
                if (lp instanceof ConstraintLayout.LayoutParams) {
                    int topMargin;
                    if (topHasVisible) {
                        topMargin = (int) ViewUtils.getDimension(R.dimen.dp_30);
                    } else {
                        topMargin = (int) ViewUtils.getDimension(R.dimen.dp_8);
                    }
                    ((ConstraintLayout.LayoutParams) lp).setMargins(((ConstraintLayout.LayoutParams) lp).leftMargin,
                            topMargin,
                            ((ConstraintLayout.LayoutParams) lp).rightMargin,
                            ((ConstraintLayout.LayoutParams) lp).bottomMargin);
                    textView.setLayoutParams(lp);
                    topHasVisible = true;
                }
            }
        }
    }

    /**
     * Passes each view to ViewUtils.gone; used to collapse a section whose list is null or empty.
     */
    public final void hideViews(View... views) {
        for (View view : views) {
            ViewUtils.gone(view);
        }
    }

    public final void showViews(View... views) {
        for (View view : views) {
            ViewUtils.visible(view);
        }
    }

    /**
     * Appends in argument order, which becomes the order of the list given to the click action.
     */
    public final void addImages(List<ImageBean> list, ImageBean... imageBeans) {
        for (ImageBean bean : imageBeans) {
            list.add(bean);
        }
    }

    /**
     * Builds one header image: the given width, imageHeight as height and a dp_4 end margin. The
     * URL is loaded through the Glide helper, the image is center-cropped on a white background,
     * and a click listener holds the shared list.
     */
    public final AppCompatImageView createImageView(ImageBean bean,
                                                    int width,
                                                    List<ImageBean> imageListData) {
        AppCompatImageView imageView = new AppCompatImageView(context);
        // The height is the same for every header image, so only the width differs between the
        // one-, two- and three-image layouts.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, imageHeight);
        params.setMarginEnd((int) ViewUtils.getDimension(R.dimen.dp_4));

        imageView.setLayoutParams(params);
        GlideLoaderKt.load(GlideLoaderKt.fromUrl(imageView, bean.getUrl()));

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(ViewUtils.getColor(R.color.color_ffffff));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image view serves both as the view whose tag tracks click time and as the view
        // passed to the click action.
        imageView.setOnClickListener(new ImageClickListener(imageView, 1000, this, bean, imageListData, imageView));

        return imageView;
    }

    /**
     * Looks up every child view of the header once, when the holder is created, so binds only read
     * these fields.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView coolTitle;
        public final RecyclerView coolList;

        public final AppCompatTextView designServiceTitle;
        public final AppCompatTextView designServiceSeeMore;
        public final RecyclerView designServiceList;

        public final AppCompatTextView folderTitle;
        public final AppCompatTextView folderSeeMore;
        public final RecyclerView folderList;

        public final AppCompatTextView imageTitle;
        public final AppCompatTextView imageSeeMore;
        public final LinearLayout imagesBox;

        public final AppCompatTextView contentTitle;


        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Each lookup must find a view of the cast type; a missing id makes the null check
            // throw while the holder is being built.
            View findViewById = itemView.findViewById(R.id.tv_search_all_title_cool);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.\u2026tv_search_all_title_cool)");
            coolTitle = (AppCompatTextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.search_all_cool_list);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.search_all_cool_list)");
            coolList = (RecyclerView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.tv_search_all_title_design_service);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.\u2026all_title_design_service)");
            designServiceTitle = (AppCompatTextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.tv_search_all_see_more_design_service);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.\u2026_see_more_design_service)");
            designServiceSeeMore = (AppCompatTextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.search_design_service_list);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.\u2026arch_design_service_list)");
            designServiceList = (RecyclerView) findViewById5;

            View findViewById6 = itemView.findViewById(R.id.tv_search_all_title_folder);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.\u2026_search_all_title_folder)");
            folderTitle = (AppCompatTextView) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.tv_search_all_see_more_folder);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.\u2026arch_all_see_more_folder)");
            folderSeeMore = (AppCompatTextView) findViewById7;
            View findViewById8 = itemView.findViewById(R.id.search_folder_list);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "itemView.findViewById(R.id.search_folder_list)");
            folderList = (RecyclerView) findViewById8;

            View findViewById9 = itemView.findViewById(R.id.tv_search_all_title_image);
            Intrinsics.checkNotNullExpressionValue(findViewById9, "itemView.findViewById(R.\u2026v_search_all_title_image)");
            imageTitle = (AppCompatTextView) findViewById9;
            View findViewById10 = itemView.findViewById(R.id.tv_search_all_see_more_image);
            Intrinsics.checkNotNullExpressionValue(findViewById10, "itemView.findViewById(R.\u2026earch_all_see_more_image)");
            imageSeeMore = (AppCompatTextView) findViewById10;
            View findViewById11 = itemView.findViewById(R.id.search_result_images_box);
            Intrinsics.checkNotNullExpressionValue(findViewById11, "itemView.findViewById(R.\u2026search_result_images_box)");
            imagesBox = (LinearLayout) findViewById11;

            View findViewById12 = itemView.findViewById(R.id.tv_search_all_title_content);
            Intrinsics.checkNotNullExpressionValue(findViewById12, "itemView.findViewById(R.\u2026search_all_title_content)");
            contentTitle = (AppCompatTextView) findViewById12;
        }
    }
}

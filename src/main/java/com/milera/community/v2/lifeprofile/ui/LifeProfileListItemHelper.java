/*
 * Wraps life items into row models that precompute a one-row, three-column thumbnail layout, and
 * binds those rows in a recycler holder. render converts the server list into LifeListItem
 * wrappers. Each wrapper measures the screen once in its constructor and stores pixel sizes and
 * offsets for up to three images. DataHolder reads those precomputed values on every bind, adds
 * date headers by comparing each row with the previous adapter item, limits titles to two lines,
 * and routes taps to the adapter through OpenLifeProfileDetailActivity. The adapter must hold
 * LifeListItem objects for the header comparison and the casts in update to work.
 */
package com.milera.community.v2.lifeprofile.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.util.TextViewMaxLineHelper;
import com.milera.community.v2.api.entity.LifeItem;

import java.util.ArrayList;
import java.util.List;

public class LifeProfileListItemHelper {

    private static final String TAG = "LifeProfileListItemHelper";

    /**
     * Returns null, not an empty list, when the input is null or empty; otherwise it returns one
     * wrapper per item in the same order, so callers must handle null.
     */
    public static List<LifeListItem> render(List<LifeItem> lifeItems) {
        List<LifeListItem> lifeListItemList = null;
        if (lifeItems != null && lifeItems.size() > 0) {
            lifeListItemList = new ArrayList<>(lifeItems.size());
            for (LifeItem lifeItem : lifeItems) {
                lifeListItemList.add(render(lifeItem));
            }
        }
        return lifeListItemList;
    }

    private static LifeListItem render(LifeItem lifeItem) {
        return new LifeListItem(lifeItem);
    }

    /**
     * Holds one life row; views are looked up once per holder and reused across binds, so every
     * branch in update sets visibility both ways.
     */
    public static class DataHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = LifeProfileListItemHelper.TAG + " DataHolder";

        /**
         * These initializers run after the superclass constructor has inflated the row layout,
         * which is why the lookups find their views here; the child lookups below rely on these
         * containers being assigned first, since fields initialize in declaration order.
         */
        private ViewGroup mTimeContainer = (ViewGroup) findViewByID(R.id.time_container);
        private ViewGroup mTitleContainer = (ViewGroup) findViewByID(R.id.title_container);
        private ViewGroup mImagesContainer = (ViewGroup) findViewByID(R.id.images_container);
        private ViewGroup mImagesMoreContainer = (ViewGroup) findViewByID(R.id.images_more_container);
        private ViewGroup mRecommendCommentContainer = (ViewGroup) findViewByID(R.id.recommend_comment_container);

        private TextView mTimeText = (TextView) ViewUtil.findViewByID(mTimeContainer, R.id.time_text);

        private TextView mTitleItemTitle = (TextView) ViewUtil.findViewByID(mTitleContainer, R.id.item_title);
        private TextView mTitleItemTitleMore = (TextView) ViewUtil.findViewByID(mTitleContainer, R.id.item_title_more);
        /**
         * Limits the title to two lines; when the helper offers a switch it shows the label with
         * the collapse or full-text wording, and hides it otherwise. The label's click opens the
         * detail screen rather than expanding in place.
         */
        private final TextViewMaxLineHelper mTitleTitleMaxLineHelper = new TextViewMaxLineHelper(mTitleItemTitle, 2) {
            @Override
            protected void onShowSwitch(boolean expand) {
                mTitleItemTitleMore.setVisibility(View.VISIBLE);
                mTitleItemTitleMore.setText(expand ? "收起" : "全文");
            }

            @Override
            protected void onHideSwitch() {
                mTitleItemTitleMore.setVisibility(View.GONE);
            }
        };

        private TextView mImagesMoreText = (TextView) ViewUtil.findViewByID(mImagesMoreContainer, R.id.images_more_text);

        private TextView mRecommendText = (TextView) ViewUtil.findViewByID(mRecommendCommentContainer, R.id.recommend_text);
        private TextView mCommentText = (TextView) ViewUtil.findViewByID(mRecommendCommentContainer, R.id.comment_text);

        public DataHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_lifeprofile_list_item);
        }

        /**
         * Calls clear() on the title line helper before the base update and reset() after it, so
         * that handling brackets the initLines call and the new title text set during update; keep
         * this order around the super call.
         */
        @Override
        public void onHolderUpdate(@Nullable Object data, int position) {
            mTitleTitleMaxLineHelper.clear();

            super.onHolderUpdate(data, position);

            mTitleTitleMaxLineHelper.reset();
        }

        /**
         * Shows a date header only for a non-empty createTime that differs from the previous
         * adapter item's; the first row, or a position of -1 when the holder is unbound, always
         * shows it. Example: rows dated A, A, B show headers on rows 0 and 2. If the previous item
         * is not a LifeListItem, no header is shown.
         */
        private boolean showTimeIndicator(String createTime) {
            boolean result = false;
            if (!TextUtils.isEmpty(createTime)) {
                int position = getAdapterPosition();
                if (position <= 0) {
                    result = true;
                } else {
                    Object beforeObject = groupAdapter.getItem(position - 1);
                    if (beforeObject instanceof LifeListItem) {
                        LifeListItem beforeItem = (LifeListItem) beforeObject;
                        result = !createTime.equals(beforeItem.lifeItem.createTime);
                    }
                }
            }
            return result;
        }

        @Override
        protected void update(@NonNull Object data, int position) {
            final LifeListItem lifeListItem = (LifeListItem) data;

            if (showTimeIndicator(lifeListItem.lifeItem.createTime)) {
                mTimeContainer.setVisibility(View.VISIBLE);
                mTimeText.setText(lifeListItem.lifeItem.createTime);
            } else {
                mTimeContainer.setVisibility(View.GONE);
            }

            // Visibility is decided by desc, but the text displayed is descEmotion.
            if (!TextUtils.isEmpty(lifeListItem.lifeItem.desc)) {
                mTitleContainer.setVisibility(View.VISIBLE);
                mTitleTitleMaxLineHelper.initLines(false);
                mTitleItemTitle.setText(lifeListItem.lifeItem.descEmotion);
                mTitleItemTitleMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AxxLog.d(TAG + " click title more");
                        openLifeDetail(lifeListItem);
                    }
                });
            } else {
                mTitleContainer.setVisibility(View.GONE);
            }

            if (lifeListItem.mHasImages) {
                mImagesContainer.setVisibility(View.VISIBLE);
                FrameLayout frameLayout = (FrameLayout) mImagesContainer;
                // The container is rebuilt on each bind, because a recycled holder would otherwise
                // keep thumbnails from its previous row.
                frameLayout.removeAllViews();
                LayoutInflater mInflater = LayoutInflater.from(frameLayout.getContext());
                for (ImageItemInfo imageItemInfo : lifeListItem.mImageItemInfos) {
                    // Each thumbnail is placed absolutely inside the FrameLayout, with the
                    // precomputed size as its layout size and the x and y offsets as left and top
                    // margins.
                    ViewGroup imageItem = (ViewGroup) mInflater.inflate(R.layout.v2_life_list_images_item, frameLayout, false);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageItem.getLayoutParams();
                    layoutParams.width = imageItemInfo.width;
                    layoutParams.height = imageItemInfo.height;
                    layoutParams.leftMargin = imageItemInfo.x;
                    layoutParams.topMargin = imageItemInfo.y;
                    imageItem.setLayoutParams(layoutParams);
                    frameLayout.addView(imageItem);

                    DraweeView draweeView = (DraweeView) ViewUtil.findViewByID(imageItem, R.id.fresco_simple_drawee_view);
                    // position maps the slot back to its entry in imgeList, and the thumb is
                    // requested at the slot's pixel size.
                    SimpleDraweeViewHelper.setImageURI(draweeView, lifeListItem.lifeItem.imgeList.get(imageItemInfo.position).thumb, false, null, imageItemInfo.width, imageItemInfo.height);
                }

            } else {
                mImagesContainer.setVisibility(View.GONE);
            }

            if (lifeListItem.mShowMoreImagesTip) {
                mImagesMoreContainer.setVisibility(View.VISIBLE);
                // Shown when there are more than three images; the label holds the total image
                // count, not the number hidden, so 5 images show 5.
                mImagesMoreText.setText(String.valueOf(lifeListItem.lifeItem.imgeList.size()));
            } else {
                mImagesMoreContainer.setVisibility(View.GONE);
            }

            mRecommendText.setText(String.valueOf(lifeListItem.lifeItem.zanTotal));
            mCommentText.setText(String.valueOf(lifeListItem.lifeItem.commentTotal));

            // The listener is replaced on each bind so the closure captures the current row's
            // item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " item click");
                    openLifeDetail(lifeListItem);
                }
            });
        }

        /**
         * Delegates to the adapter only if it implements OpenLifeProfileDetailActivity, passing
         * the holder's current adapter position; a false return or a missing implementation is
         * only logged, so the tap then has no visible effect.
         */
        private void openLifeDetail(LifeListItem lifeListItem) {
            if (groupAdapter instanceof OpenLifeProfileDetailActivity) {
                boolean openSuccess = ((OpenLifeProfileDetailActivity) groupAdapter).openLifeProfileDetailActivity(getAdapterPosition(), lifeListItem);
                if (!openSuccess) {
                    AxxLog.d(TAG + " fail to open life detail, group adapter return false.");
                }
            } else {
                AxxLog.d(TAG + " fail to open life detail, group adapter not impl OpenLifeProfileDetailActivity");
            }
        }

    }

    /**
     * Layout of one thumbnail slot in pixels: its size, its left and top offset inside the images
     * container, and the index of its image in imgeList.
     */
    private static class ImageItemInfo {
        int width;
        int height;

        int x;
        int y;

        int position;
    }

    /**
     * Row model pairing a LifeItem with its thumbnail layout, computed once at construction so
     * binds don't remeasure.
     */
    public static class LifeListItem {

        public final LifeItem lifeItem;

        private boolean mHasImages;
        private boolean mShowMoreImagesTip;
        private List<ImageItemInfo> mImageItemInfos;

        public LifeListItem(LifeItem ajxLifeItem) {
            lifeItem = ajxLifeItem;

            if (lifeItem.imgeList != null && lifeItem.imgeList.size() > 0) {

                mHasImages = true;

                // Uses the real full screen width, so the layout assumes the list spans the whole
                // display minus the fixed 20dp subtracted below.
                int screenWidth = DisplayUtil.getScreenRealSize().x;
                int imageSize = lifeItem.imgeList.size();
                mShowMoreImagesTip = imageSize > 3;

                int totalWidth = screenWidth - DimenUtil.dp2px(16 + 4);

                // Three square slots share the width left after two 4dp gaps. Example at 3px per
                // dp on a 1080px screen: total 1080 - 60 = 1020, slot (1020 - 24) / 3 = 332px,
                // margin 12px.
                int oneWidth = (totalWidth - DimenUtil.dp2px(8)) / 3;
                int oneHeight = oneWidth;

                int margin = DimenUtil.dp2px(4);

                mImageItemInfos = new ArrayList<>(imageSize);
                // Only the first three images get slots, so rows is always 0 and every y is 0.
                for (int i = 0; i < imageSize && i < 3; i++) {
                    //取前3个
                    ImageItemInfo imageItemInfo = new ImageItemInfo();
                    imageItemInfo.position = i;

                    imageItemInfo.width = oneWidth;
                    imageItemInfo.height = oneHeight;
                    int rows = i / 3;
                    int columns = i % 3;

                    // x advances by slot width plus margin for each column: with the numbers
                    // above, columns 0, 1 and 2 start at 0, 344 and 688.
                    imageItemInfo.x = (columns * oneWidth) + (columns * margin);
                    imageItemInfo.y = (rows * oneHeight) + (rows * margin);
                    mImageItemInfos.add(imageItemInfo);
                }


            }
        }

    }
}

/*
 * Builds a fixed grid layout for a life item's images once, in the constructor, and replays it
 * each time the holder binds. The constructor turns the screen width into square cells, three per
 * row, and stores each cell's offset, size and image index in an ImageItemInfo. ViewHolder.update
 * then inflates one view per cell into the FrameLayout and places it with margins. It loads the
 * thumbnail at the cell size and opens the image gallery when the cell is tapped.
 */
package com.milera.community.v2.lifeprofile.detail.ui.fastrender;

import android.content.Intent;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.DraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.ui.ImageGalleryActivity;
import com.milera.community.v2.api.entity.LifeItem;

import java.util.ArrayList;
import java.util.List;

public class LifeDetailRenderImages extends LifeDetailRender {

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = LifeDetailRenderImages.TAG + " ViewHolder";

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_images);
        }

        @Override
        protected void update(@NonNull Object object, int position) {
            // All children are removed and rebuilt on each bind, so cells from a previously bound
            // item never linger.
            final FrameLayout parent = (FrameLayout) itemView;
            parent.removeAllViews();
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final LifeDetailRenderImages renderImages = (LifeDetailRenderImages) object;
            final List<LifeItem.ImgeListEntity> imageList = renderImages.lifeItem.imgeList;
            final List<ImageItemInfo> imageItemInfoList = renderImages.mImageItemInfos;
            for (final ImageItemInfo imageItemInfo : imageItemInfoList) {
                final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.v2_life_list_images_item, parent, false);
                // A FrameLayout places children only by gravity and margins, so the precomputed x
                // and y become left and top margins that pin the cell to its grid spot.
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.width = imageItemInfo.width;
                params.height = imageItemInfo.height;
                params.leftMargin = imageItemInfo.x;
                params.topMargin = imageItemInfo.y;
                view.setLayoutParams(params);
                parent.addView(view);
                final DraweeView draweeView = ViewUtil.findViewByID(view, R.id.fresco_simple_drawee_view);
                // The cell's position indexes back into imgeList, which holds because the
                // constructor built one info per list entry in order; the thumb is requested at
                // the cell's pixel size.
                SimpleDraweeViewHelper.setImageURI(draweeView, imageList.get(imageItemInfo.position).thumb, false, null, imageItemInfo.width, imageItemInfo.height);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AxxLog.d(TAG + " show big image position:" + imageItemInfo.position);
                        final Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                        // The tapped index and the whole bigImageList are passed as the "index"
                        // and "images" extras.
                        intent.putExtra("index", imageItemInfo.position);
                        intent.putExtra("images", renderImages.lifeItem.bigImageList);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Pixel geometry of one grid cell plus the index of its image in imgeList.
     */
    private class ImageItemInfo {

        int x;
        int y;
        int width;
        int height;
        int position;
    }

    private static final String TAG = "LifeDetailRenderImages";

    /**
     * Computed once in the constructor from the screen width read at that moment; nothing here
     * recomputes it afterwards.
     */
    private List<ImageItemInfo> mImageItemInfos;

    public LifeDetailRenderImages(LifeItem lifeItem) {
        super(lifeItem, 3);
        final int maxOutWidth = DisplayUtil.getScreenRealSize().x;
        final int maxWidth = maxOutWidth - DimenUtil.dp2px(20);
        final int column = 3;
        // Width left after 20dp of outer padding and 8dp for the two 4dp gaps, split three ways;
        // with density 3 on a 1080px screen, maxWidth is 1020 and itemW is (1020 - 24) / 3 = 332.
        final int itemW = (maxWidth - DimenUtil.dp2px(8)) / column;
        final int itemH = itemW;
        final int space = DimenUtil.dp2px(4);
        final List<LifeItem.ImgeListEntity> list = lifeItem.imgeList;
        final int count = list.size();
        mImageItemInfos = new ArrayList<>(count);
        // lay the images out in a grid of square cells, three per row
        for (int i = 0; i < count; i++) {
            final ImageItemInfo imageItemInfo = new ImageItemInfo();
            imageItemInfo.position = i;
            imageItemInfo.width = itemW;
            imageItemInfo.height = itemH;
            final int row = i / column;
            final int col = i % column;
            // Example, i = 5: row 1, col 2, so with itemW 332 and space 12 the cell sits at x 688,
            // y 344, and its right edge lands on 1020, the full maxWidth.
            imageItemInfo.x = col * itemW + col * space;
            imageItemInfo.y = row * itemH + row * space;
            mImageItemInfos.add(imageItemInfo);
        }
    }
}

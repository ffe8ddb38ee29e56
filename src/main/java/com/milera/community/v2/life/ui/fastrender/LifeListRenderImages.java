/*
 * Lays out a post's pictures inside one FrameLayout row. The constructor computes each picture's
 * pixel size and offset once from the screen width. A single picture gets a size that keeps a
 * clamped aspect ratio, while several pictures form a three-column grid of square cells. At bind
 * time the ViewHolder inflates one child per computed slot, places it with margins, loads its
 * thumbnail and opens the image gallery at that index on tap.
 */
package com.milera.community.v2.life.ui.fastrender;

import android.content.Intent;
import android.graphics.Point;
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

public class LifeListRenderImages extends LifeListRender {
    private static final String TAG = "LifeListRenderImages";

    private List<ImageItemInfo> mImageItemInfos;

    public LifeListRenderImages(LifeItem lifeItem) {
        super(lifeItem, 3);

        Point screenSize = DisplayUtil.getScreenRealSize();
        final int spaceItem = DimenUtil.dp2px(4.0F);
        // The usable width is the real screen width less 20dp; every size below is in pixels.
        final int maxWidth = screenSize.x - DimenUtil.dp2px(20.0F);

        // An empty list takes the else branch and produces no slots.
        if (lifeItem.imgeList.size() == 1) {
            mImageItemInfos = new ArrayList<>(1);
            ImageItemInfo imageItemInfo = new ImageItemInfo();
            imageItemInfo.position = 0;
            imageItemInfo.x = 0;
            imageItemInfo.y = 0;

            final int minSize = 300;

            // A single picture's longer side is fitted to two thirds of the usable width.
            final int maxWidth2 = 2 * maxWidth / 3;

            int w;
            int h;

            // 短边按minSize, 长边按比例且不超过400
            LifeItem.ImgeListEntity image = lifeItem.imgeList.get(0);
            // The 300 and 400 values only bound the aspect ratio, because the result is rescaled
            // below, so ratios end up between 3:4 and 4:3. A zero height makes the float quotient
            // infinite, which the int cast turns into Integer.MAX_VALUE and the clamp into 400.
            if (image.width >= image.height) {
                h = minSize;
                w = (int) (300.0F * image.width / image.height);
                w = Math.min(w, 400);
            } else {
                w = minSize;
                h = (int) (300.0F * image.height / image.width);
                h = Math.min(h, 400);
            }
            // Example: a 1200x600 picture gives w 600, clamped to 400, and h 300; with maxWidth2
            // of 600 the slot becomes 600 by 450.
            if (w >= h) {
                imageItemInfo.width = maxWidth2;
                imageItemInfo.height = (int) (1.0F * maxWidth2 * h / w);
            } else {
                imageItemInfo.height = maxWidth2;
                imageItemInfo.width = (int) (1.0F * maxWidth2 * w / h);
            }
            mImageItemInfos.add(imageItemInfo);
        } else {
            // Three square cells share the usable width after two 4dp gaps.
            final int width = (maxWidth - DimenUtil.dp2px(8.0F)) / 3;
            final int height = width;

            List<LifeItem.ImgeListEntity> images = lifeItem.imgeList;
            final int count = images.size();
            mImageItemInfos = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ImageItemInfo imageItemInfo = new ImageItemInfo();
                imageItemInfo.position = i;
                imageItemInfo.width = width;
                imageItemInfo.height = height;

                final int rowNum = i / 3;
                final int columnNum = i % 3;
                // Example: index 4 is row 1, column 1, so it sits one cell plus one gap from both
                // the left and the top.
                imageItemInfo.x = columnNum * width + columnNum * spaceItem;
                imageItemInfo.y = rowNum * height + rowNum * spaceItem;

                mImageItemInfos.add(imageItemInfo);
            }
        }
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {
        private static final String TAG = "LifeListRenderImages ViewHolder";

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_images);
        }

        @Override
        protected void update(@NonNull Object itemObject, int index) {
            FrameLayout frameLayout = (FrameLayout) itemView;
            // All children are removed and rebuilt on each bind, since the recycled row may have
            // shown a different number of pictures.
            frameLayout.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(frameLayout.getContext());

            final LifeListRenderImages render = (LifeListRenderImages) itemObject;

            List<LifeItem.ImgeListEntity> images = render.lifeItem.imgeList;

            List<ImageItemInfo> imageItemInfos = render.mImageItemInfos;

            for (final ImageItemInfo imageItemInfo : imageItemInfos) {
                ViewGroup item = (ViewGroup) inflater.inflate(R.layout.v2_life_list_images_item, frameLayout, false);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
                params.width = imageItemInfo.width;
                params.height = imageItemInfo.height;
                params.leftMargin = imageItemInfo.x;
                params.topMargin = imageItemInfo.y;
                item.setLayoutParams(params);
                frameLayout.addView(item);

                DraweeView draweeView = ViewUtil.findViewByID(item, R.id.fresco_simple_drawee_view);
                // Grid thumbnails are requested at the cell size; a single picture passes -1 for
                // both dimensions instead.
                if (imageItemInfos.size() > 1) {
                    SimpleDraweeViewHelper.setImageURI(draweeView, images.get(imageItemInfo.position).thumb, false, null, imageItemInfo.width, imageItemInfo.height);
                } else {
                    SimpleDraweeViewHelper.setImageURI(draweeView, images.get(imageItemInfo.position).thumb, false, null, -1, -1);
                }

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AxxLog.d(TAG + " show big image position:" + imageItemInfo.position);

                        Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                        // The gallery receives the post's big image list and the tapped slot's
                        // position as the start index.
                        intent.putExtra("images", render.lifeItem.bigImageList);
                        intent.putExtra("index", imageItemInfo.position);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * One slot: position indexes imgeList, and width, height and the x/y offsets are pixels used
     * as layout size and left/top margins.
     */
    private class ImageItemInfo {
        int position;
        int width;
        int height;
        int x;
        int y;
    }
}

/*
 * Shows one image block of an object's content with an optional description, sized from the
 * image's own width and height. The requested decode size is capped at ImageSize.COVER_WIDTH and
 * keeps the aspect ratio. A tap reads shared preview data from the bound SelfViewHolderData and
 * finds the tapped image in its list. When the row's extra object is a published article or work
 * detail, it also attaches share parameters. It then opens an ImagePreviewDialog at that image.
 */
package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedArticleDetail;
import com.milera.community.data.api.entity.trusted.TrustedContentItem;
import com.milera.community.data.api.entity.trusted.TrustedWorkDetail;
import com.milera.community.module.ext.imagepreview.ImagePreviewData;
import com.milera.community.module.ext.imagepreview.ImagePreviewDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.widget.AutoImageSizeLayout;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfObjectContentItemImageViewHolder extends RenderSelfViewHolder<TrustedContentItem> {

    private AutoImageSizeLayout mItemImage;
        private DraweeView mItemImageDraweeView;
    private TextView mItemDesc;

    public RenderSelfObjectContentItemImageViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                                      LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_object_content_item_image_holder);

        mItemImage = findViewByID(R.id.item_image);
        mItemImageDraweeView = ViewUtil.findViewById(mItemImage, R.id.simple_drawee_view);
        mItemDesc = findViewByID(R.id.item_desc);
        // Set once in the constructor, unlike the bind-time listeners elsewhere: it reads the
        // itemObject field at click time, so it always acts on the current bind and does nothing
        // before the first one.
        ViewUtil.onClick(mItemImage, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (itemObject != null) {
                    onImageClick(itemObject);
                }
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedContentItem item, int position) {
        // The layout receives the full original size, while the capped size below only limits what
        // is requested for decoding.
        mItemImage.setTargetSize(item.itemImage.width, item.itemImage.height);

        int showWidth = item.itemImage.width;
        int showHeight = item.itemImage.height;
        // Wider images are scaled down to the cap with the same ratio: with a cap of 800, a
        // 1600x1200 image is requested at 800x600. Narrower ones keep their size.
        if (showWidth > ImageSize.COVER_WIDTH) {
            showWidth = ImageSize.COVER_WIDTH;
            // Multiplying by 1f first makes the math floating point, so the height is not cut
            // short by integer division before the cast; width is above the cap here, so it is not
            // the divisor at zero unless the cap is negative.
            showHeight = (int) (showWidth * 1f * item.itemImage.height / item.itemImage.width);
        }
        DraweeViewHelper.setImageURI(mItemImageDraweeView,
                item.itemImage.getShowThumbUrl(),
                item.itemImage.getShowUrl(),
                true,
                null,
                showWidth,
                showHeight,
                0);

        EmotionTextViewUtil.setWithAllFormatTextWithClickAndLongClickLink(mItemDesc, item.description, itemView, false);
        // The description is set even when empty, then hidden, so no text from an earlier bind
        // stays visible.
        if (TextUtils.isEmpty(item.description)) {
            mItemDesc.setVisibility(View.GONE);
        } else {
            mItemDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each missing piece (image, preview data, its list, the tapped image in that list, fragment,
     * activity) ends the tap quietly with no dialog.
     */
    private void onImageClick(@NonNull SelfViewHolderData itemObject) {
        //默认使用itemImage
        TrustedContentItem data = (TrustedContentItem) itemObject.getData();
        if (data.itemImage == null) {
            return;
        }

        //获取其他数据
        ImagePreviewData imagePreviewData = (ImagePreviewData) itemObject.getExtraData("image_preview_data");
        if (imagePreviewData == null) {
            return;
        }
        if (imagePreviewData.images == null) {
            return;
        }

        //根据itemImage定位当前图片
        int index = imagePreviewData.images.indexOf(data.itemImage);
        if (index < 0) {
            Timber.e("fail to open preview, invalid index %s", index);
            return;
        }
        // pendingIndex is written into the shared preview object, so the dialog built below starts
        // at the tapped image.
        imagePreviewData.pendingIndex = index;

        //打开预览
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        //附加参数
        Object extraObject = itemObject.getExtraData("extra_object_1");
        // Share parameters are attached only for an article or work detail with statusId 1;
        // otherwise extraObjectParams is left as it already was on the shared preview object.
        if (extraObject instanceof TrustedArticleDetail) {
            TrustedArticleDetail object = (TrustedArticleDetail) extraObject;
            if (object.statusId == 1) {
                ImagePreviewData.ExtraObjectParams params = new ImagePreviewData.ExtraObjectParams();
                params.authName = object.auth.name;
                params.objectId = object.id;
                params.objectType = 8;
                params.title = object.title;
                params.pageUrl = object.shareUrl;
                imagePreviewData.extraObjectParams = params;
            }
        } else if (extraObject instanceof TrustedWorkDetail) {
            TrustedWorkDetail object = (TrustedWorkDetail) extraObject;
            if (object.statusId == 1) {
                ImagePreviewData.ExtraObjectParams params = new ImagePreviewData.ExtraObjectParams();
                params.authName = object.auth.name;
                params.objectId = object.id;
                params.objectType = 3;
                params.title = object.title;
                params.pageUrl = object.shareUrl;
                imagePreviewData.extraObjectParams = params;
            }
        }

        new ImagePreviewDialog(activity, imagePreviewData).getViewDialog().show();
    }
}

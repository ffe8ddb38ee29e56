/*
 * Builds an image-picker dialog that slides in from the bottom over the activity's content view,
 * fills it from the device image query, and reports the picked images to a subclass. The
 * constructor creates the ViewDialog and binds mImagePickerContent through ButterKnife. It then
 * runs ImagePickerImpl's cursor query and parse. A non-empty result becomes an
 * ImagePickerContentView; otherwise an ImagePickerEmptyView takes its place. Back presses go first
 * to the content view, and a completed selection calls onImageSelectComplete before the dialog
 * hides.
 */
package com.milera.community.module.ext.feedback.imagepicker;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.ActivityBackPressedCompat;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.ImagePickerContentView;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.widget.ImagePickerEmptyView;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

public abstract class ImagePickerDialog extends ExtOverlay {

    /**
     * Container that the constructor fills with either the picker or the empty view; it stays null
     * until ButterKnife.bind runs.
     */
    @BindView(R.id.image_picker_content)
    FrameLayout mImagePickerContent;

    private final ViewDialog mViewDialog;
    private ImagePickerContentView mImagePickerContentView;

    public ImagePickerDialog(Activity activity) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_feedback_imagepicker_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnBackPressedListener(new ViewBackLayer.OnBackPressedListener() {
                    @Override
                    public boolean onBackPressed() {
                        // In the empty case there is no content view, so this returns false and
                        // the dialog layer does not consume the back press.
                        return mImagePickerContentView != null && mImagePickerContentView.onBackPressed();
                    }
                })
                .dimBackground(false)
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        // Must come before either addView call below, because mImagePickerContent is only set
        // here, from the dialog's decor view.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        ImagePicker imagePicker = new ImagePickerImpl();
        // parse receives null as its second argument; a null or empty list leaves images null and
        // leads to the empty view.
        List<ImageInfo> queryImageInfoList = imagePicker.parse(
                imagePicker.createQueryCursor(ContextUtil.getContext().getContentResolver()),
                null
        );
        Images images = null;
        if (queryImageInfoList != null && queryImageInfoList.size() > 0) {
            images = imagePicker.createImages(queryImageInfoList);
        }
        if (images != null) {
            mImagePickerContentView = new ImagePickerContentView(activity, imagePicker, images);
            mImagePickerContentView.setOnBackPressedHost(new ImagePickerContentView.OnBackPressedHost() {
                @Override
                public void callActivityOnBackPressed() {
                    // Back handling inside the picker is forwarded to the host activity through
                    // ActivityBackPressedCompat.
                    ActivityBackPressedCompat.call(mViewDialog.getActivity());
                }
            });
            mImagePickerContentView.setOnImagesSelectCompleteListener(new ImagePickerContentView.OnImagesSelectCompleteListener() {
                @Override
                public void onImageSelectComplete(Images images) {
                    // The subclass receives the selection first, and only then is the dialog
                    // hidden with hide(false).
                    ImagePickerDialog.this.onImageSelectComplete(images);
                    mViewDialog.hide(false);
                }
            });
            mImagePickerContent.addView(mImagePickerContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            ImagePickerEmptyView emptyView = new ImagePickerEmptyView(activity);
            // Back on the empty view also goes to the activity's back handling, the same as in the
            // picker path.
            emptyView.setOnBackClickListener(v -> ActivityBackPressedCompat.call(mViewDialog.getActivity()));
            emptyView.setEmptyDataText("暂无照片");
            mImagePickerContent.addView(emptyView);
        }
    }

    @Override
    public ViewDialog getViewDialog() {
        // Returns the single dialog instance built in the constructor.
        return mViewDialog;
    }

    /**
     * 图片选择完成回调方法
     */
    public abstract void onImageSelectComplete(Images images);

}

/*
 * Lets the user crop a photo inside a configurable clip box. The picture comes either from a URI
 * in the intent data or from the bitmap shared through BitmapHolder. The clip-box geometry comes
 * from the required "crop_extra" parcel. The picture is kept in bitmap and shown in pcvCropPhoto,
 * and the cancel and save buttons go to listeners that receive this activity.
 */
package com.milera.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.camera.config.BitmapHolder;
import account.listeners.CropBackListener;
import account.listeners.CropCloseListener;
import account.listeners.CropSaveListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Executors;

import com.milera.account.R;
import com.milera.account.base.BaseBindingAccountActivity;
import com.milera.account.bean.AccountSdkCropExtra;
import com.milera.account.databinding.AccountActivityCropBinding;

import kotlin.jvm.internal.Intrinsics;

public final class AccountCropActivity extends BaseBindingAccountActivity<AccountActivityCropBinding> {

    public static final int NO_FLAG = 0x0;

    /**
     * Set once the picture is available. In the URI path it stays null until Glide delivers the
     * image.
     */
    public Bitmap bitmap;


    @Override
    public void initViews() {
        Intent t = getIntent();
        Uri uri = t == null ? null : t.getData();
        AccountSdkCropExtra cropExtra = getIntent().getParcelableExtra("crop_extra");
        int height = getIntent().getIntExtra("height", 0);
        // Without crop settings nothing can be shown, so the activity closes.
        if (cropExtra == null) {
            finish();
            return;
        }
        getDataBinding().ivBack.setOnClickListener(new CropBackListener(this));
        getDataBinding().pcvCropPhoto.setClipBoxPadding(cropExtra.getClipBoxPadding());
        getDataBinding().pcvCropPhoto.setClipBoxRadius(cropExtra.getClipBoxRadius());
        getDataBinding().pcvCropPhoto.setClipBoxRatio(cropExtra.getClipBoxRatio());
        getDataBinding().pcvCropPhoto.setClipBoxWidth(cropExtra.getClipBoxWidth());
        if (uri != null) {
            RequestBuilder<Bitmap> load = Glide.with(this).asBitmap().load(uri);
            // Glide decodes the URI at a 720 by 720 target size, so this path never hands the crop
            // view a larger bitmap. A failed load closes the screen.
            load.into(new CustomTarget<Bitmap>(720,720) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    Intrinsics.checkNotNullParameter(resource, "resource");
                    AccountCropActivity.this.bitmap = resource;
                    getDataBinding().pcvCropPhoto.setBitmap(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    AccountCropActivity.this.finish();
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } else {
            // Without a URI the picture must already be in the shared holder; otherwise the
            // activity closes.
            bitmap = BitmapHolder.instance.bitmap;
            if (bitmap == null) {
                finish();
                return;
            }
            getDataBinding().pcvCropPhoto.setBitmap(bitmap);
            // A "height" extra of 0, which is the default, keeps the crop view's layout height.
            if (height > 0) {
                ViewGroup.LayoutParams params = getDataBinding().pcvCropPhoto.getLayoutParams();
                params.height = height;
                getDataBinding().pcvCropPhoto.setLayoutParams(params);
            }
            // Only this path shows the title bar and relabels the cancel button as retake.
            getDataBinding().llyTitleBar.setVisibility(View.VISIBLE);
            getDataBinding().accountCropCancel.setText(getString(R.string.accountsdk_camera_retake));
        }
        getDataBinding().accountCropCancel.setOnClickListener(new CropCloseListener(this));
        getDataBinding().accountCropSure.setOnClickListener(new CropSaveListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_crop;
    }

}

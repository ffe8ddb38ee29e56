/*
 * Shows an image from a URL in a dialog that slides in from the bottom over a parent view, with
 * cancel, share and save actions. All constructors lead to the five-argument one. It builds the
 * ViewDialog, binds the view fields from the dialog's decor view, starts the image load and wires
 * the three click handlers. Share and save become clickable only after the loader reports an image
 * with positive width and height. Share opens a picker, then passes the URL to
 * SingleImageShareUtil along with a weak activity reference that the add and remove callbacks
 * renew and close on each show and hide.
 */
package com.milera.community.module.ext.imagesharedialog;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.lang.WeakActivityRef;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.ShareDialog;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.SingleImageShareUtil;
import com.milera.community.util.UrlImageDownloader;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

/**
 * The dialog registers itself as both the add and the remove listener, so the two callbacks at the
 * end run on every show and hide of mViewDialog.
 */
public class ImageShareDialog extends ExtOverlay implements
        ViewBackLayer.OnAddToParentListener, ViewBackLayer.OnRemoveFromParentListener {

    private final ViewDialog mViewDialog;
    private final boolean mFullscreenMode;
    /**
     * Not final because onAddToParent replaces it on each showing. The share handlers read the
     * field at click time, so they use the reference from the latest showing.
     */
    private WeakActivityRef mActivityRef;
    /**
     * Strong reference held for the whole life of the dialog; it is used only to rebuild
     * mActivityRef.
     */
    private final Activity mActivity;

    /**
     * These fields are filled by ButterKnife.bind in the constructor through the generated
     * ImageShareDialog_ViewBinding. They are null before that call and after an unbind.
     */
    @BindView(R.id.item_action_cancel) View mItemActionCancel;
    @BindView(R.id.zoomable_drawee_view) DraweeView mDraweeView;
    @BindView(R.id.item_action_share) TextView mItemActionShare;
    @BindView(R.id.item_action_save) TextView mItemActionSave;

    public ImageShareDialog(@NonNull final Activity activity,
                            final String imageUrl, final String weiboShareContentText) {
        // Defaults fullscreenMode to true.
        this(activity, imageUrl, weiboShareContentText, true);
    }

    public ImageShareDialog(@NonNull final Activity activity, final String imageUrl,
                            final String weiboShareContentText, final boolean fullscreenMode) {
        // Uses the view returned by findActivityContentView(activity) as the dialog's parent.
        this(activity, findActivityContentView(activity), imageUrl, weiboShareContentText, fullscreenMode);
    }

    public ImageShareDialog(@NonNull final Activity activity, final ViewGroup parentView, final String imageUrl,
                            final String weiboShareContentText, final boolean fullscreenMode) {

        // The dialog must exist before ButterKnife.bind, because the bound views live in the decor
        // view inflated from the layout set here.
        final ViewDialog.Builder builder = new ViewDialog.Builder(activity);
        mViewDialog = builder.setParentView(parentView)
                .setContentView(R.layout.zcool_module_ext_imageshare_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnAddToParentListener(this)
                .setOnRemoveFromParentListener(this)
                .create();

        mActivity = activity;
        // This first reference is closed and replaced by onAddToParent when the dialog is first
        // shown.
        mActivityRef = new WeakActivityRef(activity);

        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        // Binding must come before any use of the fields below; without it they stay null and the
        // setEnabled calls would throw.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        mFullscreenMode = fullscreenMode;

        // actions stay disabled until the image has been loaded
        mItemActionShare.setEnabled(false);
        mItemActionSave.setEnabled(false);
        DraweeViewHelper.setImageURI(mDraweeView, imageUrl, false, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // A null info or a zero-sized result such as 0x0 leaves both actions disabled, so
                // share and save never run for an image that didn't load.
                if (imageInfo != null && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                    mItemActionShare.setEnabled(true);
                    mItemActionSave.setEnabled(true);
                }
            }
        });

        ViewUtil.onClick(mItemActionCancel, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });
        ViewUtil.onClick(mItemActionShare, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sharing needs a BaseActivity that is currently resumed. Any other activity type
                // is logged and ignored, so from a plain Activity the share action does nothing.
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    if (!baseActivity.isAppCompatResumed()) {
                        Timber.e("cancel share, activity not resumed %s", activity);
                        return;
                    }
                } else {
                    Timber.e("cancel share, activity not BaseActivity %s", activity);
                    return;
                }

                new ShareDialog(activity, ShareAction.STYLE_SINGLE_IMAGE, new ShareAction.OnClickListener() {
                    @Override
                    public void onShareActionClick(ShareDialog shareDialog, int styleKind) {
                        // The picker callback can arrive after the activity has started finishing;
                        // returning here keeps the share utilities from starting work on it.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // Style kind 0 goes to shareToWeibo, 1 to shareToWechat, 2 to
                        // shareToWechatTimeline and 3 to shareToQQ. Only kind 0 also receives
                        // weiboShareContentText; any other value is just logged.
                        switch (styleKind) {
                            case 0:
                                SingleImageShareUtil.shareToWeibo(mActivityRef, weiboShareContentText, imageUrl);
                                break;
                            case 1:
                                SingleImageShareUtil.shareToWechat(mActivityRef, imageUrl);
                                break;
                            case 2:
                                SingleImageShareUtil.shareToWechatTimeline(mActivityRef, imageUrl);
                                break;
                            case 3:
                                SingleImageShareUtil.shareToQQ(mActivityRef, imageUrl);
                                break;
                            default:
                                Timber.e("unknown share action %s", styleKind);
                                break;
                        }
                    }
                }).getViewDialog().show();
            }
        });
        ViewUtil.onClick(mItemActionSave, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The downloader takes a FragmentActivity; for any other activity type the save
                // click only logs.
                if (!(activity instanceof FragmentActivity)) {
                    Timber.e("activity is not FragmentActivity " + activity);
                    return;
                }
                UrlImageDownloader.getInstance().download((FragmentActivity) activity, imageUrl);
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    @Override
    public void onAddToParent() {
        // Each showing gets a fresh reference, since the previous removal closed the old one.
        IOUtil.closeQuietly(mActivityRef);
        mActivityRef = new WeakActivityRef(mActivity);
    }

    @Override
    public void onRemoveFromParent() {
        // Closes the current reference when the dialog leaves its parent; the next showing creates
        // a new one in onAddToParent.
        IOUtil.closeQuietly(mActivityRef);
    }

}

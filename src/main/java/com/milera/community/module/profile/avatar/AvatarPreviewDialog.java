/*
 * Shows a profile avatar in a zoomable overlay dialog attached to the activity's content view. A
 * single tap closes the dialog. For the current user, a change-image action runs its checks in
 * order: network, then whether the dialog is still shown, then session, then bound phone. Only
 * after all pass does it open the avatar editor. A returned user's avatar URLs become a new image,
 * which updateTrustedImage stores in mAvatar and draws into the same view.
 */
package com.milera.community.module.profile.avatar;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.avatareditor.AvatarEditorUtil;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.widget.zoomable.DoubleTapGestureListener;
import com.milera.community.widget.zoomable.ZoomableDraweeView;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

public class AvatarPreviewDialog extends ExtOverlay {

  /**
   * Owns the inflated dialog layout; the zoomable view and the change action are both looked up
   * from it.
   */
  private final ViewDialog mViewDialog;
  private final ZoomableDraweeView mZoomableDraweeView;
  private final TextView mActionChangeImage;

  /**
   * Image currently drawn; replaced by updateTrustedImage when the editor returns a new avatar.
   */
  private TrustedImage mAvatar;

  public AvatarPreviewDialog(@NonNull final Activity activity, TrustedImage avatar, boolean isCurrentUser) {
    mViewDialog = new ViewDialog.Builder(activity)
        .setParentView(findActivityContentView(activity))
        .setContentView(R.layout.zcool_module_profile_avatar_dialog)
        .setOnShowListener(new ViewBackLayer.OnShowListener() {
          @Override
          public void onShow() {
          }
        })
        .setOnHideListener(new ViewBackLayer.OnHideListener() {
          @Override
          public void onHide(boolean animation) {
          }
        })
        .create();
    // Must be set before the image load below reads it; a null avatar makes that load throw a
    // NullPointerException.
    mAvatar = avatar;

    mZoomableDraweeView = (ZoomableDraweeView) mViewDialog.findViewById(R.id.zoomable_drawee_view);
    mZoomableDraweeView.setIsLongpressEnabled(true);
    mZoomableDraweeView.setTapListener(new DoubleTapGestureListener(mZoomableDraweeView) {
      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        // A confirmed single tap (not part of a double tap) closes the preview.
        exitPreview();
        return true;
      }

      @Override
      public void onLongPress(MotionEvent e) {
      }

    });
    // The same call is repeated in updateTrustedImage, so the first image and any replacement are
    // loaded with identical options.
    DraweeViewHelper.setImageURI(mZoomableDraweeView, mAvatar.getShowThumbUrl(),
                                 mAvatar.getShowUrl(),
                                 true,
                                 null,
                                 mAvatar.width, mAvatar.height, 0);

    mActionChangeImage = (TextView) mViewDialog.findViewById(R.id.action_change_image);
    // Only the profile owner sees the change action; for anyone else it takes no layout space.
    if (isCurrentUser) {
      mActionChangeImage.setVisibility(View.VISIBLE);
    } else {
      mActionChangeImage.setVisibility(View.GONE);
    }
    ViewUtil.onClick(mActionChangeImage, new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each failed check returns before the editor opens; the network check comes first, so
        // offline taps only show a toast.
        if (!NetworkUtil.hasActiveNetwork()) {
          SimpleToastUtil.showNetworkError();
          return;
        }
        // Ignores a click that arrives after the dialog has already been hidden.
        if (!mViewDialog.isShown()) {
          return;
        }
        //检测session状态
        if(SessionFilter.filter(activity)) {
          return;
        };
        //检测绑定手机
        if(!SessionManager.getInstance().hasBindPhone()) {
          // Without a bound phone, a confirmation dialog is shown in place of the editor.
          new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
          return;
        }
        AvatarEditorUtil.start(activity, new AvatarEditorUtil.OnAvatarUpdateListener() {
          @Override
          public void onAvatarUpdate(AvatarEditorUtil.AvatarResult avatarResult) {
            //更换头像
            if (avatarResult.user == null) {
              return;
            }
            // Only url and thumbUrl are copied from the returned user; every other field keeps the
            // new object's defaults.
            TrustedImage simpleTrustedImage = new TrustedImage();
            simpleTrustedImage.url = avatarResult.user.avatar;
            simpleTrustedImage.thumbUrl = avatarResult.user.avatarThumb;
            updateTrustedImage(simpleTrustedImage);
          }
        });
      }
    });
  }

  @Override
  public ViewDialog getViewDialog() {
    return mViewDialog;
  }

  /**
   * Protected so subclasses can call or override it; it replaces mAvatar before reloading the
   * view.
   */
  protected void updateTrustedImage(TrustedImage data) {
    mAvatar = data;
    DraweeViewHelper.setImageURI(mZoomableDraweeView, mAvatar.getShowThumbUrl(),
                                 mAvatar.getShowUrl(),
                                 true,
                                 null,
                                 mAvatar.width, mAvatar.height, 0);
  }

  /**
   * Passes false to hide so the dialog closes without the hide animation.
   */
  private void exitPreview() {
    mViewDialog.hide(false);
  }
}

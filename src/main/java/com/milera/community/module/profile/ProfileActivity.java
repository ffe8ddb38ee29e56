/*
 * Hosts one user's profile screen and its share sheet. startIntent stores the user id as an Intent
 * extra, and createDynamicFragment reads it back to build the profile fragment. showShareDialog
 * renders the given poster view to JPEG bytes and wraps them, with the user's name, avatar, share
 * URL and mini-program path, in share helpers. It then opens a share dialog whose report and block
 * actions call back into this activity. The newest fetcher is kept in a field, so an older one
 * counts as aborted once a newer share starts or the activity is finishing.
 */
package com.milera.community.module.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.entity.BlockStatus;
import com.milera.community.lang.RestoreStatusBarCallback;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.block.BlockHelper;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.ShareDialog;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.module.ext.share.ZcoolWXMiniProgramShareContentHelper;
import com.milera.inkstone.util.IOUtil;

import java.io.ByteArrayOutputStream;

public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    /**
     * The id goes under the same "extra.userId" key that createDynamicFragment reads, so the two
     * keys must change together.
     */
    public static Intent startIntent(Context context, int userId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("extra.userId", userId);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        // Without the extra, for example when the activity is started without startIntent, the
        // fragment gets user id 0.
        return ProfileViewFragment.newInstance(getIntent().getIntExtra("extra.userId", 0));
    }

    /**
     * Holds the fetcher from the latest showShareDialog call; each fetcher compares itself with
     * this field in isAbort, so a second call supersedes the first.
     */
    private ZcoolShareContentHelperFetcher mLastShareContentFetcher;
    /**
     * The dialog style depends on whether the viewer is this user and, if not, on
     * blockStatus.block; posterView is captured at the moment of the call.
     */
    public void showShareDialog(@NonNull final BlockStatus blockStatus, @NonNull final TrustedUser data, View posterView, String userWXMiniProgramPath, String weiBoTitleString, String weiBoContentText, @Nullable RestoreStatusBarCallback restoreStatusBarCallback) {
        byte[] userWXMiniProgramJPGFile = null;

        // The drawing cache must be enabled before getDrawingCache can return the view's rendered
        // bitmap, and that bitmap can still come back null.
        posterView.setDrawingCacheEnabled(true);
        Bitmap posterBitmap = posterView.getDrawingCache();
        if(posterBitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // compress returns false when encoding fails, which leaves the byte array null;
                // quality 100 is the highest JPEG quality.
                if(posterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                    userWXMiniProgramJPGFile = baos.toByteArray();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                IOUtil.closeQuietly(baos);
            }
        }
        // A failed capture is only logged, and sharing goes on with a null image handed to the
        // mini-program helper.
        if(userWXMiniProgramJPGFile == null) {
            new IllegalArgumentException("截图生成失败").printStackTrace();
        }

        // Picks the own-profile style below when the session user id equals the profile's id.
        boolean isSelf = SessionManager.getInstance().getSessionUserId() == data.id;
        ZcoolShareContentHelper shareContentHelper = ZcoolShareContentHelper.createUserShare(data.name, data.avatarThumb, data.shareUrl);
        ZcoolWXMiniProgramShareContentHelper wxMiniProgramShareContentHelper = ZcoolWXMiniProgramShareContentHelper.createUserShare(data.name, userWXMiniProgramJPGFile, userWXMiniProgramPath);
        mLastShareContentFetcher = new ZcoolShareContentHelperFetcher(shareContentHelper, wxMiniProgramShareContentHelper, weiBoTitleString, weiBoContentText) {
            @Override
            public boolean isAbort() {
                // Once the activity is finishing or a later showShareDialog has replaced this
                // fetcher, work for this share is treated as aborted.
                return isFinishing() || mLastShareContentFetcher != this;
            }

            @Override
            public Activity getActivity() {
                return ProfileActivity.this;
            }

            @Override
            public void onActionReport() {
                ReportUtil.report(ProfileActivity.this, 1, data.id);
            }

            @Override
            public void onActionRemoveBlock(ShareDialog shareDialog) {
                // Both block actions use the blockStatus and user id captured when the dialog was
                // opened.
                BlockHelper.removeBlock(blockStatus, data.id, ProfileActivity.this);
            }

            @Override
            public void onActionAddBlock(ShareDialog shareDialog) {
                BlockHelper.addBlock(blockStatus, data.id, ProfileActivity.this);
            }
        };
        // Set before startShare, so the fetcher already carries the callback when it is handed to
        // the share helper.
        mLastShareContentFetcher.setRestoreStatusBarCallback(restoreStatusBarCallback);
        // Example: session user 5 viewing profile 5 gets STYLE_DEFAULT_MINI_PROGRAM; viewing
        // profile 7 gets the other-user style joined with 12 if blockStatus.block is true, or with
        // 11 if it is false.
        new ZcoolShareOpenHelper(mLastShareContentFetcher)
                .startShare(isSelf ? ShareAction.STYLE_DEFAULT_MINI_PROGRAM : (blockStatus.block ? ShareDialog.join(ShareAction.STYLE_OTHER_MINI_PROGRAM, new int[]{12}) : ShareDialog.join(ShareAction.STYLE_OTHER_MINI_PROGRAM, new int[]{11})));
    }
}

/*
 * Opens and hosts the album player screen. The static launchers either store the chosen album and
 * audio in AlbumPlayerManager before launching, or launch only when that manager already holds an
 * album. The launch intents carry no extras. showShareDialog keeps only its latest share fetcher,
 * so an earlier share flow can tell it has been replaced.
 */
package com.milera.community.module.albumplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;
import com.milera.community.manager.AlbumPlayerManager;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.module.ext.share.ZcoolWXMiniProgramShareContentHelper;
import com.milera.community.module.main.MainActivity;
import com.milera.androidxx.util.ContextUtil;

import timber.log.Timber;

public class AlbumPlayerActivity extends BaseActivity {

    /**
     * Picks an audio, stores album and audio in the manager, resumes playback, then opens the
     * screen. A positive targetPlayAudioId wins; otherwise, with the flag set, the first free
     * audio is used; failing that, the first in the list. Example: target 0, flag true, list [id 5
     * not free, id 9 free] gives 9; with the flag false it gives 5. Any Throwable is printed and
     * swallowed, so callers get no failure signal.
     */
    public static void startPlayAndDirect(Activity activity, TrustedAlbum trustedAlbum, int targetPlayAudioId, boolean evenBuyFreeVipImmediateGoPlay) {
        try {
            // Returning here leaves the manager untouched, so current playback stays as it was.
            if (trustedAlbum.audioList == null || trustedAlbum.audioList.isEmpty()) {
                Timber.e("album audio list is empty");
                return;
            }
            do {
                // 如果已经指定要播放的, 那么优先播放已指定的
                if (targetPlayAudioId > 0) {
                    break;
                }
                // 如果需要立即跳转到首个免费的音频
                if (evenBuyFreeVipImmediateGoPlay) {
                    TrustedAudio firstFree = null;
                    for (TrustedAudio audio : trustedAlbum.audioList) {
                        if (audio.free) {
                            firstFree = audio;
                            break;
                        }
                    }
                    if (firstFree != null) {
                        targetPlayAudioId = firstFree.id;
                        break;
                    }
                }
            } while (false);
            // Reached when no id was given and either the flag was off or no audio is free.
            if (targetPlayAudioId <= 0) {
                targetPlayAudioId = trustedAlbum.audioList.get(0).id;
            }
            // The manager is updated before startActivity so the new screen finds this album and
            // audio when it builds its data.
            AlbumPlayerManager.getInstance().updatePlayAlbum(trustedAlbum);
            AlbumPlayerManager.getInstance().updatePlayAlbumPlayAudioId(targetPlayAudioId);
            AlbumPlayerManager.getInstance().resume();
            activity.startActivity(startIntent(activity));
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
     * Returns false without launching when the manager holds no album.
     */
    public static boolean startIfHasPlayerContent(Context context) {
        TrustedAlbum album = AlbumPlayerManager.getInstance().getPlayTrustedAlbum();
        if (album != null) {
            Intent intent = startIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
    
    public static boolean startIfHasPlayerContent(Activity activity) {
        TrustedAlbum album = AlbumPlayerManager.getInstance().getPlayTrustedAlbum();
        if (album != null) {
            activity.startActivity(startIntent(activity));
            return true;
        }
        return false;
    }
    
    /**
     * CLEAR_TOP removes activities above an existing player instance in the task instead of
     * stacking another one on top.
     */
    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, AlbumPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
    
    /**
     * Overwritten by each showShareDialog call.
     */
    private ZcoolShareContentHelperFetcher mLastShareContentFetcher;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the superclass chain gets no saved state.
        super.onCreate(null);
        // When the player is alone in its task, it finishes and relaunches as MainActivity
        // followed by a new player, so leaving the player lands on the main screen.
        if (isTaskRoot()) {
            finish();
            ContextCompat.startActivities(ContextUtil.getContext(), new Intent[] {
                    MainActivity.startIntent(ContextUtil.getContext()),
                    new Intent(ContextUtil.getContext(), AlbumPlayerActivity.class)
            });
        }
    }
    
    @Override
    protected DynamicFragment createDynamicFragment() {
        return AlbumPlayerViewFragment.newInstance();
    }
    
    public void showShareDialog(TrustedAlbum album) {
        ZcoolShareContentHelper shareContentHelper = ZcoolShareContentHelper.createAlbumShare(album.authName, album.title, album.cover, album.desc, album.shareUrl);
        ZcoolWXMiniProgramShareContentHelper miniProgramShareContentHelper = ZcoolWXMiniProgramShareContentHelper.createAlbumShare(album.cover, album.miniProgramPath, album.title);
        // The fetcher aborts when the activity is finishing or when a later showShareDialog call
        // has replaced mLastShareContentFetcher.
        mLastShareContentFetcher = new ZcoolShareContentHelperFetcher(shareContentHelper, miniProgramShareContentHelper) {
    
            @Override
            public boolean isAbort() {
                return AlbumPlayerActivity.this.isFinishing()
                        || AlbumPlayerActivity.this.mLastShareContentFetcher != this;
            }
    
            @Override
            public Activity getActivity() {
                return AlbumPlayerActivity.this;
            }
        };
        ZcoolShareOpenHelper shareOpenHelper = new ZcoolShareOpenHelper(mLastShareContentFetcher);
        shareOpenHelper.startShare(ShareAction.STYLE_ALBUM);
    }
}

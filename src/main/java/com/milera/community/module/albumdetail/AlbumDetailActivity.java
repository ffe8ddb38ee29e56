/*
 * Album detail screen: an intent carries the album id, the activity builds its content fragment
 * from that id, and showShareDialog opens album sharing built from a loaded album. The latest
 * share fetcher is kept in a field so an older fetcher can tell it has been replaced.
 */
package com.milera.community.module.albumdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.module.ext.share.ZcoolWXMiniProgramShareContentHelper;

public class AlbumDetailActivity extends BaseActivity {
    private static final String KEY_ALBUM_ID = "album_id";

    /**
     * Puts the id under KEY_ALBUM_ID; createDynamicFragment reads it back, getting -1 when the
     * extra is absent.
     */
    public static Intent startIntent(Context context, int albumId) {
        Intent ret = new Intent(context, AlbumDetailActivity.class);
        ret.putExtra(KEY_ALBUM_ID, albumId);
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the superclass is given no saved state.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return AlbumDetailViewFragment.newInstance(getIntent().getIntExtra(KEY_ALBUM_ID, -1));
    }

    /**
     * Builds a regular share and a mini-program share from the album's fields, then opens the
     * share flow in the album style.
     */
    public void showShareDialog(@NonNull final TrustedAlbum album) {
        final ZcoolShareContentHelper shareContentHelper = ZcoolShareContentHelper.createAlbumShare(
                album.authName,
                album.title,
                album.cover,
                album.desc,
                album.shareUrl
        );

        final ZcoolWXMiniProgramShareContentHelper wxMiniProgramShareContentHelper = ZcoolWXMiniProgramShareContentHelper.createAlbumShare(
                album.cover,
                album.miniProgramPath,
                album.title
        );

        mLastShareContentFetcher = new ZcoolShareContentHelperFetcher(shareContentHelper, wxMiniProgramShareContentHelper) {
            @Override
            public boolean isAbort() {
                // A fetcher counts as aborted once the activity is finishing or a later
                // showShareDialog call has replaced it, so only the newest request keeps going.
                return AlbumDetailActivity.this.isFinishing()
                        || mLastShareContentFetcher != this;
            }

            @Override
            public Activity getActivity() {
                return AlbumDetailActivity.this;
            }
        };

        ZcoolShareOpenHelper openHelper = new ZcoolShareOpenHelper(mLastShareContentFetcher);
        openHelper.startShare(ShareAction.STYLE_ALBUM);
    }

    /**
     * Read by each fetcher's isAbort(), which compares it by identity.
     */
    private ZcoolShareContentHelperFetcher mLastShareContentFetcher;
}

/*
 * Fades a title bar from transparent to opaque white as a RecyclerView scrolls. The scroll
 * listener asks requestComputeCurrentProgress for a 0–100 value, and setProgress passes only
 * changed values to onProgressUpdate. That method sets background and title alpha, and at the two
 * ends it also switches the icons and overlay. The computation here returns 0, so other progress
 * values come only from overriding it or from calling setProgress directly.
 */
package com.milera.community.module.ext;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class AlbumTitleBarHelper extends TitleBar {

    public View     mTitleBarOverlay;
    public TextView mTitle;
    /**
     * -1 is never a valid progress, so the first setProgress call, even with 0, reaches
     * onProgressUpdate.
     */
    protected int mProgress = -1;
    private RecyclerView mRecyclerView;
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            Timber.v("onScrolled %s, %s", dx, dy);
            setProgress(requestComputeCurrentProgress(mRecyclerView));
        }
    };

    public AlbumTitleBarHelper(final View itemView) {
        super(itemView);
        mTitleBarOverlay = ViewUtil.findViewById(itemView, R.id.title_bar_overlay);
        mTitle = (TextView) ViewUtil.findViewById(itemView, R.id.title);
    }

    public void setProgress(int progress) {
        if (mProgress == progress) {
            return;
        }
        mProgress = progress;
        onProgressUpdate(mProgress);
    }

    public void onProgressUpdate(int progress) {
        // Maps 0–100 linearly onto alpha 0–255: progress 50 gives (int)(50 * 255 / 100f) = 127.
        int alpha = (int) (progress * 255.0f / 100.0f);

        // Only the ends switch icons and overlay; values in between keep the icons set last.
        if (progress == 0) {
            mTitleBarOverlay.setVisibility(View.INVISIBLE);
            ((ImageView) back).setImageResource(R.drawable.zcool_ic_back_white);
            if (more != null) {
                ((ImageView) more).setImageResource(R.drawable.zcool_ic_album_share_white);
            }
            alpha = 0;
        } else if (progress == 100) {
            mTitleBarOverlay.setVisibility(View.VISIBLE);
            ((ImageView) back).setImageResource(R.drawable.zcool_ic_back_black);
            if (more != null) {
                ((ImageView) more).setImageResource(R.drawable.zcool_ic_album_share);
            }
            alpha = 0xff;
        }

        itemView.setBackgroundColor(Color.argb(alpha, 0xff, 0xff, 0xff));
        mTitle.setTextColor(Color.argb(alpha, 40, 40, 40));
    }

    public void attachTo(RecyclerView recyclerView) {
        // The listener is removed from any previous list first, so one helper listens to at most
        // one list; passing null just detaches.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
    }

    public int requestComputeCurrentProgress(RecyclerView recyclerView) {
        return 0;
    }
}

/*
 * Fades a title bar with a name and avatar from transparent to opaque white as a RecyclerView
 * scrolls. The scroll listener asks requestComputeCurrentProgress for a 0–100 value, and
 * setProgress forwards only changed values to onProgressUpdate. That method sets background and
 * name alpha, and at 0 or 100 it also toggles the overlay and avatar and switches the back and
 * more icons between white and black. The computation here returns 0, so other progress values
 * come only from overriding it or from calling setProgress.
 */
package com.milera.community.module.ext;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.community.R;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class CommonTitleBarNameAvatarView2Helper extends TitleBar {

    public View                mTitleBarOverlay;
    public ViewGroup           nameAvatarArea;
    public View                avatar;
    public SimpleDraweeView    avatarDraweeView;
    public TextView            name;
    /**
     * Starts at -1, which no progress equals, so the first setProgress call always applies its
     * value.
     */
    protected   int             mProgress = -1;
    private RecyclerView mRecyclerView;
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            Timber.v("onScrolled %s, %s", dx, dy);
            setProgress(requestComputeCurrentProgress(mRecyclerView));
        }
    };

    public CommonTitleBarNameAvatarView2Helper(final View itemView) {
        super(itemView);
        mTitleBarOverlay = ViewUtil.findViewById(itemView, R.id.title_bar_overlay);
        nameAvatarArea = (ViewGroup) ViewUtil.findViewById(itemView, R.id.title_name_avatar_area);
        // The avatar and name are looked up inside the name/avatar area, and the drawee inside the
        // avatar, so the layout must nest them that way.
        avatar = ViewUtil.findViewById(nameAvatarArea, R.id.avatar);
        avatarDraweeView = (SimpleDraweeView) ViewUtil.findViewById(avatar, R.id.simple_drawee_view);
        name = (TextView) ViewUtil.findViewById(nameAvatarArea, R.id.name);
    }

    public void setProgress(int progress) {
        if (mProgress == progress) {
            return;
        }
        mProgress = progress;
        onProgressUpdate(mProgress);
    }

    public void onProgressUpdate(int progress) {
        // Linear map to alpha: progress 40 gives (int)(40 * 255 / 100f) = 102, while 0 and 100 are
        // pinned to 0 and 255 below.
        int alpha = (int) (progress * 255.0f / 100.0f);

        // The avatar image is hidden while the bar is fully transparent and shown once it is
        // opaque; between the ends it keeps its last visibility.
        if (progress == 0) {
            mTitleBarOverlay.setVisibility(View.INVISIBLE);
            avatarDraweeView.setVisibility(View.INVISIBLE);
            ((ImageView) back).setImageResource(R.drawable.zcool_ic_back_white);
            ((ImageView) more).setImageResource(R.drawable.zcool_ic_more_white);
            alpha = 0;
        } else if (progress == 100) {
            mTitleBarOverlay.setVisibility(View.VISIBLE);
            avatarDraweeView.setVisibility(View.VISIBLE);
            ((ImageView) back).setImageResource(R.drawable.zcool_ic_back_black);
            ((ImageView) more).setImageResource(R.drawable.zcool_ic_more_black);
            alpha = 0xff;
        }

        // Background and name text share one alpha, so the name only becomes readable as the white
        // background appears.
        itemView.setBackgroundColor(Color.argb(alpha, 0xff, 0xff, 0xff));
        name.setTextColor(Color.argb(alpha, 40, 40, 40));
    }

    public void attachTo(RecyclerView recyclerView) {
        // Detaching from the previous list first keeps one listener on at most one list; null only
        // detaches.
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

/*
 * Adds a tappable row after a work's comments that opens the full comment list. from() returns
 * null when the detail is null or has no comments, so the row exists only alongside comments. On
 * bind the ViewHolder shows the row and sets a click listener that starts FeedCommentsActivity
 * from the top activity with the work's product id and type. When bound to another render type,
 * the row hides itself and drops the listener.
 */
package com.milera.community.ui.fastrender.work;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.ui.FeedCommentsActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

public class FastRenderWorkDetailCommentsMore implements FastRender {

    public static class ViewHolder extends FastRenderViewHolder {
        private static final String TAG = "FastRenderWorkDetailCommentsMore ViewHolder";

        private static final int TYPE = 7;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_comments_more, parent);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderWorkDetailCommentsMore) {
                FastRenderWorkDetailCommentsMore item = (FastRenderWorkDetailCommentsMore) fastRender;
                fill(item);
            } else {
                reset();
            }
        }

        private void reset() {
            // GONE rather than only clearing the listener, so a mismatched bind takes no space.
            itemView.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        }

        private void fill(final FastRenderWorkDetailCommentsMore item) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The top activity is resolved at click time; if none is found, the tap only
                    // logs.
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    if (activity == null) {
                        AxxLog.d(TAG + " top activity not found");
                    } else {
                        Intent it = new Intent(activity, FeedCommentsActivity.class);
                        it.putExtra("feed_id", item.objectId);
                        it.putExtra("feed_type", item.objType);
                        activity.startActivity(it);
                    }
                }
            });
        }
    }

    private static final String TAG = "FastRenderWorkDetailCommentsMore";

    /**
     * productId and type of the work, captured when the row is built.
     */
    private final int objectId;
    private final int objType;

    /**
     * Keeps only the two ids the click needs.
     */
    private FastRenderWorkDetailCommentsMore(int objectId, int objType) {
        this.objectId = objectId;
        this.objType = objType;
    }

    public static FastRenderWorkDetailCommentsMore from(WorkDetail detail) {
        if (detail == null || Objects.isEmpty(detail.comments)) {
            return null;
        } else {
            return new FastRenderWorkDetailCommentsMore(detail.productId, detail.type);
        }
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }
}

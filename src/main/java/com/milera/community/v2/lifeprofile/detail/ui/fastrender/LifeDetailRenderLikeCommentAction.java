/*
 * Shows the like and comment buttons under a life item and sends like or unlike requests for it.
 * The holder marks the like button from isReommendBoolean and hands clicks to
 * LifeDetailLikeActionHelper and LifeDetailCommentHelper. startLikeActionSync and
 * startUnlikeActionSync each create a loader, store it in mActionLoader and execute the matching
 * API call with the momentId. A loader reports itself available only while it is still the one in
 * mActionLoader, so starting a new action supersedes the previous one.
 */
package com.milera.community.v2.lifeprofile.detail.ui.fastrender;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.api.SimpleResponseListener;
import com.milera.community.R;
import com.milera.community.v2.api.LifeItemLikeApi;
import com.milera.community.v2.api.LifeItemUnlikeApi;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.lifeprofile.detail.ui.LifeDetailCommentHelper;
import com.milera.community.v2.lifeprofile.detail.ui.LifeDetailLikeActionHelper;

public class LifeDetailRenderLikeCommentAction extends LifeDetailRender {

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = LifeDetailRenderLikeCommentAction.TAG + " ViewHolder";

        private ImageView mActionLike;
        private ImageView mActionComments;

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_lifeprofile_detail_like_recommend_action);
            mActionLike = findViewByID(R.id.action_like);
            mActionComments = findViewByID(R.id.action_comments);
        }

        @Override
        protected void update(@NonNull Object object, int position) {
            final LifeDetailRenderLikeCommentAction item = (LifeDetailRenderLikeCommentAction) object;
            // The selected state is set on every bind, so a recycled holder shows this item's like
            // state.
            mActionLike.setSelected(item.lifeItem.isReommendBoolean);
            mActionLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " click action like, is recommend:" + item.lifeItem.isRecommend + ", id:" + item.lifeItem.momentId);
                    // The click hands this holder and the render item to doLike.
                    LifeDetailLikeActionHelper.doLike(ViewHolder.this, item);
                }
            });
            mActionComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " click action comments id:" + item.lifeItem.momentId);
                    // A null third argument is passed, with this item's lifeItem.
                    LifeDetailCommentHelper.tryOpenComment(ViewHolder.this, item.lifeItem, null);
                }
            });
        }
    }

    private static final String TAG = "LifeDetailRenderLikeCommentAction";

    /**
     * Holds the latest started loader; replacing it makes any earlier loader report isAvailable
     * false.
     */
    private Object mActionLoader;

    public LifeDetailRenderLikeCommentAction(LifeItem lifeItem) {
        super(lifeItem, 4);
    }

    public void startLikeActionSync() {
        // The loader is stored before load runs, so isAvailable is already true when the request
        // starts.
        mActionLoader = new LikeLoader();
        ((LikeLoader) mActionLoader).load(lifeItem.momentId);
    }

    private class LikeLoader extends SimpleResponseListener<String> implements Available {

        public LikeLoader() {
            super(false, false, false);
        }

        private void load(int lifeItemId) {
            final LifeItemLikeApi api = new LifeItemLikeApi();
            api.setLifeItemId(lifeItemId);
            // The loader is passed as both the response listener and the Available.
            api.execute(this, this);
        }

        // only the most recently started action is still wanted
        @Override
        public boolean isAvailable() {
            return mActionLoader == this;
        }
    }

    public void startUnlikeActionSync() {
        // Uses the same order as startLikeActionSync; likes and unlikes share mActionLoader, so
        // whichever started last is the only available loader.
        mActionLoader = new UnlikeLoader();
        ((UnlikeLoader) mActionLoader).load(lifeItem.momentId);
    }

    private class UnlikeLoader extends SimpleResponseListener<String> implements Available {

        public UnlikeLoader() {
            super(false, false, false);
        }

        private void load(int lifeItemId) {
            final LifeItemUnlikeApi api = new LifeItemUnlikeApi();
            api.setLifeItemId(lifeItemId);
            api.execute(this, this);
        }

        @Override
        public boolean isAvailable() {
            return mActionLoader == this;
        }
    }

}

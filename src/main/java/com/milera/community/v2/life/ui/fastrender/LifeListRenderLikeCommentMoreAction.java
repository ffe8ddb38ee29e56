/*
 * Renders a moment's action row of like, comment and more buttons, and runs the delete, like and
 * unlike requests for it. On each bind the ViewHolder sets the like button's selected state from
 * the item and forwards each tap, together with itself and the item, to a helper. Each start
 * method builds a fresh loader, stores it in mActionLoader and executes the matching API for the
 * item's momentId. A loader reports itself available only while it is still the stored one, so
 * starting any other action makes earlier loaders report unavailable.
 */
package com.milera.community.v2.life.ui.fastrender;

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
import com.milera.community.v2.api.LifeItemDelApi;
import com.milera.community.v2.api.LifeItemLikeApi;
import com.milera.community.v2.api.LifeItemUnlikeApi;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.life.ui.LifeListCommentHelper;
import com.milera.community.v2.life.ui.LifeListDelHelper;
import com.milera.community.v2.life.ui.LifeListLikeActionHelper;

/**
 * 赞, 评论, 更多操作
 */
public class LifeListRenderLikeCommentMoreAction extends LifeListRender {

    private static final String TAG = "LifeListRenderLikeCommentMoreAction";
    /**
     * Latest loader of any of the three kinds. Replacing it is what turns isAvailable false for
     * the loader it replaced.
     */
    private Object mActionLoader;

    public LifeListRenderLikeCommentMoreAction(LifeItem lifeItem) {
        super(lifeItem, 4);
    }

    public void startDelActionSync() {
        // Assigned before load so that isAvailable already returns true while the request is being
        // started.
        mActionLoader = new DelLoader();
        ((DelLoader) mActionLoader).load(lifeItem.momentId);
    }

    public void startLikeActionSync() {
        mActionLoader = new LikeLoader();
        ((LikeLoader) mActionLoader).load(lifeItem.momentId);
    }

    public void startUnlikeActionSync() {
        mActionLoader = new UnlikeLoader();
        ((UnlikeLoader) mActionLoader).load(lifeItem.momentId);
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = "LifeListRenderLikeCommentMoreAction ViewHolder";

        private ImageView mActionLike;
        private ImageView mActionComments;
        private ImageView mActionMore;

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_like_recommend_more_action);
            mActionLike = findViewByID(R.id.action_like);
            mActionComments = findViewByID(R.id.action_comments);
            mActionMore = findViewByID(R.id.action_more);
        }

        @Override
        protected void update(@NonNull Object object, int position) {
            final LifeListRenderLikeCommentMoreAction item = (LifeListRenderLikeCommentMoreAction) object;

            // The like icon's selected state is set again on every bind from the item's boolean
            // flag, so recycled rows don't keep an old state.
            mActionLike.setSelected(item.lifeItem.isReommendBoolean);
            mActionLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " click action like, is recommend:" + item.lifeItem.isRecommend + ", id:" + item.lifeItem.momentId);
                    LifeListLikeActionHelper.doLike(ViewHolder.this, item);
                }
            });

            mActionComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " click action comments id:" + item.lifeItem.momentId);
                    LifeListCommentHelper.tryOpenComment(ViewHolder.this, item.lifeItem, null);
                }
            });

            mActionMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " click action more id:" + item.lifeItem.momentId);
                    LifeListDelHelper.tryOpenMore(ViewHolder.this, item);
                }
            });
        }

    }

    private class DelLoader extends SimpleResponseListener<String> implements Available {

        public DelLoader() {
            super(false, false, false);
        }

        private void load(int lifeItemId) {
            LifeItemDelApi api = new LifeItemDelApi();
            api.setLifeItemId(lifeItemId);
            // The loader is passed twice, as the response listener and as the Available check.
            api.execute(this, this);
        }

        @Override
        public boolean isAvailable() {
            // True only while this loader is the most recent one started on its render item; the
            // same rule holds for the unlike and like loaders below.
            return mActionLoader == this;
        }
    }

    private class UnlikeLoader extends SimpleResponseListener<String> implements Available {

        public UnlikeLoader() {
            super(false, false, false);
        }

        private void load(int lifeItemId) {
            LifeItemUnlikeApi api = new LifeItemUnlikeApi();
            api.setLifeItemId(lifeItemId);
            api.execute(this, this);
        }

        @Override
        public boolean isAvailable() {
            return mActionLoader == this;
        }
    }

    private class LikeLoader extends SimpleResponseListener<String> implements Available {

        public LikeLoader() {
            super(false, false, false);
        }

        private void load(int lifeItemId) {
            LifeItemLikeApi api = new LifeItemLikeApi();
            api.setLifeItemId(lifeItemId);
            api.execute(this, this);
        }

        @Override
        public boolean isAvailable() {
            return mActionLoader == this;
        }
    }

}

/*
 * Connects three kinds of UI to LifeNewTipManager: a plain tip view, the message bar of the life
 * list and the life entry of the more tab. Each bind wraps its target in a holder, tags the target
 * view with that holder under one tag id, and registers the holder, which also starts a fetch
 * round. A holder counts as available only while the view's tag still points to it, so binding the
 * same view again makes the older holder unavailable, and the manager drops it on its next notify.
 * The manager holds callbacks weakly; the view's tag is what keeps a holder reachable while the
 * view lives.
 */
package com.milera.community.v2.data;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.milera.androidxx.lang.Available;
import com.milera.community.R;
import com.milera.community.ui.MainActivityTabContentMoreFragment;
import com.milera.community.v2.life.ui.LifeListActivity;

/**
 * Life 新消息/新动态 TipBinder
 */
public class LifeNewTipBinder {

    private static class TipViewHolder implements LifeNewTipManager.OnFetchCallback, Available {

        private final View mTipView;

        private TipViewHolder(View tipView) {
            mTipView = tipView;
            // Tagging in the constructor makes isAvailable true from the start; a later bind on
            // the same view overwrites the tag.
            mTipView.setTag(R.id.zcool_life_new_tip_binder, this);
        }

        @Override
        public boolean isAvailable() {
            return mTipView.getTag(R.id.zcool_life_new_tip_binder) == this;
        }

        @Override
        public void onLifeNewTipFetch(@NonNull LifeNewTipManager manager) {
            final String newDynamicFace = manager.getLifeNewDynamicFace();
            final int newMessageCount = manager.getLifeNewMessageCount();
            // The manager returns -1 and null when there is nothing, so the view shows for any
            // unread message or any new dynamic avatar.
            if(newMessageCount > 0 || !TextUtils.isEmpty(newDynamicFace)) {
                mTipView.setVisibility(View.VISIBLE);
            } else {
                mTipView.setVisibility(View.GONE);
            }
        }
    }

    private static class LifeMessagesHolder implements LifeNewTipManager.OnFetchCallback, Available {

        private final LifeListActivity.LifeMessages mLifeMessages;

        private LifeMessagesHolder(LifeListActivity.LifeMessages lifeMessages) {
            mLifeMessages = lifeMessages;
            mLifeMessages.mLifeMessagesContainer.setTag(R.id.zcool_life_new_tip_binder, this);
        }

        @Override
        public boolean isAvailable() {
            return mLifeMessages.mLifeMessagesContainer.getTag(R.id.zcool_life_new_tip_binder) == this;
        }

        @Override
        public void onLifeNewTipFetch(@NonNull LifeNewTipManager manager) {
            final int newMessageCount = manager.getLifeNewMessageCount();
            // Only the message count matters here; a new dynamic is ignored.
            if(newMessageCount > 0) {
                mLifeMessages.show(newMessageCount);
            } else {
                mLifeMessages.hide();
            }
        }
    }

    private static class ItemLifeHolder implements LifeNewTipManager.OnFetchCallback, Available {

        private final MainActivityTabContentMoreFragment.ItemLife mItemLife;

        private ItemLifeHolder(MainActivityTabContentMoreFragment.ItemLife itemLife) {
            mItemLife = itemLife;
            mItemLife.mView.setTag(R.id.zcool_life_new_tip_binder, this);
        }

        @Override
        public boolean isAvailable() {
            return mItemLife.mView.getTag(R.id.zcool_life_new_tip_binder) == this;
        }

        @Override
        public void onLifeNewTipFetch(@NonNull LifeNewTipManager manager) {
            final String newDynamicFace = manager.getLifeNewDynamicFace();
            final int newMessageCount = manager.getLifeNewMessageCount();
            // Messages take priority: with 3 unread and a face present, only the text "3" is set.
            // The first two branches hide nothing; only the last branch hides both indicators.
            if(newMessageCount > 0) {
                mItemLife.showTipText(String.valueOf(newMessageCount));
            } else if(!TextUtils.isEmpty(newDynamicFace)) {
                mItemLife.showDot(newDynamicFace);
            } else {
                mItemLife.hideDot();
                mItemLife.hideTipText();
            }
        }
    }

    public static void bind(final View tipView) {
        // Each bind registers a new holder and so starts network requests.
        LifeNewTipManager.getInstance().addFetchCallback(new TipViewHolder(tipView));
    }

    public static void bind(final LifeListActivity.LifeMessages lifeMessages) {
        LifeNewTipManager.getInstance().addFetchCallback(new LifeMessagesHolder(lifeMessages));
    }

    public static void bind(final MainActivityTabContentMoreFragment.ItemLife itemLife) {
        LifeNewTipManager.getInstance().addFetchCallback(new ItemLifeHolder(itemLife));
    }

}

/*
 * Renders a moment's title text, limited to two lines, with a text toggle that expands or
 * collapses it. The views are looked up in field initializers, and the TextViewMaxLineHelper wraps
 * the title view and drives the toggle label through its onShowSwitch and onHideSwitch callbacks.
 * Each bind clears the helper, runs the base update, which sets the text and web links, and then
 * resets the helper.
 */
package com.milera.community.v2.life.ui.fastrender;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.R;
import com.milera.community.util.LinkifyUtil;
import com.milera.community.util.TextViewMaxLineHelper;
import com.milera.community.v2.api.entity.LifeItem;

/**
 * 标题文本区域, 超过两行时可展开/收起
 */

public class LifeListRenderTitle extends LifeListRender {

    private static final String TAG = "LifeListRenderTitle";

    public LifeListRenderTitle(LifeItem lifeItem) {
        super(lifeItem, 1);
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = "LifeListRenderTitle ViewHolder";

        /**
         * Field initializers run after the superclass constructor returns, so these lookups see
         * whatever that constructor set up from the layout.
         */
        private TextView mItemTitle = (TextView) findViewByID(R.id.item_title);
        private TextView mItemTitleMore = (TextView) findViewByID(R.id.item_title_more);

        /**
         * Caps mItemTitle at 2 lines. The helper calls onShowSwitch when a toggle applies, passing
         * the current expand state, and onHideSwitch when it does not.
         */
        private final TextViewMaxLineHelper mTitleMaxLineHelper = new TextViewMaxLineHelper(mItemTitle, 2) {

            @Override
            protected void onShowSwitch(boolean expand) {
                mItemTitleMore.setVisibility(View.VISIBLE);
                // The label reads 收起 (collapse) when expanded and 全文 (full text) when collapsed;
                // tapping it reverses the state.
                mItemTitleMore.setText(expand ? "收起" : "全文");
                mItemTitleMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reverseSwitch();
                    }
                });
            }

            @Override
            protected void onHideSwitch() {
                mItemTitleMore.setVisibility(View.GONE);
            }
        };

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_title);
        }

        @Override
        public void onHolderUpdate(@Nullable Object object, int position) {
            // The clear and reset calls bracket the base update, so the helper acts on the newly
            // set title rather than the previous item's text.
            mTitleMaxLineHelper.clear();

            super.onHolderUpdate(object, position);

            mTitleMaxLineHelper.reset();
        }

        @Override
        protected void update(@NonNull Object object, int position) {
            final LifeListRenderTitle title = (LifeListRenderTitle) object;

            mTitleMaxLineHelper.initLines(false);
            mItemTitle.setText(title.lifeItem.descEmotion);
            // Links are added after setText because they apply to the text currently set on the
            // view.
            LinkifyUtil.addWebUrlLinks(mItemTitle);
        }

    }

}

/*
 * Shows a life item's descEmotion text with web links made clickable, plus a toggle label driven
 * by a TextViewMaxLineHelper set to two lines. The helper calls onShowSwitch or onHideSwitch, and
 * the holder shows or hides the label in response, wiring the label's click to reverseSwitch. Each
 * bind clears the helper, sets the text and then resets the helper.
 */
package com.milera.community.v2.lifeprofile.detail.ui.fastrender;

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

public class LifeDetailRenderTitle extends LifeDetailRender {

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = LifeDetailRenderTitle.TAG + " ViewHolder";

        private TextView mItemTitle;
        private TextView mItemTitleMore;
        private final TextViewMaxLineHelper mTitleMaxLineHelper;

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_title);
            mItemTitle = findViewByID(R.id.item_title);
            mItemTitleMore = findViewByID(R.id.item_title_more);
            // The label text depends on expand and its click flips the state through
            // reverseSwitch; onHideSwitch removes the label from layout with GONE.
            mTitleMaxLineHelper = new TextViewMaxLineHelper(mItemTitle, 2) {
                @Override
                protected void onShowSwitch(boolean expand) {
                    mItemTitleMore.setVisibility(View.VISIBLE);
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
        }

        @Override
        public void onHolderUpdate(@Nullable Object object, int position) {
            // The helper is cleared before the base bind and reset after it, so update's initLines
            // and setText run between the two on every bind.
            mTitleMaxLineHelper.clear();
            super.onHolderUpdate(object, position);
            mTitleMaxLineHelper.reset();
        }

        @Override
        protected void update(@NonNull Object object, int position) {
            final LifeDetailRenderTitle renderAvatar = (LifeDetailRenderTitle) object;
            mTitleMaxLineHelper.initLines(false);
            mItemTitle.setText(renderAvatar.lifeItem.descEmotion);
            // Runs after setText so the links are added to this item's text rather than the
            // previous one.
            LinkifyUtil.addWebUrlLinks(mItemTitle);
        }
    }

    private static final String TAG = "LifeDetailRenderTitle";

    public LifeDetailRenderTitle(LifeItem lifeItem) {
        super(lifeItem, 1);
    }

}

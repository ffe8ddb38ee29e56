/*
 * Uses the same anchored, non-dimmed ViewDialog as the row-based overlay, but shows the items in a
 * vertical RecyclerView so long lists are recycled. The constructor sizes the spacer from the
 * origin view and sets up the list with inset hairline dividers. The adapter is left to the
 * subclass, which must call setAdapter with a DataAdapter. On each bind, DataAdapter asks the four
 * per-item callbacks for text, selection, bold style and the more-arrow, and wires the click to
 * onItemClick, hiding the dialog when it returns true.
 */
package com.milera.community.module.builtin.overlay;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

/**
 * 内置弹窗列表
 */
public abstract class BuiltinOverlayListBase<T> extends ExtOverlay {

    /**
     * Inset applied to both ends of each list divider. It is an instance field initialized before
     * the constructor body runs, so the decoration created below can read it; e.g. at 3 px per dp
     * it is 60 px.
     */
    protected final int DIVIDER_MARGIN = DimenUtil.dp2px(20);

    private final ViewDialog mViewDialog;
    protected final View mItemSpace;
    protected final RecyclerView mRecyclerView;

    public BuiltinOverlayListBase(Activity activity, View origin) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_builtin_overlay_list_view)
                .setOnAddToParentListener(new ViewBackLayer.OnAddToParentListener() {
                    @Override
                    public void onAddToParent() {
                        BuiltinOverlayListBase.this.onAddToParent();
                    }
                })
                .setOnRemoveFromParentListener(new ViewBackLayer.OnRemoveFromParentListener() {
                    @Override
                    public void onRemoveFromParent() {
                        BuiltinOverlayListBase.this.onRemoveFromParent();
                    }
                })
                .dimBackground(false)
                .create();
        mItemSpace = mViewDialog.findViewById(R.id.item_space);
        mRecyclerView = mViewDialog.findViewById(R.id.recycler_view);

        int[] location = new int[2];
        origin.getLocationInWindow(location);
        // Uses the same spacer formula as the row overlay; e.g. origin at y=200 with height 40 and
        // no top padding gives 240 px.
        mItemSpace.setMinimumHeight(location[1] + origin.getHeight() - mViewDialog.getParentView().getPaddingTop());

        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip a full
        // relayout when the contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.VERTICAL, 0, 0, DimenUtil.dp2px(0.5f), 0xFFE6E6EB) {
            @Override
            protected int[] adjustVerticalDividerPosition(int dividerLeft, int dividerTop, int dividerRight, int dividerBottom) {
                // Narrows each divider by DIVIDER_MARGIN on the left and on the right; e.g. left 0
                // and right 1080 with a 60 px margin draw from 60 to 1020.
                return new int[]{dividerLeft + DIVIDER_MARGIN, dividerTop, dividerRight - DIVIDER_MARGIN, dividerBottom};
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    protected void onAddToParent() {
    }

    protected void onRemoveFromParent() {
    }

    /**
     * Binds the caller's list without copying it. Later changes to that list need a notify call
     * before the RecyclerView shows them.
     */
    protected class DataAdapter extends RecyclerView.Adapter<ItemHolder> {

        @NonNull
        private final List<T> mItems;

        public DataAdapter(@NonNull List<T> items) {
            mItems = items;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use the same item layout as the row-based overlay; attachToRoot is false
            // because RecyclerView attaches holders itself.
            View view = mViewDialog.getActivity().getLayoutInflater().inflate(R.layout.zcool_module_buildin_overlay_view_item, mRecyclerView, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            final T item = mItems.get(position);

            // All four callbacks are asked again on every bind, so their answers may change
            // between binds, for example after the selection moves and the adapter is notified.
            boolean needMore = needShowMoreForItem(item, position);
            boolean selected = isSelected(item, position);
            boolean isBoldStyle = useBoldStyle(item, position);
            String itemName = getItemName(item, position);

            holder.mItemName.setText(itemName);
            holder.mItemName.setSelected(selected);
            // The typeface is set only when bold style is on; otherwise it is left as it is.
            if (isBoldStyle) {
                if (selected) {
                    holder.mItemName.setTypeface(null, Typeface.BOLD);
                } else {
                    holder.mItemName.setTypeface(null, Typeface.NORMAL);
                }
            }
            if (needMore) {
                holder.mItemMore.setVisibility(View.VISIBLE);
            } else {
                holder.mItemMore.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so that a click reports the item at this position
            // rather than one from an earlier bind of the recycled holder.
            ViewUtil.onClick(holder.itemView, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (onItemClick(item)) {
                        mViewDialog.hide(false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Looks up the name view and the more-arrow view once per inflated row, so binding doesn't
     * search the view tree again.
     */
    protected class ItemHolder extends RecyclerView.ViewHolder {

        protected TextView mItemName;
        protected View mItemMore;

        public ItemHolder(View itemView) {
            super(itemView);
            mItemName = ViewUtil.findViewById(itemView, R.id.item_name);
            mItemMore = ViewUtil.findViewById(itemView, R.id.item_more);
        }
    }

    /**
     * 是否需要显示更多
     */
    protected abstract boolean needShowMoreForItem(T itemObject, int position);

    /**
     * 是否被选中
     */
    protected abstract boolean isSelected(T itemObject, int position);

    /**
     * 是否使用粗体
     */
    protected abstract boolean useBoldStyle(T itemObject, int position);

    /**
     * 获取Item的名字
     */
    protected abstract String getItemName(T itemObject, int position);

    /**
     * 处理点击事件
     *
     * @param itemObject 点击的Item对象
     * @return true - 关闭弹窗, false - 不关闭弹窗
     */
    protected abstract boolean onItemClick(T itemObject);

    /**
     * CityOverlay calls this from its constructor to supply the items; until it is called the list
     * has no adapter and shows nothing.
     */
    public void setAdapter(DataAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }
}

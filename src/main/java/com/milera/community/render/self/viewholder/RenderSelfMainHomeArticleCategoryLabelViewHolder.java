/*
 * A deprecated header row that shows the article categories from ArticleCategoryManager as a
 * horizontal list of labels. The selection is kept in CategorySelectorManager under CATEGORY_TYPE,
 * and only one id is stored at a time. The row's own data is ignored: each bind reloads the
 * categories from the manager. A click stores the new selection, redraws every label and then
 * notifies the host fragment if it implements ArticleCategorySelectorListener.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.manager.ArticleCategoryManager;
import com.milera.community.manager.CategorySelectorManager;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.Arrays;

import timber.log.Timber;

@Deprecated
public class RenderSelfMainHomeArticleCategoryLabelViewHolder extends RenderSelfViewHolder<Object> {

    /**
     * Assigned by ButterKnife.bind in the constructor, and null before that call.
     */
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    DataAdapter mDataAdapter;
    private final LayoutInflater mInflater;

    public RenderSelfMainHomeArticleCategoryLabelViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                                            LayoutInflater inflater, ViewGroup container) {
        this(fragment, adapter, inflater, container, R.layout.zcool_render_main_home_article_category_label_view_holder);
    }

    public RenderSelfMainHomeArticleCategoryLabelViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                                            LayoutInflater inflater, ViewGroup container,
                                                            int layoutRes) {
        super(fragment, adapter, inflater, container, layoutRes);
        mInflater = inflater;
        // Must run before mRecyclerView is configured below, because the field is null until bind
        // assigns it.
        ButterKnife.bind(this, itemView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(0,
                DimenUtil.dp2px(20), DimenUtil.dp2px(20), DimenUtil.dp2px(10), 0));
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
    }

    /**
     * The holder data and the position are not used; every bind pulls fresh categories from the
     * manager.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull Object data, int position) {
        mDataAdapter.showData();
    }

    /**
     * The listener method takes no arguments, so the host learns of the chosen category only
     * through CategorySelectorManager under CATEGORY_TYPE.
     */
    private void onItemArticleCategoryClick(TrustedObjectCategory category) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        if (fragment.getActivity() == null) {
            Timber.e("activity is null");
            return;
        }
        if (fragment instanceof ArticleCategorySelectorListener) {
            ((ArticleCategorySelectorListener) fragment).onArticleCategorySelectedUpdate();
        }
    }

    public interface ArticleCategorySelectorListener {

        void onArticleCategorySelectedUpdate();

    }

    /**
     * The key shared by isSelected and setSelected. Both methods must use the same key, or the
     * labels stop reflecting the stored selection.
     */
    private static final int CATEGORY_TYPE = -3;

    private class DataAdapter extends RecyclerViewGroupAdapter {

        public static final int GROUP_DEFAULT = 0;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * Replaces everything in group 0 and redraws the whole list.
         */
        public void showData() {
            setGroupItems(GROUP_DEFAULT, ArticleCategoryManager.getInstance().getData());
            notifyDataSetChanged();
        }

        /**
         * Matches the boxed Integer with contains, which relies on equals, so equal ids match even
         * when they are different Integer instances.
         */
        private boolean isSelected(Integer value) {
            return CategorySelectorManager.getInstance().getSelectedCategories(CATEGORY_TYPE).contains(value);
        }

        private void setSelected(Integer value) {
            // A one-element list replaces the whole selection. For example, if 4 is selected and
            // the user clicks 7, the stored selection becomes [7].
            CategorySelectorManager.getInstance().setSelectedCategories(CATEGORY_TYPE, Arrays.asList(value));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemPreviewHolder(this, RenderSelfMainHomeArticleCategoryLabelViewHolder.this.mInflater, parent);
        }

    }

    /**
     * Its label view is assigned by the matching _ViewBinding class through ButterKnife.bind.
     */
    class ItemPreviewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        @BindView(R.id.item_name) TextView mItemName;

        public ItemPreviewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup container) {
            super(adapter, inflater, container, R.layout.zcool_render_main_home_article_category_label_view_holder_item_view);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void update(@NonNull Object itemObject, int position) {
            TrustedObjectCategory item = (TrustedObjectCategory) itemObject;
            mItemName.setText(EmotionTextViewUtil.getAllFormatText(item.name));
            // The selected state is re-read from the manager on each bind, so the highlight
            // follows the stored selection rather than any state kept in the view.
            mItemName.setSelected(mDataAdapter.isSelected(item.id));
            // The listener is set again on every bind so that it captures the item now shown in
            // this recycled view.
            ViewUtil.onClick(itemView, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mDataAdapter.setSelected(item.id);
                    // A full refresh is needed because the label selected before also has to be
                    // redrawn as not selected.
                    mDataAdapter.notifyDataSetChanged();
                    onItemArticleCategoryClick(item);
                }
            });
        }

    }

}

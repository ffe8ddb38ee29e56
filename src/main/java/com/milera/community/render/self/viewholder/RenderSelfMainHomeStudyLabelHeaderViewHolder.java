/*
 * Header row that shows the user's selected study categories as a horizontal list, plus a selector
 * view that serves as anchor for a category tip dialog. Every instance shares one dialog through a
 * static weak reference, and showing or repositioning that dialog runs under a lock on
 * StudyDynamicTipHelper.class. Three paths reach the dialog code. A click on the selector creates
 * a dialog when none is showing. An item update while the fragment is in the foreground either
 * repositions an open dialog or, while the tip setting is on, registers this holder with
 * StudyDynamicTipHelper, which later calls showTip. Each item update also reloads the category
 * list.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedMainHomeMajorHeaderData;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.manager.CategorySelectorManager;
import com.milera.community.manager.SettingsManager;
import com.milera.community.manager.TopCategoryManager;
import com.milera.community.module.ext.studytip.StudyDynamicTipHelper;
import com.milera.community.module.ext.studytip.StudyLabelTipDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import timber.log.Timber;

@Deprecated
public class RenderSelfMainHomeStudyLabelHeaderViewHolder extends RenderSelfViewHolder<TrustedMainHomeMajorHeaderData> implements StudyDynamicTipHelper.StudyLabelFinder {

    private final TextView mItemActionSelector;

    private final RecyclerView mRecyclerView;
    private final LayoutInflater mInflater;
    private final DataAdapter mDataAdapter;

    // 上次显示的选择器 dialog, 以弱引用持有
    private static WeakReference<StudyLabelTipDialog> sLastShownStudyLabelTipDialog;

    public RenderSelfMainHomeStudyLabelHeaderViewHolder(final Fragment fragment,
                                                        RecyclerViewGroupAdapter adapter,
                                                        LayoutInflater inflater,
                                                        ViewGroup itemGroup) {
        super(fragment, adapter, inflater, itemGroup, R.layout.zcool_render_main_home_study_label_header_holder);

        // Kept for DataAdapter.onCreateViewHolder, which inflates every label row with it. It is
        // assigned before the adapter is built.
        mInflater = inflater;

        mItemActionSelector = (TextView) findViewByID(R.id.item_action_selector);

        mRecyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(0, 0, 0, DimenUtil.dp2px(10.0F), 0));
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);

        ViewUtil.onClick(mItemActionSelector, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A click passes clickEvent true, which sets force true. A new dialog is created
                // if none is showing; otherwise the open one is moved with
                // updateAnchorView(anchor, false).
                tryShowActionSelectorDialogOnClick(true, false);
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedMainHomeMajorHeaderData data, int payloadFlag) {
        // All dialog work is skipped unless the fragment is resumed, visible and user-visible, so
        // holders bound off screen never pop a dialog.
        if (isFragmentHostForeground()) {
            // While the tip is pending, the holder hands itself to the helper as the label finder
            // instead of showing anything now. Otherwise both clickEvent and the setting are
            // false, so force is false. Trace: no dialog is created, and an open one only gets
            // updateAnchorView(anchor).
            if (SettingsManager.getInstance().needShowStudyLabelTip()) {
                StudyDynamicTipHelper.setStudyLabelFinder(this);
            } else {
                tryShowActionSelectorDialogOnClick(false, true);
            }
        }
        // Runs on every update, whether or not the fragment is in the foreground.
        mDataAdapter.updateData();
    }

    /**
     * All four conditions must hold. A null fragment short-circuits to false before any method is
     * called on it.
     */
    private boolean isFragmentHostForeground() {
        return fragment != null
                && fragment.isResumed()
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                ;
    }

    /**
     * This chain of guards runs before the dialog code. Any missing fragment, activity or bound
     * data logs an error and returns, leaving the dialog untouched.
     */
    private void tryShowActionSelectorDialogOnClick(boolean clickEvent, boolean forceUpdate) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        TrustedMainHomeMajorHeaderData value = itemObject.getData();
        if (value == null) {
            Timber.e("data not found");
            return;
        }
        // The anchor must already be laid out with a nonzero size. Before the first layout pass,
        // width and height are 0, so a click or update at that moment does nothing.
        if (mItemActionSelector.getWidth() <= 0 || mItemActionSelector.getHeight() <= 0) {
            Timber.e("item action selector anchor view not layout");
            return;
        }
        showActionSelectorDialog(activity, mItemActionSelector, clickEvent, forceUpdate);
    }

    private void showActionSelectorDialog(Activity activity, TextView anchor, boolean clickEvent, boolean forceUpdate) {
        // The lock is a class object shared by every instance, so only one caller at a time reads,
        // decides on and replaces the static dialog reference.
        synchronized (StudyDynamicTipHelper.class/*静态对象*/) {
            showActionSelectorDialogSync(activity, anchor, clickEvent, forceUpdate);
        }
    }

    private void showActionSelectorDialogSync(Activity activity, TextView anchor, boolean clickEvent, boolean forceUpdate) {
        boolean needShowStudyLabelTip = SettingsManager.getInstance().needShowStudyLabelTip();
        // 强制显示:
        //      手势点击事件则强制显示最新对话框
        //      或者: 指定新手强引导提示则强制显示最新对话框
        boolean force = clickEvent || needShowStudyLabelTip;
        // Checked here as well because showTip reaches this method directly, without the
        // foreground check in onItemObjectUpdate.
        if (!isFragmentHostForeground()) {
            return;
        }
        // The fragment is passed through a weak reference, so the dialog's selection callback does
        // not hold the fragment strongly.
        showSingleStudyLabelTipDialog(activity,
                anchor,
                clickEvent,
                force,
                forceUpdate,
                new WeakReference<Fragment>(fragment)
        );
    }

    /**
     * 显示统一 tip dialog
     *
     * @param clickEvent  手动点击事件
     * @param force       无可复用的 dialog 时是否新建并显示
     * @param forceUpdate 复用 dialog 时是否直接更新锚点视图
     */
    private static void showSingleStudyLabelTipDialog(Activity activity,
                                                      TextView anchor,
                                                      boolean clickEvent,
                                                      boolean force,
                                                      boolean forceUpdate,
                                                      final WeakReference<Fragment> fragmentRef) {
        // A dialog is reused only when the reference still resolves and its view dialog is
        // showing. Trace: if the last dialog was dismissed, isShown is false and dialog stays
        // null. With force set, a fresh dialog then replaces the reference; without force, nothing
        // happens.
        StudyLabelTipDialog dialog = null;
        if (sLastShownStudyLabelTipDialog != null) {
            StudyLabelTipDialog temp = sLastShownStudyLabelTipDialog.get();
            // 对话框处于显示状态方可考虑复用, 否则必定重建
            if (temp == null || temp.getViewDialog().isShown()) {
                dialog = temp;
            }
        }
        if (dialog == null && force) {
            // 无可复用的 dialog, 新建并显示
            dialog = new StudyLabelTipDialog(activity, anchor, !clickEvent) {
                @Override
                public void onSelected(@Nullable List<Integer> selectedIds) {
                    // The selected ids reach the fragment only if it is still reachable and
                    // implements StudyLabelSelectorListener; otherwise they are dropped.
                    if (fragmentRef == null) {
                        return;
                    }
                    Fragment fragment = fragmentRef.get();
                    if (fragment instanceof StudyLabelSelectorListener) {
                        StudyLabelSelectorListener l = (StudyLabelSelectorListener) fragment;
                        l.onStudyLabelSelected(selectedIds);
                    }
                }
            };
            dialog.getViewDialog().show();
            // Stored after show, so later calls find this dialog showing and reuse it instead of
            // stacking a second one.
            sLastShownStudyLabelTipDialog = new WeakReference<>(dialog);
        } else if (dialog != null) {
            // dialog 对象不为 null, 统一处理锚点位置
            if (forceUpdate) {
                // 直接更新对话框锚点视图
                dialog.updateAnchorView(anchor);
            } else {
                // 按是否为手动点击事件更新锚点视图
                dialog.updateAnchorView(anchor, !clickEvent);
            }
        }
    }

    @Override
    @Nullable
    public TextView findStudyLabelTextView() {
        // The selector view is the anchor the helper uses when it calls showTip.
        return mItemActionSelector;
    }

    @Override
    @Nullable
    public Activity findHostActivity() {
        // Runs the same fragment and activity checks as the click path, but returns null instead
        // of returning silently.
        if (fragment == null) {
            Timber.e("fragment is null");
            return null;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return null;
        }
        return activity;
    }

    @Override
    public void showTip(Activity activity, TextView anchor) {
        // On the helper-driven path, clickEvent is false, so a new dialog appears only while the
        // tip setting is on. The foreground check still applies, but the layout-size check of the
        // click path does not.
        showActionSelectorDialog(activity, anchor, false, false);
    }

    private class ItemHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private final TextView mLabel;

        public ItemHolder(RecyclerViewGroupAdapter adapter,
                          LayoutInflater inflater,
                          ViewGroup viewGroup) {
            super(adapter, inflater, viewGroup, R.layout.zcool_render_main_home_study_label_header_holder_item);
            mLabel = (TextView) findViewByID(R.id.item_label_text);
        }

        @Override
        protected void update(@NonNull Object itemData, int groupIndex) {
            // Items are the category ids that updateData sets. An id unknown to TopCategoryManager
            // clears the text, so a recycled row never keeps the previous name.
            Integer categoryId = (Integer) itemData;
            TrustedTopCategory category = TopCategoryManager.getInstance().query(categoryId);
            if (category == null) {
                mLabel.setText(null);
            } else {
                mLabel.setText(category.name);
            }
        }
    }

    private class DataAdapter extends RecyclerViewGroupAdapter {

        /**
         * The only group this adapter fills.
         */
        public static final int GROUP_DEFAULT = 0;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void updateData() {
            // Replaces the single group with the current selected ids and redraws every row, with
            // no item-level diffing.
            setGroupItems(GROUP_DEFAULT, CategorySelectorManager.getInstance().getSelectedCategories(-5));
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row is an ItemHolder, and viewType is ignored.
            return new ItemHolder(this, mInflater, parent);
        }
    }
}

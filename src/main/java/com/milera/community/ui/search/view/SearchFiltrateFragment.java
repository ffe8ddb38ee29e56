/*
 * Shows a drag-to-close dialog listing the search filter options for one search tab. The tab type
 * from the view model selects one of four option lists kept on SearchFilterDataHelper. Before
 * display, that list is corrected against the indexes saved for the tab. Reset restores the
 * helper's display state for the tab and redraws. Cancel only closes. Confirm saves the selection
 * for the tab, but only when the shared item holder's enableClick flag is set, then reports that
 * flag through submitCallback and closes. dismiss empties items and drops the list, adapter and
 * callback, so the click handlers null-check the adapter.
 */
package com.milera.community.ui.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.helper.SearchFilterDataHelper;
import app.outline.StringFormatter;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.R;
import com.milera.common.adapter.Items;
import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.common.ext.RecyclerViewKt;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.ui.dialog.base.DragCloseDialogFragment;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;
import com.milera.community.ui.search.decor.SearchFiltrateItemDecoration;
import com.milera.community.ui.search.holder.SearchFiltrateItemHolder;
import com.milera.community.ui.search.viewmodel.SearchFiltrateViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.EmptyList;

/**
 * 筛选
 *
 */
public final class SearchFiltrateFragment extends DragCloseDialogFragment {

    /**
     * Nullable because dismiss sets it to null.
     */
    public @Nullable RecyclerView filtrateList;
    /**
     * Set to null by dismiss, so any use after closing must check it.
     */
    public @Nullable MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Holds the option beans shown in the list; dismiss empties it.
     */
    public final Items items = new Items();

    public @Nullable View resetView;
    public @Nullable View cancelView;
    public @Nullable View confirmView;

    /**
     * Called by confirm with the holder's enableClick value; dismiss clears it.
     */
    public @Nullable Function1<? super Boolean, Unit> submitCallback;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initView(View view) {
        super.initView(view);
        this.filtrateList = view.findViewById(R.id.rv_filtrate_dialog_list);
        if (filtrateList != null) {
            // A null item animator turns off RecyclerView change animations, so
            // notifyDataSetChanged after reset redraws the rows without animating them.
            filtrateList.setItemAnimator(null);
        }
        this.resetView = view.findViewById(R.id.tv_filtrate_dialog_reset);
        this.cancelView = view.findViewById(R.id.tv_filtrate_dialog_cancel);
        this.confirmView = view.findViewById(R.id.tv_filtrate_dialog_confirm);

        if (filtrateList != null) {
            filtrateList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
        if (filtrateList != null) {
            RecyclerViewKt.addDecoration(filtrateList, new SearchFiltrateItemDecoration());
        }

        final WeakReference<Context> contextRef = new WeakReference<>(requireContext());
        // This single holder instance is also captured by the reset and confirm listeners, which
        // set and read its enableClick flag.
        SearchFiltrateItemHolder holder = new SearchFiltrateItemHolder(contextRef.get(), null, 2);
        if (adapter != null) {
            adapter.register(WrapSearchOptionBean.class, holder);
        }

        //选中的为筛选项的index
        SearchFilterDataHelper filtrateDataHelper = SearchFilterDataHelper.INSTANCE;
        String tabType = ((SearchFiltrateViewModel) getViewModel()).tabType;
        // The saved indexes for this tab are looked up by the tab type string.
        List<Integer> selectedIndex = SearchFilterDataHelper.selectedIndexes.get(tabType);
        LogUtils.dTag("SearchFiltrateDataHelper_TAG",
                "fetchOptions... tabType: " + tabType + ", selectedIndexList: " + selectedIndex);

        // Raw type because one branch assigns Kotlin's EmptyList.
        List optionBeans;
        // Tab types "1", "2", "3" and "5" map to the work, image, collect and pay-design lists.
        // Any other value, including null (Objects.equals accepts null), yields an empty list. For
        // example, tab type "4" leaves items empty and the dialog shows no options.
        if (Objects.equals(tabType, "1")) {
            optionBeans = SearchFilterDataHelper.workOptions;
            // The helper's shared list is corrected with the saved indexes before it is added to
            // items.
            filtrateDataHelper.correctSelectedOptions(optionBeans, selectedIndex);
        } else if (Objects.equals(tabType, "2")) {
            optionBeans = SearchFilterDataHelper.imageOptions;
            filtrateDataHelper.correctSelectedOptions(optionBeans, selectedIndex);
        } else if (Objects.equals(tabType, "3")) {
            optionBeans = SearchFilterDataHelper.collectOptions;
            filtrateDataHelper.correctSelectedOptions(optionBeans, selectedIndex);
        } else if (Objects.equals(tabType, "5")) {
            optionBeans = SearchFilterDataHelper.payDesignOptions;
            filtrateDataHelper.correctSelectedOptions(optionBeans, selectedIndex);
        } else {
            optionBeans = EmptyList.INSTANCE;
        }

        // Reset later changes the helper's lists directly and only calls notifyDataSetChanged; it
        // never refills items.
        items.addAll(optionBeans);
        if (adapter != null) {
            adapter.items = items;
        }

        if (filtrateList != null) {
            filtrateList.setAdapter(adapter);
        }

        final View resetView = this.resetView;
        if (resetView != null) {
            resetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedTimeTagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time;
                    // Debounce: the first click has no Long tag and always passes. If the tag
                    // holds 5000 and the time is now 5600, then 600 < 1000 and the click is
                    // dropped.
                    Object tag = resetView.getTag(clickedTimeTagId);
                    // 1 秒内的重复点击忽略
                    if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                        return;
                    }
                    StringFormatter.setClickTimeTag(resetView, clickedTimeTagId, v, "it");
                    // Setting the flag lets a confirm after a reset save the reset options.
                    holder.enableClick = true;
                    // The tab type is read again at click time rather than reusing the value from
                    // initView.
                    String currentTabType = ((SearchFiltrateViewModel) getViewModel()).tabType;
                    LogUtils.dTag("SearchFiltrateDataHelper_TAG", "resetOptions... tabType: " + currentTabType);
                    // The saved selection stays until confirm saves the reset options, so
                    // cancel keeps it.
                    if (Objects.equals(currentTabType, "1")) {
                        filtrateDataHelper.resetDisplayIndex(SearchFilterDataHelper.workOptions);
                    }
                    // These are separate ifs, not else-ifs, but the tab values differ, so at most
                    // one branch runs.
                    if (Objects.equals(currentTabType, "2")) {
                        filtrateDataHelper.resetDisplayIndex(SearchFilterDataHelper.imageOptions);
                    }
                    if (Objects.equals(currentTabType, "3")) {
                        filtrateDataHelper.resetDisplayIndex(SearchFilterDataHelper.collectOptions);
                    }
                    if (Objects.equals(currentTabType, "5")) {
                        filtrateDataHelper.resetDisplayIndex(SearchFilterDataHelper.payDesignOptions);
                    }
                    // The adapter is null once dismiss has run.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        final View cancelView = this.cancelView;
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedTimeTagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time;
                    Object tag = cancelView.getTag(clickedTimeTagId);
                    if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                        return;
                    }
                    StringFormatter.setClickTimeTag(cancelView, clickedTimeTagId, v, "it");
                    // Cancel saves nothing and does not call submitCallback.
                    dismiss();
                }
            });
        }
        final View confirmView = this.confirmView;
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedTimeTagId = com.milera.common.R.id.common_tag_id_view_clicked_current_time;
                    Object tag = confirmView.getTag(clickedTimeTagId);
                    if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                        return;
                    }
                    StringFormatter.setClickTimeTag(confirmView, clickedTimeTagId, v, "it");
                    // When the flag is false nothing is saved, but the callback still runs and
                    // receives false.
                    boolean enableClick = holder.enableClick;
                    if (enableClick) {
                        String currentTabType = ((SearchFiltrateViewModel) getViewModel()).tabType;
                        LogUtils.dTag("SearchFiltrateDataHelper_TAG", "submitOptions... tabType: " + currentTabType);
                        if (Objects.equals(currentTabType, "1")) {
                            // The selection is stored under the current tab type.
                            filtrateDataHelper.saveSelectedOptionsToMap(currentTabType, SearchFilterDataHelper.workOptions);
                        }
                        if (Objects.equals(currentTabType, "2")) {
                            filtrateDataHelper.saveSelectedOptionsToMap(currentTabType, SearchFilterDataHelper.imageOptions);
                        }
                        if (Objects.equals(currentTabType, "3")) {
                            filtrateDataHelper.saveSelectedOptionsToMap(currentTabType, SearchFilterDataHelper.collectOptions);
                        }
                        if (Objects.equals(currentTabType, "5")) {
                            filtrateDataHelper.saveSelectedOptionsToMap(currentTabType, SearchFilterDataHelper.payDesignOptions);
                        }
                    }
                    // A local copy is null-checked before it is invoked.
                    Function1<? super Boolean, Unit> callback = submitCallback;
                    if (callback != null) {
                        callback.invoke(enableClick);
                    }
                    // dismiss must come after the callback, because dismiss sets submitCallback to
                    // null.
                    dismiss();
                }
            });
        }
    }

    @Override
    public float getHeightRatio() {
        return 0.6f;
    }

    @Override
    public CommonVM createViewModel() {
        return ViewModelProviders.of(this).get(SearchFiltrateViewModel.class);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.dialog_search_filtrate;
    }

    @Override
    public String getDialogTag() {
        return "SearchFiltrateFragment_TAG";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views are dropped with the view hierarchy.
        viewCache78.clear();
    }

    @Override
    public void dismiss() {
        // Clearing items and dropping the list, adapter and callback happens after the base
        // dismiss, so a confirm or cancel that has already run has finished using them.
        super.dismiss();
        this.items.clear();
        this.filtrateList = null;
        this.adapter = null;
        this.submitCallback = null;
    }


    /**
     * Emptied both when the view is destroyed and through clearViewCache.
     */
    public Map<Integer, View> viewCache78 = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache78.clear();
    }
}

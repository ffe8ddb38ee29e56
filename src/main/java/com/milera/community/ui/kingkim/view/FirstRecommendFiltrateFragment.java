/*
 * Shows the shared FiltrateOptionHelper options in a vertical RecyclerView inside a dialog with
 * reset, cancel and confirm buttons, and reports a height ratio of 0.6. initView gives each option
 * its checked index from the helper's saved map, or 0 when nothing is saved. It then fills the
 * adapter and attaches three listeners that share this fragment and one list holder. On confirm,
 * the choices go back to the helper and onConfirmCallback runs if one is set. dismiss empties the
 * list and drops the recycler view, the adapter and the callback.
 */
package com.milera.community.ui.kingkim.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.filtrate.FiltrateOptionHelper;

import com.milera.common.adapter.Items;
import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.common.ext.RecyclerViewKt;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.R;
import com.milera.community.ui.dialog.base.DragCloseDialogFragment;
import com.milera.community.ui.kingkim.holder.FirstRecommendFiltrateListHolder;
import com.milera.community.ui.kingkim.viewmodel.FirstRecommendFiltrateViewModel;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;
import com.milera.community.ui.search.decor.SearchFiltrateItemDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirstRecommendFiltrateFragment extends DragCloseDialogFragment {

    //region [private]

    public static final int defaultCheckedIndex = 0;

    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    public RecyclerView filtrateRecyclerView;
    public View resetView;
    public View cancelView;
    public View confirmView;

    /**
     * Invoked by ConfirmClickListener only when the holder is selectable; dismiss clears it.
     */
    public Function0<Unit> onConfirmCallback;

    /**
     * Not final because dismiss sets it to null; ResetClickListener null-checks it for that
     * reason.
     */
    public MultiTypeAdapter adapter = new MultiTypeAdapter();
    public final Items items = new Items();

    //endregion
    //region [Override]

    @Override
    public CommonVM createViewModel() {
        return ViewModelProviders.of(this).get(FirstRecommendFiltrateViewModel.class);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initView(View view) {
        super.initView(view);

        WeakReference<Context> weakContext = new WeakReference(requireContext());

        filtrateRecyclerView = view.findViewById(R.id.rv_filtrate_dialog_list);
        if (filtrateRecyclerView != null) {
            // With no item animator, the full notifyDataSetChanged done on reset redraws rows in
            // place.
            filtrateRecyclerView.setItemAnimator(null);
        }

        resetView = view.findViewById(R.id.tv_filtrate_dialog_reset);
        cancelView = view.findViewById(R.id.tv_filtrate_dialog_cancel);
        confirmView = view.findViewById(R.id.tv_filtrate_dialog_confirm);

        if (filtrateRecyclerView != null) {
            //RecyclerView布局
            filtrateRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            //RecyclerView分割线
            RecyclerViewKt.addDecoration(filtrateRecyclerView, new SearchFiltrateItemDecoration());
        }

        // One holder instance is shared by the adapter and by the reset and confirm listeners,
        // which set and read its selectable flag.
        FirstRecommendFiltrateListHolder holder = new FirstRecommendFiltrateListHolder(weakContext.get());

        if (adapter != null) {
            adapter.register(WrapSearchOptionBean.class, holder);
        }
        // The beans live in the helper singleton, so the ones changed here are the same objects
        // ConfirmClickListener reads. With a saved map of {a=2}, option a gets 2 and option b,
        // which is absent, gets 0.
        List<WrapSearchOptionBean> wrappedOptions = FiltrateOptionHelper.INSTANCE.wrappedOptions;
        for (WrapSearchOptionBean bean : wrappedOptions) {
            final Number number = FiltrateOptionHelper.INSTANCE.getCheckedIndexes().get(bean.getKey());
            if (number == null) {
                bean.setCheckedIndex(defaultCheckedIndex);
            } else {
                bean.setCheckedIndex(number.intValue());
            }
        }

        // items is cleared only in dismiss, and initView appends to whatever it already holds.
        items.addAll(wrappedOptions);

        //Adapter绑定
        if (adapter != null) {
            adapter.items = items;
        }

        if (filtrateRecyclerView != null) {
            filtrateRecyclerView.setAdapter(adapter);
        }

        //监听
        if (resetView != null) {
            resetView.setOnClickListener(new ResetClickListener(resetView, 1000,
                    holder, this));
        }

        if (cancelView != null) {
            cancelView.setOnClickListener(new CancelClickListener(cancelView, 1000,
                    this));
        }

        if (confirmView != null) {
            confirmView.setOnClickListener(new ConfirmClickListener(confirmView, 1000,
                    this, holder));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    //endregion

    //region [Common]

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.dialog_search_filtrate;
    }

    @Override
    public String getDialogTag() {
        return "FirstRecommendFiltrateFragment_TAG";
    }

    @Override
    public float getHeightRatio() {
        return 0.6F;
    }

    @Override
    public void dismiss() {
        // The fields are cleared after super.dismiss. Any later tap on a listener that still holds
        // this fragment then finds the adapter and callback null, and Reset and Confirm both check
        // for that.
        super.dismiss();
        //清空adapter
        items.clear();
        filtrateRecyclerView = null;
        adapter = null;
        onConfirmCallback = null;
    }

    //endregion
}

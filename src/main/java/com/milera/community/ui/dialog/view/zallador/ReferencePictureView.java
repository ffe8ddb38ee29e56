/*
 * A layout that inflates the reference-picture form section and keeps its pictures in a nested
 * RecyclerView item binder. Callers assign pictureAdapter. Then setPictures fills its items with
 * one entry per picture and, when there is room and adding is allowed, a trailing add entry.
 * getReferencePictures reads those items back without the add entry, and getSurplusSize works out
 * how many more pictures fit. The binder sizes each cell to a square, shows either the add
 * placeholder or the picture, and attaches click listeners to the close and picture views.
 */
package com.milera.community.ui.dialog.view.zallador;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.imageloader.core.ImageLoaderRequest;
import app.zallador.dialog.AddReferenceClickListener;
import app.zallador.dialog.ReferenceItemClickListener;
import app.base.util.ViewUtils;
import app.outline.StringFormatter;

import com.blankj.utilcode.util.ScreenUtils;
import com.milera.common.adapter.Items;
import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.dialog.bean.DemandPicture;

import kotlinx.coroutines.flow.MutableSharedFlow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 参考图
 */
public final class ReferencePictureView extends ConstraintLayout {

    /**
     * Stays null until code outside this class assigns it; until then setPictures does nothing,
     * getReferencePictures returns an empty list and getSurplusSize returns 3.
     */
    public ReferencePictureAdapter pictureAdapter;

    public final Context context;
    public final MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ReferencePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_demand_form_reference_picture, this);
    }

    /**
     * Looks the id up in viewCache first and falls back to findViewById, caching only hits; an id
     * with no matching child returns null and is searched again on the next call.
     */
    public View findCachedViewById(int item) {
        View mView = viewCache.get(item);
        if (mView == null) {
            View childView = this.findViewById(item);
            if (childView != null) {
                viewCache.put(item, childView);
                mView = childView;
            }
        }
        return mView;
    }

    /**
     * Replaces all items, so earlier entries, including the add entry, are dropped before
     * rebuilding; a null list throws once the adapter is set. Each picture's path becomes one
     * entry carrying the adapter's addable flag.
     */
    public final void setPictures(List<DemandPicture> urls) {
        ReferencePictureAdapter pictureAdapter = this.pictureAdapter;
        if (pictureAdapter != null) {
            pictureAdapter.items.clear();
            for (DemandPicture picture : urls) {
                pictureAdapter.items.add(new ReferenceData(false, pictureAdapter.addable, "", picture.getPath()));
            }
            // 未满 3 张时追加“添加”入口
            if (pictureAdapter.items.size() < 3 && pictureAdapter.addable) {
                pictureAdapter.items.add(pictureAdapter.addItem);
            }
            // A full refresh is used because the whole list was rebuilt rather than edited in
            // place.
            pictureAdapter.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list of picture entries only, skipping the add entry and anything that is not
     * a ReferenceData; it is empty while the adapter is unset.
     */
    public final List<ReferenceData> getReferencePictures(){
        List<ReferenceData> result = new ArrayList<>();
        if (this.pictureAdapter != null) {
            Items items = this.pictureAdapter.items;
            if (items != null) {
                for(Object referenceData : items){
                    if(referenceData instanceof ReferenceData && !((ReferenceData) referenceData).isAdd()){
                        result.add((ReferenceData) referenceData);
                    }
                }
            }
        }
        return result;
    }

    public final int getSurplusSize() {
        final int maxReferencePictureCount = 3;
        if (this.pictureAdapter != null) {
            int referenceSize = this.pictureAdapter.items.size();
            // Treats one item as the add entry: with one picture plus the add entry, items.size()
            // is 2 and the result is 3 - (2 - 1) = 2; a negative difference falls back to 3.
            return (maxReferencePictureCount - (referenceSize - 1) >= 0) ? (maxReferencePictureCount - (referenceSize - 1)) : maxReferencePictureCount;
        } else {
            return maxReferencePictureCount;
        }
    }

    /**
     * Binds ReferenceData items to square picture cells; items is the backing list the outer view
     * fills, and addItem is one shared add entry reused on every rebuild.
     */
    public static final class ReferencePictureAdapter extends ItemViewBinder {
        public final Context context;
        public final boolean addable;
        /**
         * Held weakly so this adapter does not keep the flow alive on its own.
         */
        public WeakReference<MutableSharedFlow<UIActionBean>> actionRef;
        public final int screenWidth;
        public final ReferenceData addItem;
        public final Items items;

        public ReferencePictureAdapter(Context context, boolean addable, WeakReference<MutableSharedFlow<UIActionBean>> actionRef) {
            this.context = context;
            this.addable = addable;
            this.actionRef = actionRef;
            // Read once at construction, and cell size is computed from it, so a later change in
            // screen width is not picked up by this adapter.
            this.screenWidth = ScreenUtils.getScreenWidth();
            this.addItem = new ReferenceData(true, true, "", "");
            this.items = new Items();
        }

        @Override
        public ReferencePictureViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = StringFormatter.inflate(inflater, "inflater", parent, "parent", R.layout.holder_demand_form_reference_picture, parent, false);
            return new ReferencePictureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {
            ReferencePictureViewHolder holder = (ReferencePictureViewHolder) viewHolder;
            ReferenceData item = (ReferenceData) data;
            final ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
            // Sizing applies only when the cell sits in a FrameLayout; other params keep the
            // layout's own size.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                // Three cells per row less a margin: on a 1080 px wide screen with dp_16 resolving
                // to 48 px, 1080 / 3 - 48 = 312 px for both sides; the integer division happens
                // before the subtraction.
                int viewSize = (int) (this.screenWidth / 3 - ViewUtils.getDimension(R.dimen.dp_16));
                // Resetting the params only when the size differs avoids requesting a new layout
                // on every bind.
                if(layoutParams.width != viewSize || layoutParams.height != viewSize){
                    ((FrameLayout.LayoutParams) layoutParams).width = viewSize;
                    ((FrameLayout.LayoutParams) layoutParams).height = viewSize;
                    holder.pictureView.setLayoutParams(layoutParams);
                }
            }

            // The add entry shows the placeholder icon at half scale and never a close button;
            // real pictures load from their path and show close only in edit mode.
            if (item.isAdd()) {
                ImageLoaderRequest request = new ImageLoaderRequest(this.context);
                request.placeholderResId = R.drawable.ic_add_reference_picture;
                request.scaleRatio = 0.5f;
                request.into(holder.pictureView);
                ViewUtils.hide(holder.closeView);
            } else {
                ImageLoaderRequest request = new ImageLoaderRequest(this.context);
                request.url = item.getImagePath();
                request.into(holder.pictureView);
                if(item.getEditMode()){
                    ViewUtils.show(holder.closeView);
                }else{
                    ViewUtils.hide(holder.closeView);
                }
            }
            // Listeners are set on every bind, replacing those left by the item previously bound
            // to this recycled holder.
            holder.closeView.setOnClickListener(
                new ReferenceItemClickListener(holder.closeView, 1000, this, holder)
            );
            holder.pictureView.setOnClickListener(
                new AddReferenceClickListener(holder.pictureView, 1000, item, this, holder)
            );
        }

        public static final class ReferencePictureViewHolder extends RecyclerView.ViewHolder {

            public final ImageLoaderView pictureView;
            public final AppCompatImageView closeView;

            /**
             * The casts throw if the layout's views have other types; an id not found in the
             * layout leaves the field null.
             */
            public ReferencePictureViewHolder(View itemView) {
                super(itemView);
                View pictureView = itemView.findViewById(R.id.iv_item_view);
                this.pictureView = (ImageLoaderView) pictureView;
                View closeView = itemView.findViewById(R.id.iv_close_view);
                this.closeView = (AppCompatImageView) closeView;
            }
        }
    }

}

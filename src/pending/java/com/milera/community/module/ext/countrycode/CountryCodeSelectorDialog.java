package com.milera.community.module.ext.countrycode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.category.CountryCodeManager;
import com.milera.community.widget.SpaceDividerItemDecoration;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

/**
 * Bottom sheet listing country codes. Subclasses override onItemSelected to get the chosen item.
 */
public class CountryCodeSelectorDialog extends ExtOverlay {

    /**
     * Inset applied to both ends of each divider. At a dp2px factor of 3 it is 60px, so a
     * 1080px-wide divider is drawn from 60 to 1020.
     */
    private final int DIVIDER_MARGIN = DimenUtil.dp2px(20.0f);

    private final     ViewDialog   mViewDialog;
    @BindView(R.id.close)
    View           mClose;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private final DataAdapter mDataAdapter;

    public CountryCodeSelectorDialog(Activity activity) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_countrycode_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        ButterKnife.bind(this, mViewDialog.getDecorView());
        ViewUtil.onClick(mClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewDialog.hide(false);
            }
        });
        mRecyclerView = (RecyclerView) mViewDialog.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(LinearLayoutCompat.VERTICAL,
                                                                       0, 0, DimenUtil.dp2px(0.5f), 0xffe6e6eb) {
            @Override
            protected int[] adjustVerticalDividerPosition(int left, int top, int right, int bottom) {
                // Only the horizontal extent is shortened. Top and bottom pass through, so the
                // 0.5dp thickness is unchanged.
                return new int[]{left + DIVIDER_MARGIN, top, right - DIVIDER_MARGIN, bottom};
            }
        });
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);
        // The list is filled once, at construction. Later changes in CountryCodeManager are not
        // picked up while this dialog exists.
        mDataAdapter.updateData();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Called after the dialog has been asked to hide, so an override may open another overlay
     * without the two stacking. The default does nothing.
     */
    protected void onItemSelected(@NonNull TrustedCountryCodeItem item){

    }

    private class DataAdapter extends RecyclerViewGroupAdapter{

        private static final int GROUP_DEFAULT = 1;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void updateData(){
            // Everything goes into one group, so the constant's value only has to stay consistent
            // within this adapter.
            setGroupItems(GROUP_DEFAULT, CountryCodeManager.getInstance().getData());
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses one layout, so viewType is ignored.
            return new MajorViewHolder(this, mViewDialog.getActivity().getLayoutInflater(), parent);
        }

        private class MajorViewHolder extends RecyclerViewGroupHolder{
            @Nullable
            private TrustedCountryCodeItem mItemObject;
            /**
             * Field initializers run after the super constructor has inflated itemView, so these
             * lookups find the row's views.
             */
            private final TextView  mItemName = (TextView) findViewByID(R.id.item_name);
            private final TextView  mItemCode = (TextView) findViewByID(R.id.item_code);

            public MajorViewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
                super(adapter, inflater, parent, R.layout.zcool_module_ext_countrycode_dialog_item);
                ViewUtil.onClick(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick();
                    }
                });
            }

            protected void onItemClick(){
                // A click that arrives before update has bound an item is ignored instead of
                // passing null to onItemSelected.
                if(mItemObject == null){
                    return;
                }
                mViewDialog.hide(false);
                onItemSelected(mItemObject);
            }

            @Override
            protected void update(@NonNull Object object, int position) {
                // The cast requires the group to hold only TrustedCountryCodeItem. Any other type
                // throws ClassCastException here.
                mItemObject = (TrustedCountryCodeItem) object;
                mItemName.setText(mItemObject.countryName);
                mItemCode.setText(mItemObject.countryCode);

            }
        }
    }
}

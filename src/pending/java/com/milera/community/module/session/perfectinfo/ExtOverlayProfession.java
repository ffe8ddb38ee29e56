/*
 * Lists the professions from ProfessionCategoryManager in a two-column grid for one perfect-info
 * step. The constructor wires the RecyclerView's spacing, layout manager and adapter, and the
 * close button only hides this overlay. The adapter makes one holder per row, and each holder's
 * click writes the chosen profession id into the shared ViewData and calls toNext, which opens the
 * city step with the same ViewData, listener and fragment. The city step and its registration call
 * then read that id.
 */
package com.milera.community.module.session.perfectinfo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.okandroid.boot.app.OKAndroidActivity;
import com.okandroid.boot.app.OKAndroidFragment;
import com.okandroid.boot.lang.ResumedViewClickListener;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.data.category.ProfessionCategoryManager;

@Instrumented
public class ExtOverlayProfession extends ExtOverlayBase {

    private final View mItemClose;
    private final RecyclerView mRecyclerView;
    private final DataAdapter mDataAdapter;

    public ExtOverlayProfession(Activity activity, PerfectInfoViewProxy.ViewData viewData, OnFinishListener listener, OKAndroidFragment fragment) {
        super(activity, viewData, listener, R.layout.zcool_module_session_perfectinfo_ext_overlay_profession, fragment);

        mItemClose = ViewUtil.findViewByID(mContentView, R.id.item_close);
        mRecyclerView = ViewUtil.findViewByID(mContentView, R.id.recycler_view);

        // The list is filled once, so changes to the adapter are not expected to change the
        // RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Adds 10dp on every side of each item. Cells next to each other end up 20dp apart,
            // and cells at the edges 10dp in.
            final int PADDING_SIZE = DimenUtil.dp2px(10);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The offsets are the same whatever the position, so first and last items get no
                // special spacing.
                outRect.set(PADDING_SIZE, PADDING_SIZE, PADDING_SIZE, PADDING_SIZE);
            }
        });

        // Two columns that scroll vertically; for example, 5 professions fill three rows, and the
        // last row has one cell.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false));

        // The adapter reads the profession data in its constructor. Professions the manager loads
        // later show only in a newly built overlay.
        mDataAdapter = new DataAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mDataAdapter);

        mItemClose.setOnClickListener(new ResumedViewClickListener((OKAndroidActivity) activity) {
            @Override
            public void onClick(View v, ResumedViewClickListener listener) {
                hide();
            }
        });
    }

    /**
     * A new city overlay is created on each call and this overlay is not hidden, so it stays below
     * the city step. The instanceof check sends Dialog instances through VdsAgent and calls show()
     * on the others.
     */
    public void toNext() {
        ExtOverlayCity extOverlay = new ExtOverlayCity(mActivity, mViewData, mListener, mFragment);
        if (!((Object) extOverlay instanceof Dialog)) {
            extOverlay.show();
        } else {
            VdsAgent.showDialog((Dialog) (Object) extOverlay);
        }
    }

    private class DataAdapter extends RecyclerViewGroupAdapter {
        /**
         * Key of the single group that holds every profession.
         */
        private final int GROUP_DEFAULT;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            GROUP_DEFAULT = 0;
            // All professions go into group 0, read once when the adapter is built.
            setGroupItems(GROUP_DEFAULT, ProfessionCategoryManager.getInstance().getData());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets the same holder, inflated with the overlay's inflater.
            return new ProfessionHolder(this, ExtOverlayProfession.this.mInflater, parent);
        }

        private class ProfessionHolder extends RecyclerViewGroupHolder {
            private final TextView mItemText;

            public ProfessionHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
                super(groupAdapter, inflater, parent, R.layout.zcool_module_session_perfectinfo_ext_overlay_profession_item);
                mItemText = (TextView) findViewByID(R.id.item_text);
            }

            /**
             * update runs on each bind, so the click listener is set again here. A recycled view
             * then always acts on the profession it currently shows.
             */
            @Override
            protected void update(@NonNull Object object, int position) {
                // Assumes every group item is a TrustedProfessionCategory. Any other type throws
                // ClassCastException.
                final TrustedProfessionCategory itemObject = (TrustedProfessionCategory) object;

                mItemText.setText(itemObject.name);

                itemView.setOnClickListener(new ResumedViewClickListener(mActivity) {
                    @Override
                    public void onClick(View v, ResumedViewClickListener listener) {
                        // The id goes into the shared ViewData before the city step and
                        // registration read it.
                        mViewData.professionId = itemObject.id;
                        // For example, tapping a profession with id 7 stores 7 in
                        // ViewData.professionId. The city step then sends 7 to sessionRegister.
                        toNext();
                    }
                });
            }
        }
    }

}

/*
 * Grid editor for the photos held by the TmpPublishManager singleton. It shows them three per row
 * and lets the user delete, reorder by long-press drag, open one in
 * PublishPhotosPagerEditorActivity, add more through a picker, and go on to
 * PublishWorkDetailEditorActivity. The manager owns the photo list. Each edit changes that list
 * first and then sends the matching fine-grained adapter notification, so adapter positions stay
 * in step with list indexes. The bottom submit button is enabled only while the list is non-empty.
 * It is synced again after each add or remove and on resume. On resume the whole grid is rebound,
 * because the pager editor changes the same list.
 */
package com.milera.community.ui2.publish.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolBarBackTitleRightText;
import com.milera.community.R;
import com.milera.community.ui2.publish.PublishUtil;
import com.milera.community.ui2.publish.data.TmpPublishManager;

import java.io.File;
import java.util.ArrayList;

public class PublishPhotosGridEditorActivity extends SwipeBackBaseActivity {

    private static final String TAG = "PublishPhotosGridEditorActivity";

    /**
     * Request code for the photo picker. onActivityResult only accepts this code when it comes
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_PHOTOS = 1;

    private ZcoolBar mZcoolBar;

    private RecyclerView mRecyclerView;
    private TextView mBottomSubmit;

    private TmpPublishManager mTmpPublishManager;
    private DataAdapter mDataAdapter;
    /**
     * Decode size for the thumbnails: one third of the real screen width, to match the three
     * columns. For example, a 1080 px wide screen gives 360 px.
     */
    private int mPhotoResize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isAvailable is false nothing is set up and every field stays null, so onStop and
        // onResume check for null before use.
        if(isAvailable()) {

            mPhotoResize = DisplayUtil.getScreenRealSize().x / 3;
            mTmpPublishManager = TmpPublishManager.getInstance();

            setContentView(R.layout.publish_photos_grid_editor_activity);
            mZcoolBar = new ZcoolBar(this);
            mRecyclerView = (RecyclerView) findViewByID(R.id.recycler_view);
            mBottomSubmit = (TextView) findViewByID(R.id.bottom_submit);
            mBottomSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toNext();
                }
            });

            syncBottomSubmit();

            mDataAdapter = new DataAdapter();
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mDataAdapter);

            ItemTouchHelper.Callback callback = new ItemTouchHelperCallbackImpl();
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(mRecyclerView);
        }
    }

    private void syncBottomSubmit() {
        // Enabled only while at least one photo is queued.
        mBottomSubmit.setEnabled(mTmpPublishManager.getDataSize() > 0);
    }

    private void toNext() {
        // The empty-list case is checked again here, so a click with no photos shows a toast
        // instead of moving on.
        if(mTmpPublishManager.getDataSize() <= 0) {
            Toast.makeText(this, "至少要添加一张图片", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, PublishWorkDetailEditorActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, any other request code, or an empty photo list leaves the grid
        // unchanged.
        if(requestCode == REQUEST_CODE_ADD_PHOTOS && resultCode == RESULT_OK) {
            ArrayList<String> list = PublishUtil.getPublishPhotos(data);
            if(!Objects.isEmpty(list)) {
                notifyPhotosInsert(list);
            }
        }
    }

    private void notifyPhotosRemoved(int position) {
        mTmpPublishManager.removePhoto(position);
        mDataAdapter.notifyItemRemoved(position);
        syncBottomSubmit();
    }

    private void notifyPhotosInsert(@NonNull ArrayList<String> photos) {
        // The insert position is read before appending. For example, with 3 photos and 2 new ones
        // the range starts at 3 with count 2. Reading the size after appendPhotos would give 5 and
        // point past the new items.
        int position = mTmpPublishManager.getDataSize();
        int count = photos.size();
        mTmpPublishManager.appendPhotos(photos);
        mDataAdapter.notifyItemRangeInserted(position, count);
        syncBottomSubmit();
    }

    /**
     * The photo count does not change here, so the submit button is not synced again.
     */
    private void notifyPhotoMoved(int fromPosition, int toPosition) {
        mTmpPublishManager.movePhoto(fromPosition, toPosition);
        mDataAdapter.notifyItemMoved(fromPosition,toPosition);
    }

    private class ZcoolBar extends ZcoolBarBackTitleRightText {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            getBack().setImageResource(R.drawable.zcool_bar_close);
            getTitle().setText("编辑");
            getRightText().setText("继续添加");
        }

        @Override
        protected void onZcoolBarRightTextClick(View v) {
            appendPhotos();
        }

    }

    private void appendPhotos() {
        // 最多 100 张
        int count = 100 - mTmpPublishManager.getDataSize();
        if(count <= 0) {
            Toast.makeText(this, "不能添加更多照片了", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = PublishUtil.createPublishIntent(this, count);
        startActivityForResult(intent, REQUEST_CODE_ADD_PHOTOS);
    }

    private void showPagerEditor(int position) {
        Intent intent = new Intent(this, PublishPhotosPagerEditorActivity.class);
        intent.putExtra(PublishPhotosPagerEditorActivity.EXTRA_INDEX, position);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Edits made here change the manager's list directly. The manager is told about them each
        // time the screen stops.
        if(mTmpPublishManager != null) {
            mTmpPublishManager.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the manager has no data the activity finishes. Execution still continues to the
        // rebind below, which runs whenever the adapter exists.
        if(mTmpPublishManager == null || mTmpPublishManager.getData() == null) {
            if(!isFinishing()) {
                finish();
            }
        }
        if (mDataAdapter != null) {
            // A full rebind picks up deletions, reordering and description edits made in the pager
            // editor.
            mDataAdapter.notifyDataSetChanged();
            syncBottomSubmit();
        }
    }

    private class DataAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            final TmpPublishManager.Photo item = getItem(position);
            holder.mItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the user clicks, not captured at bind time,
                    // because earlier removals or moves can make the bound position stale.
                    // NO_POSITION means the holder is already on its way out, so that click is
                    // ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if(adapterPosition != RecyclerView.NO_POSITION) {
                        notifyPhotosRemoved(adapterPosition);
                    }
                }
            });

            final String url;
            if(Objects.isEmpty(item.path)) {
                url = null;
            } else {
                File file = new File(item.path);
                url = "file://" + file.getAbsolutePath();
            }
            SimpleDraweeViewHelper.setImageURI(holder.mDraweeView, url, false, null, mPhotoResize, mPhotoResize);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPagerEditor(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count always comes straight from the manager. The adapter keeps no list of its
            // own, so the data must change before the notify calls.
            int ret = mTmpPublishManager.getDataSize();
            return ret;
        }

        public TmpPublishManager.Photo getItem(int position) {
            // Reads from the manager's photo list each time it is called.
            return mTmpPublishManager.getData().photos.get(position);
        }
    }

    private ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.publish_photos_grid_editor_activity_photo_item, parent, false);
        return new ItemViewHolder(view);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mDraweeView;
        private ImageView mItemDelete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mDraweeView = ViewUtil.findViewByID(itemView, R.id.fresco_simple_drawee_view);
            mItemDelete = ViewUtil.findViewByID(itemView, R.id.item_delete);
        }

    }

    private class ItemTouchHelperCallbackImpl extends ItemTouchHelper.Callback {

        /**
         * A long press starts a drag. Swiping is turned off, which is why onSwiped does nothing.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // All four drag directions are allowed because items in a grid can move across rows as
            // well as within one.
            return makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Each onMove call moves the photo in the manager first and then notifies the adapter.
            // Returning true accepts the move, so the drag keeps going from the new position.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            notifyPhotoMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

    }

}
